import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DariusgateCanvas extends FullCanvas implements Runnable{
	
	public static Image	bgi;
	public static Image sh[]= new Image[17];
	public static Graphics ofSg;
	public static DirectGraphics ofDg;
	private static Font fnt=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	private static short eneForm[][]=new short[5][7];
	
	private Image enemy[]=new Image[24];
	private static int nx[]=new int[40];
	private static int ny[]=new int[40];
	private static int ox[]=new int[40];
	private static int oy[]=new int[40];
	private static int velx[]=new int[40];
	private static int vely[]=new int[40];
	private static short kind[]=new short[40];
	private static short subkind[]=new short[40];
	private static short subkind2[]=new short[40];
	private static short ianim[]=new short[40];
	
	private byte hit_flg=0;
	private static int sd[];
	private static int sdnum;
	private static int ST=-1;
	private static int bg_top_W=0;
	private static int roundLevel=1;
	private static int snddatano=-1;
	private static long stime=0;
	private static long ntime=0;
	private static int loopCnt=0;
	private static int bgcol_red=0;
	private static byte bgcol_flg=0;
	
	private void makeExCloud(int x,int y,int ky,int tate)
	{
		//消滅時の雲を作成する
		int sol;	//sol=空きスロット番号
		sol=searchFree();
		// A negative slot means none was free; the cloud is then silently skipped.
		if(sol>=0) {
			kind[sol]=7;	//雲は種類7にする
			subkind[sol]=(short)ky;
			nx[sol]=x;
			ny[sol]=y;
			// The offset from slot 1 is stored so the cloud can be positioned relative to that
			// object later.
			ox[sol]=nx[sol]-nx[1];	//「自機よりどれだけ離れているか」を計算
			oy[sol]=ny[sol]-ny[1];
			ianim[sol]=0;	//アニメーションの時刻を0にする
			//ENE-KIND7のうち何番めのアニメーションか指定
			subkind2[sol]=5;
			//雲の移動速度を指定
			if(tate==1) {
				velx[sol]=0;
				vely[sol]=-2;
			} else {
				velx[sol]=0;
				vely[sol]=-2;
			}
		}
	}
	
	private void bendingupd() {
		ntime=System.currentTimeMillis();	//経過時間測定
		// The wait uses wall-clock time, not frames, so its length does not depend on frame rate;
		// stime must be set when this screen starts.
		if((ntime-stime)>=5000) nextgame();	//5秒たったら次へ進む
	}

	private void benddraw() {

		//エンディング用描画
		int ch;
		ofSg.setClip(8,0,128,128);	//クリッピングはしておく
		ofSg.setColor(0,0,0);
		ofSg.fillRect(8,24,128,104);

		// Line spacing is the font height plus 4 pixels, so the text stays apart whatever font
		// size the device picks.
		ch=fnt.getHeight()+4;
		ofSg.setColor(255,255,255);
		// Level 5 is treated as the final round and gets the full victory message; any other level
		// only reports a level-up.
		if(roundLevel==5) {
			ofSg.drawString("You did it!",16,32+ch,Graphics.TOP|Graphics.LEFT);
			ofSg.drawString("Finally, you defeated",16,32+ch*2,Graphics.TOP|Graphics.LEFT);
			ofSg.drawString("King fossil!",16,32+ch*3,Graphics.TOP|Graphics.LEFT);

		} else {
			ofSg.drawString("King fossil is gone now!",16,32+ch,Graphics.TOP|Graphics.LEFT);
			ofSg.drawString("Your game level is up!",16,32+ch*2,Graphics.TOP|Graphics.LEFT);
		}

	}
	
	private void endingupd() {

		loopCnt++;
		// 1061 is one past the last ending frame, since enddraw's final phase ends at loopCnt
		// 1060; a lower value cuts the credits short.
		if(loopCnt>=1061) {
			int rank;
			// A rank above zero means the score placed in the high-score table; zero or below goes
			// straight back to the title.
			rank=getHSLank();
			if(rank>0) {
				initsinit(rank);	//ハイスコアに入っていたらスコア打ち込み画面へ
			} else {
				titleinit();
			}
		}

	}

	private void enddraw() {

		Image curimg=null;
		int curx=0;
		int cury=0;
		int tr=0;	//0:通常描画 1:左右反転描画
		int anc=0;	//画像のアンカー
		String strs=null;
		int strx=0;
		int stry=0;
		int clr=0;
		String strs2=null;
		int strx2=0;
		int stry2=0;
		int clr2=0;
		//エンディング用描画

		int curxcenter=64;
		int curycenter=69;	//これはクレジットを作るスペースの中心座標を設定しておけばいいだけ

		ofSg.setClip(8,0,128,128);	//クリッピングはしておく
		ofSg.setColor(0,0,0);
		ofSg.fillRect(8,0,128,128);	//背景塗りつぶし

		drawBG();	//背景の描画
		//その後やることを決める
		if(0<=loopCnt && loopCnt <=110) {
			//○○○クレジットは飛び回るぞう	0-9/10-100/101-110
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			if(0<=loopCnt && loopCnt <=9) {
				strs="Credits";
				// loopCnt-10 is negative during the slide-in, so the text starts at x=-100 on
				// frame 0 and reaches 35 on frame 9, short of the resting 50 by one step.
				strx=50+(loopCnt-10)*15;	//左からびゅーんと
				stry=6;
			} else if (10<=loopCnt && loopCnt <=100) {
				strs="Credits";
				strx=50;
				stry=6;	//じっと待つ
			} else if (101<=loopCnt && loopCnt <=110) {
				strs="Credits";
				strx=50+(loopCnt-101)*15;	//右へびゅーんと
				stry=6;
			}
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;	//クレジット画像の表示時は中心を合わせに来る
			clr=Graphics.TOP|Graphics.LEFT;
		} else if (111<=loopCnt && loopCnt <=200) {
			//制作時々重なる	111-120/121-180/181-200
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			if(111<=loopCnt && loopCnt <=120) {
				strs="Production";
				// The slide-in ends on frame 120 exactly at the resting x, so 121 continues
				// without a jump.
				strx=10+(loopCnt-120)*14; //左からびゅーんと
				stry=2;
				strs2="Taro Yamada";
				strx2=50-(loopCnt-120)*14; //右からびゅーんと
				stry2=12;
			} else if (121<=loopCnt && loopCnt <=180) {
				strs="Production";
				strx=10;
				stry=2;
				strs2="Taro Yamada";
				strx2=50;
				stry2=12;
			} else if (181<=loopCnt && loopCnt <=200) {
				strs="Production";
				strx=10+(loopCnt-181)*14; //右へびゅーんと
				stry=2;
				strs2="Taro Yamada";
				strx2=50-(loopCnt-181)*14; //左へびゅーんと
				stry2=12;
			}
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;	//クレジット画像の表示時は中心を合わせに来る
			clr=Graphics.TOP|Graphics.LEFT;
		} else if (201<=loopCnt && loopCnt <=300) {
			//コード	201-210/211-290/291-300
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			if(201<=loopCnt && loopCnt <=210) {
				strs="Code";
				strx=10+(loopCnt-210)*14; //左からびゅーんと
				stry=2;
				strs2="Ken Sato";
				strx2=20-(loopCnt-210)*14; //右からびゅーんと
				stry2=12;
			} else if (211<=loopCnt && loopCnt <=290) {
				strs="Code";
				strx=10;
				stry=2;
				strs2="Ken Sato";
				strx2=20;
				stry2=12;
			} else if (291<=loopCnt && loopCnt <=300) {
				strs="Code";
				strx=10;
				stry=2;
				strs2="Ken Sato";
				strx2=20-(loopCnt-291)*14; //左へびゅーんと
				stry2=12;
			}
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;	//クレジット画像の表示時は中心を合わせに来る
			clr=Graphics.TOP|Graphics.LEFT;
		} else if (301<=loopCnt && loopCnt <=400) {
			//コード	301-310/311-390/391-400
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			if(301<=loopCnt && loopCnt <=310) {
				strs="Code";
				strx=10;
				stry=2;
				strs2="Mika Tanaka";
				strx2=30-(loopCnt-310)*14; //右からびゅーんと
				stry2=12;
			} else if (311<=loopCnt && loopCnt <=390) {
				strs="Code";
				strx=10;
				stry=2;
				strs2="Mika Tanaka";
				strx2=30;
				stry2=12;
			} else if (391<=loopCnt && loopCnt <=400) {
				strs="Code";
				strx=10;
				stry=2;
				strs2="Mika Tanaka";
				strx2=30-(loopCnt-391)*14; //左へびゅーんと
				stry2=12;
			}
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;	//クレジット画像の表示時は中心を合わせに来る
			clr=Graphics.TOP|Graphics.LEFT;
			clr2=Graphics.TOP|Graphics.LEFT;
		} else if (401<=loopCnt && loopCnt <=500) {
			//コード	401-410/411-490/491-500
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			if(401<=loopCnt && loopCnt <=410) {
				strs="Code";
				strx=10;
				stry=2;
				strs2="Ryo Kimura";
				strx2=30-(loopCnt-410)*14; //右からびゅーんと
				stry2=12;
			} else if (411<=loopCnt && loopCnt <=490) {
				strs="Code";
				strx=10;
				stry=2;
				strs2="Ryo Kimura";
				strx2=30;
				stry2=12;
			} else if (491<=loopCnt && loopCnt <=500) {
				strs="Code";
				strx=10-(loopCnt-491)*14; //左へびゅーんと
				stry=2;
				strs2="Ryo Kimura";
				strx2=30-(loopCnt-491)*14; //左へびゅーんと
				stry2=12;
			}
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;	//クレジット画像の表示時は中心を合わせに来る
			clr=Graphics.TOP|Graphics.LEFT;
			clr2=Graphics.TOP|Graphics.LEFT;
		} else if (501<=loopCnt && loopCnt <=600) {
			//お礼	501-510/511-590/591-600
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			if(501<=loopCnt && loopCnt <=510) {
				strs="Thank you";
				strx=10+(loopCnt-510)*14; //左からびゅーんと
				stry=2;
				strs2="for playing!";
				strx2=45-(loopCnt-510)*14; //右からびゅーんと
				stry2=12;
			} else if (511<=loopCnt && loopCnt <=590) {
				strs="Thank you";
				strx=10;
				stry=2;
				strs2="for playing!";
				strx2=45;
				stry2=12;
			} else if (591<=loopCnt && loopCnt <=600) {
				strs="Thank you";
				strx=10+(loopCnt-591)*14; //右へびゅーんと
				stry=2;
				strs2="for playing!";
				strx2=45+(loopCnt-591)*14; //右へびゅーんと
				stry2=12;
			}
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;	//クレジット画像の表示時は中心を合わせに来る
			clr=Graphics.TOP|Graphics.LEFT;
			clr2=Graphics.TOP|Graphics.LEFT;
		} else if (601<=loopCnt && loopCnt <=615) {
			//敵の出現に見せかける	601-615
			if(loopCnt==601) {
				snddatano=2;	//効果音
				PlayPhrase(snddatano,0x40);	//再生
			}
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;
		} else if (616<=loopCnt && loopCnt <=630) {
			//攻撃に見せかける	616-630
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			strs="?!";
			strx=curxcenter-2;
			stry=6;
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;
			clr=Graphics.TOP|Graphics.LEFT;
		} else if (631<=loopCnt && loopCnt <=675) {
			//自機を表示してゆらすだけ	631-675
			if(631<=loopCnt && loopCnt <=650) {
				//ゆら
				if((loopCnt%10/5)==1) {	//5フレームごとに上下に動く
					curimg=sh[0];
					curx=curxcenter;
					cury=curycenter-1;	//上に１ドット移動
				} else {
					curimg=sh[0];
					curx=curxcenter;
					cury=curycenter+1;	//下に１ドット移動
				}
			} else if (651<=loopCnt && loopCnt <=660) {
				//停止 10フレーム分
				curimg=sh[0];
				curx=curxcenter;
				cury=curycenter;
			} else if (661<=loopCnt && loopCnt <=675) {
				//ビューンと逃げる
				curimg=sh[0];
				curx=curxcenter+(loopCnt-661)*10;	//右へ移動
				cury=curycenter;
			}
			tr=0;
			anc=Graphics.TOP|Graphics.HCENTER;
		} else if (676<=loopCnt && loopCnt <=850) {
			//敵を左右反転して表示する	676-690/691-740/741-780/781-850
			if(676<=loopCnt && loopCnt <=690) {
				//何も出さない
			} else if (691<=loopCnt && loopCnt <=740) {
				tr=1;
				curimg=enemy[1];
				if(((loopCnt%20/10)==1)) {	
					// At frame 691 this gives x=-132 relative to the centre; it reaches the centre
					// at 740 and the wobble phase picks up there.
					curx=curxcenter+(loopCnt-740)*4;	//左から出てくる
					cury=curycenter-1;	//上に１ドット移動
				} else {
					curx=curxcenter+(loopCnt-740)*4;	//左から出てくる
					cury=curycenter;
				}
			} else if (741<=loopCnt && loopCnt <=780) {
				//揺れる
				tr=1;
				curimg=enemy[1];
				if((loopCnt%10/5)==1) {	//5フレームごとに上下に動く
					curx=curxcenter;
					cury=curycenter-1;	//上に１ドット移動
				} else {
					curx=curxcenter;
					cury=curycenter;	//元の位置
				}
			} else if (781<=loopCnt && loopCnt <=850) {
				tr=1;
				curimg=enemy[1];
				if(((loopCnt%20/10)==1)) {	
					curx=curxcenter+(loopCnt-781)*4;	//右へ消えていく
					cury=curycenter-1;	//上に１ドット移動
				} else {
					curx=curxcenter+(loopCnt-781)*4;	//右へ消えていく
					cury=curycenter;
				}
			}
			anc=Graphics.TOP|Graphics.HCENTER;
		} else if (851<=loopCnt && loopCnt <=920) {
			//エンディングメッセージ	851-860/861-910/911-920
			if(851<=loopCnt && loopCnt <=860) {
				strs="The battle will never";
				strx=10+(loopCnt-860)*14; //左からびゅーんと
				stry=2;

				strs2="ends.....";
				strx2=65-(loopCnt-860)*14; //右からびゅーんと
				stry2=12;
			}
			if(861<=loopCnt && loopCnt <=910) {
				strs="The battle will never";
				strx=10;
				stry=2;

				strs2="ends.....";
				strx2=65;
				stry2=12;

			}
			if(911<=loopCnt && loopCnt <=920) {
				strs="The battle will never";
				strx=10+(loopCnt-911)*14; //右へびゅーんと
				stry=2;

				strs2="ends.....";
				strx2=65-(loopCnt-911)*14; //左へびゅーんと
				stry2=12;
			}
			tr=0;
			clr=Graphics.TOP|Graphics.LEFT;
			clr2=Graphics.TOP|Graphics.LEFT;
		} else if (921<=loopCnt && loopCnt <=990) {
			//著作権表示	921-930/931-980/981-990
			if(921<=loopCnt && loopCnt <=930) {
				strs="(c)SAMPLESOFT 2003";
				strx=curxcenter+(loopCnt-930)*14; //左からびゅーんと
				stry=6;
			}
			if(931<=loopCnt && loopCnt <=980) {
				strs="(c)SAMPLESOFT 2003";
				strx=curxcenter;
				stry=6;

			}
			if(981<=loopCnt && loopCnt <=990) {
				strs="(c)SAMPLESOFT 2003";
				strx=curxcenter+(loopCnt-981)*14; //右へびゅーんと
				stry=6;
			}
			tr=0;
			clr=Graphics.TOP|Graphics.HCENTER;
		} else if (991<=loopCnt && loopCnt <=1060) {
			//最後のあいさつ	991-1025/1026-1060
			if(991<=loopCnt && loopCnt <=1025) {
				// This colour is overwritten by the yellow set before the strings are drawn, so it
				// never shows.
				ofSg.setColor(0+(loopCnt-991)*2,0+(loopCnt-991)*2,0);	//文字色を変える
				strs="See you!";
				strx=curxcenter;
				stry=6;
			} else if(1026<=loopCnt && loopCnt <=1060) {
				strs="See you!";
				strx=curxcenter;
				stry=6;
			}
			tr=0;
			clr=Graphics.TOP|Graphics.HCENTER;
		}

		
		if(curimg!=null){
			if (tr == 0) {
				ofSg.drawImage(curimg, curx+8, cury, anc);	//あとは描画する
			} else if (tr == 1) {	//左右反転して描画
				// Mirrored sprites go through the Nokia DirectGraphics, which must wrap the same
				// off-screen buffer as ofSg for both paths to land in one image.
				ofDg.drawImage(curimg, curx+8, cury, anc, DirectGraphics.FLIP_HORIZONTAL);
			}
		}
		
		ofSg.setColor(255,255,0);	//黄色
		// A string is drawn only when the current phase set one; phases that show just a sprite
		// leave strs null.
		if(strs!=null) ofSg.drawString(strs,strx+8,stry,clr);
		// clr2 stays 0 in phases that do not set it; 0 is the default TOP|LEFT anchor in MIDP.
		if(strs2!=null) ofSg.drawString(strs2,strx2+8,stry2,clr2);

	}

	private void killObj(int ioid) {
		int i;
		kind[ioid]=0;
		subkind[ioid]=0;
		subkind2[ioid]=0;
		// Slot 0 carries the hit flag, so freeing it also clears hit_flg.
		if(ioid==0) hit_flg=0;
		if(sdnum>0) {
			// The slot is searched from the end of sd, and only the first match is removed, so a
			// slot listed twice keeps its other entry.
			for(i=sdnum-1;i>=0;i--) {
				if(sd[i]==ioid) {
					//シフトさせる
					int count;
					// Number of entries after position i; shifting them down one closes the gap.
					// For sdnum=5 and i=2, entries 3 and 4 move to 2 and 3.
					count=sdnum-1-i;
					// Source and destination overlap; System.arraycopy copies as if through a
					// temporary buffer, so the shift down by one is correct.
					if(count>0) System.arraycopy(sd,i+1,sd,i+0,count);
					sdnum--;
					return;	//destroyed
				}
			}
		}
	}

	private void killForm(int fno){
		//全員0にする
		for(int i=0;i<7;i++) eneForm[fno][i]=0;
	}

	private void drawBG() {
		//背景
		int y;
		y=35;
		// The strip scrolls left one pixel per call and wraps after one 64-pixel tile, so bg_top_W
		// stays between -63 and 0.
		bg_top_W--;
		if(bg_top_W<=-64) bg_top_W=0;
		// While scrolling, two more copies at +64 and +128 fill the gap the left tile leaves. At
		// bg_top_W=-10 the three copies start at x=-2, 62 and 126.
		if((bg_top_W<0)&&(bg_top_W>-64)) {
			// The +8 on every x matches the 8-pixel left margin of the clip rectangle set by the
			// drawing routines.
			ofSg.drawImage(bgi,bg_top_W+64+8,y,Graphics.TOP|Graphics.LEFT);
			ofSg.drawImage(bgi,bg_top_W+128+8,y,Graphics.TOP|Graphics.LEFT);
		} else {
			// At 0 the first tile covers the left half, so only one more copy is needed for the
			// right half.
			ofSg.drawImage(bgi,8+64,y,Graphics.TOP|Graphics.LEFT);
		}
		ofSg.drawImage(bgi,bg_top_W+8,y,Graphics.TOP|Graphics.LEFT);
		//背景色を変える
		if(ST==1) {
			if(bgcol_flg==0) {
				bgcol_red+=16;
				if(bgcol_red>=240) bgcol_flg=1;
			} else {
				bgcol_red-=16;
				if(bgcol_red<=0) bgcol_flg=0;
			}
		}
	}
}

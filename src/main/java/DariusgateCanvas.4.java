import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class DariusgateCanvas extends FullCanvas implements Runnable {
	
	public boolean pauseFlg = false;
	
	private static Font fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Font bfnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	
	private static final Random rnd = new Random();
	
	private static int SC = 0;	// スコア
	private static int ST = -1;	//ステータス   0:ゲーム中 1:復帰中 2:ワーニング 3:ゲームオーバ 4:タイトル 5:プレイ開始 6:エンディング
	
	/* MIDP1 */
	public static Image ofSc;
	public static Graphics ofSg;
	public static DirectGraphics ofDg;

	public static Image[] sh = new Image[17];
	public static Image []items = new Image [4];
	private Image []explode = new Image [3];
	
	private Image []enemy = new Image [24];
	private static Image gagebar;
	
	public static int[] hiscores = new int [ 5 ];
	public static String[] initials = new String [ 5 ];

	private static int GetKey = 0;
	private static short manual_flg = 1;
	private static short vibemode = 1;
	private static short sndmode = 1;

	private static String[] wrnStr = new String[3];
	private static int max_wrn_line = 0;
	private static int[] nx = new int [40];
	private static int[] ny = new int [40];
	private static int[] ox = new int [40];
	private static int[] oy = new int [40];
	private static int[] velx = new int [40];
	private static int[] vely = new int [40];
	private static short[] kind = new short [40]; //種類?
	private static short[] subkind = new short [40];
	private static short[] subkind2 = new short [40];
	private static short[] pnt = new short [40];
	private static short[] ianim = new short [40];
	private static short[] ofanim = new short [40];
	
	private static int roundLevel = 1;
	private static int missLank = 0;
	private static int missLevel = 0;
	private static int bombLevel = 0;
	private static int armLevel = 0;
	private static int missMax = 0;
	private static short inv_flg = 0;
	
	private static int missCnt = 0; //使用ミサイル数
	private static int missAutoFrame = 0;
	public void wrndraw(){
		//背景
		ofSg.setClip(8, 0, 128, 128);
		ofSg.setColor(0, 0, 0);
		ofSg.fillRect(8, 24, 128, 104);
		
		// Blinks the title, drawing it only on frames where the counter is a multiple of 7.
		if (ianim[1] % 7 == 0){
			ofSg.setFont(bfnt);
			ofSg.setColor(0xff, 0, 0);
			ofSg.drawString("Warning!", 8+(128-bfnt.stringWidth("Warning!"))/2, 34, Graphics.TOP|Graphics.LEFT);
		}
		ofSg.setFont(fnt);
		ofSg.setColor(0xff, 0xff, 0xff);
		//文字列の描画
		if (ofanim[1] > 0){
			int fy = fnt.getHeight() + 1;
			// The cases fall through on purpose, so a count of 3 draws lines 3, 2 and 1; any other
			// count draws nothing.
			switch (max_wrn_line){
				case 3:
					ofSg.drawString(wrnStr[2], 23, 66 + fy*2, Graphics.TOP|Graphics.LEFT);
				case 2:
					ofSg.drawString(wrnStr[1], 44, 66 + fy  , Graphics.TOP|Graphics.LEFT);
				case 1:
					ofSg.drawString(wrnStr[0], 27, 66, Graphics.TOP | Graphics.LEFT);
				default:
				break;
			}
		}
		sysinfodraw(0);
	}
	
	private int levelUp(){
		roundLevel++;
		// Returns 1 once the round would pass 5, keeping the level at 5; otherwise returns 0.
		if (roundLevel > 5){
			roundLevel = 5;
			return 1;
		}
		else{
			return 0;
		}
	}
	private void addScore(int sc){
		SC += sc;
		// The score is capped at eight digits, so mileage stays at 99 or below.
		if (SC > 99999999){
			SC = 99999999;
		}
		int mileage = SC / 1000000;
		// An item is dropped once per million points: pnt[0] holds the last million already
		// rewarded, so 2,300,000 gives mileage 2 and one drop when pnt[0] was 1. The cast to short
		// is safe because the score is capped at 99999999, giving at most 99.
		if ((mileage > 0) && ((short)mileage > pnt[0]) && (ST == 0)){
			makeItem(112, 76, (short)99);
			pnt[0] = (short)mileage;
		}
		sysinfodraw(1); //スコアだけ描画
	}
	
	private void drawProgressBar(Graphics g, int percent){
		int w = 100;
		int x = w * percent / 100;
		int y = 72;
		g.drawImage(gagebar, 22, y, Graphics.TOP | Graphics.LEFT);
		_setColor(g, 0, 0, 0);
		g.fillRect(14 + x + 8, y, w-1, 14);//ゲージ本体
		_setColor(g, 0xff, 0xff, 0xff);
		g.drawRect(22, y, w-1, 12);
	}
	
	public void readDB(){
		RecordStore rs = null;
		int i = 0;
		try{
			rs = RecordStore.openRecordStore("Dariusgate", true);
			if (rs.getNumRecords() == 0){//データファイルが存在しない場合
				// サウンド設定の保存
				byte[] oto = Integer.toString(sndmode).getBytes();
				rs.addRecord(oto, 0, oto.length);
				// 振動設定の保存
				byte[] sin = Integer.toString(vibemode).getBytes();
				rs.addRecord(sin, 0, sin.length);
				// 手動モードの保存
				byte[] idou = Integer.toString(manual_flg).getBytes();
				rs.addRecord(idou, 0, idou.length);
				// ハイスコアの保存
				for (i=0; i<5; i++){
					byte[] dat = Integer.toString(hiscores[i]).getBytes();
					rs.addRecord(dat, 0, dat.length);
				}
				// イニシャルの保存
				for (i=0; i<5; i++){
					// Every initials entry must be non-null here, or getBytes throws and the
					// remaining records are never added.
					byte[] dat = initials[i].getBytes();
					rs.addRecord(dat, 0, dat.length);
				}
			}
			else{//データファイルが存在した場合
				// Record IDs follow the order of first creation: 1 sound, 2 vibration, 3 manual
				// mode, 4 to 8 high scores, 9 to 13 initials. writeDB relies on the same layout.
				byte[] data = rs.getRecord(1);
				sndmode = (short)Integer.parseInt(new String(data));
				byte[] data2 = rs.getRecord(2);
				vibemode = (short)Integer.parseInt(new String(data2));
				byte[] data3 = rs.getRecord(3);
				manual_flg = (short)Integer.parseInt(new String(data3));
				for(i = 0; i < 5; i++){
					byte[] hiscore = rs.getRecord(4 + i);
					hiscores[i] = Integer.parseInt(new String(hiscore));
				}
				for(i = 0; i < 5; i++){
					byte[] initial = rs.getRecord(9 + i);
					initials[i] = new String(initial);
				}
			}
			rs.closeRecordStore();
			rs = null;
		}catch(Exception e){
			System.out.println("ReadDB : access error="+e);
		}
	}
	
	public void writeDB(){
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("Dariusgate", true);
			// サウンド設定の保存
			byte[] oto = Integer.toString(sndmode).getBytes();
			rs.setRecord(1, oto, 0, oto.length);
			// 振動設定の保存
			byte[] sin = Integer.toString(vibemode).getBytes();
			rs.setRecord(2, sin, 0, sin.length);
			// 手動モードの保存
			byte[] idou = Integer.toString(manual_flg).getBytes();
			rs.setRecord(3, idou, 0, idou.length);
			// ハイスコアの保存
			for (int i=0; i<5; i++){
				byte[] dat = Integer.toString(hiscores[i]).getBytes();
				// setRecord needs the records that readDB created on first run; if the store is
				// empty this throws and nothing is saved.
				rs.setRecord(i+4, dat, 0, dat.length);
			}
			// イニシャルの保存
			for (int i=0; i<5; i++){
				byte[] dat = initials[i].getBytes();
				rs.setRecord(i+9, dat, 0, dat.length);
			}
		} catch (Exception e) {
			System.out.println("writeDB : write error");
		}
	}	
	
	private int random(int limit){
		// The unsigned shift clears the sign bit so the remainder is always in 0..limit-1; limit
		// must be positive or this throws ArithmeticException.
		return (rnd.nextInt()>>>1)%limit;
	}
	public synchronized void paint(Graphics g) {
			// The off-screen buffer is drawn 8 pixels left, because every sprite is drawn with x
			// plus 8.
			g.drawImage(ofSc, -8, 0, Graphics.TOP | Graphics.LEFT);
	} //end of paint

	
	private void mupdate(){
		//ステータス
		switch (ST){
			case 4: //タイトル
				break;
			case 5: //プレイ開始
				initsupd();
				break;
			case 0: //ゲーム中
				if (!pauseFlg) gmupdate();
				break;
			case 1: //復帰中
				if (!pauseFlg) gmupdate();
				break;
			case 2: //ワーニング
				if (!pauseFlg) wrnupdate();
				break;
			case 6:
				endingupd(); break;
			case 7:
				bendingupd(); break;
			default:
				break;
		}
	}
	
	private void mypaint(){
		switch (ST){
			case 4: //タイトル
				titdraw();
				break;
			case 5:
				initsdraw();
				break;
			case 0: //ゲーム中
				if (!pauseFlg) gmdraw();
				break;
			case 1: //復帰中
				if (!pauseFlg) gmdraw();
				break;
			case 2: //ワーニング
				if (!pauseFlg) wrndraw();
				break;
			case 6:
				enddraw(); break;
			case 7:
				benddraw(); break;
			default:
				break;
		}
	}
	
	
	private void drawGobj(int i){
		int ff = 0, ff2 = 0;
		switch(kind[i]){
			case 1: //みずしんorみずいえろー
				if (inv_flg <= 0){
					if (armLevel > 0){ //みずいえろー描画
						if (armLevel > 1){
							ofSg.drawImage(sh[16], nx[0]-12+8, ny[0]-3, Graphics.TOP|Graphics.LEFT);
						}
						else{
							ofSg.drawImage(sh[15], nx[0]-5+8, ny[0]-1, Graphics.TOP|Graphics.LEFT);
						}
					}
					//機体上下描画
					ofSg.drawImage(sh[0], nx[0]+8, ny[0], Graphics.TOP | Graphics.LEFT);
					// The lower hull frame follows the first three ship images, so ofanim[0]
					// selects sh[1] or a later one.
					ofSg.drawImage(sh[ofanim[0]+1], nx[0]+8, ny[0]+4, Graphics.TOP | Graphics.LEFT);
				}
				else{ //みずしん点滅表現
					// While invincible, the ship is hidden on frames where bit 1 of inv_flg is
					// set, which makes it flash. During recovery it is always drawn.
					if (ST == 0){
						if ((inv_flg & 2) == 0){
							ofSg.drawImage(sh[0], nx[0]+8, ny[0], Graphics.TOP | Graphics.LEFT);
							ofSg.drawImage(sh[ofanim[0]+1], nx[0]+8, ny[0]+4, Graphics.TOP | Graphics.LEFT);
						}
					}
					else{ //リカバー時は強制描画
						ofSg.drawImage(sh[0], nx[0]+8, ny[0], Graphics.TOP | Graphics.LEFT);
						ofSg.drawImage(sh[ofanim[0]+1], nx[0]+8, ny[0]+4, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			case 2: //ミサイルorレーザー
				if (subkind[i] == 1){ //ミサイル
					if (missLevel == 0){
						ff = 0;
					}
					else if(missLevel == 1){
						ff = 1;
					}
					else if(missLevel == 2){
						ff = 1;
					}
					else if(missLevel == 3){
						ff = 2;
					}
					else if(missLevel == 4){
						ff = 2;
					}
					else{
						ff = 0;
					}
					// Missile sprites come in rows of three, one per rank, from sh[3]; missLevel 0
					// to 4 maps to columns 0, 1, 1, 2, 2. With missLank 1 and missLevel 3, that is
					// sh[3+5], which is sh[8].
					ofSg.drawImage(sh[3+(missLank*3+ff)], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
				}else if(subkind[i] == 2){ //レーザー
					if (bombLevel == 0){
						ff = 0;
					}
					else if(bombLevel == 1){
						ff = 1;
					}
					else if(bombLevel == 2){
						ff = 1;
					}
					else if(bombLevel == 3){
						ff = 2;
					}
					else if(bombLevel == 4){
						ff = 2;
					}
					else{
						ff = 0;
					}
					
					//上下反転して描画
					if ((subkind2[i] == 1) || (subkind2[i] == 4)){
						// In Nokia DirectGraphics, 20 is the TOP|LEFT anchor and 16384 is
						// FLIP_VERTICAL, so these laser directions are drawn mirrored.
						ofDg.drawImage(sh[12+ff], nx[i]+8, ny[i], 20, 16384);
					} else {
						ofSg.drawImage(sh[12+ff], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			case 3: //アイテム
				if (subkind[i] == 4){
					ff2 = 1;
				}
				else if (subkind[i] == 5){
					ff2 = 2;
				}
				else if (subkind[i] == 6){
					ff2 = 3;
				}
				else if (subkind[i] == 7){
					ff2 = 0;
				}
				ofSg.drawImage(items[ff2], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
				break;
			case 4: //コアのカーネル4
				// Enemy kinds are stored with an offset of 30, so subkind 32 uses enemy[4]; values
				// below 28 would give a negative index.
				ff = subkind[i] - 30;
				if ((ff >= 14) && (ff <= 17)){ //進化体ズーン
					_drawSprite4Trans(enemy[2+ff], nx[i]+8, ny[i], ofanim[i]);
				} else if ((ff >= 18) && (ff <=21)) {
					_drawSprite4Trans(enemy[2+ff], nx[i]+8, ny[i], subkind2[i]);
				} else if ((ff >= 1) && (ff <=2)) {
					_drawSprite4Trans(enemy[2+ff], nx[i]+8, ny[i], subkind2[i]);
				} else{
					ofSg.drawImage(enemy[2+ff], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
				}
				break;
			case 5: //カーネル5
				if (subkind[i] == 20){
					ofSg.drawImage(enemy[1], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
				} break;
			case 6: //レーザーorなぞのキャノン
				if (subkind[i] == 1){ //パターン1 弾け回るレーザー
					ofSg.setColor(255,255, 128);
					ofSg.drawLine(nx[i]+8, ny[i], ox[i]+8, oy[i]);
				}
				else{
					ofSg.drawImage(enemy[0], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT); //全方向なぞキャノン
				}
				break;
			case 7: //爆発
				if (subkind[i] == 10){ //スモール
					ff = 0;
				}
				else if(subkind[i] == 11){ //ミディアム
					ff = 1;
				}
				else if(subkind[i] == 12){ //ラージ
					ff = 2;
				}
				else{
					ff = 0;
				}
				ofSg.drawImage(explode[ff], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
				break;
			default:
				break;
		}
		
	}
	
	
	
	private void myshipManualCtrl(){
		// Only the centre key bit and the Fire A bit are kept; if both are set at once, c matches
		// neither case and neither is handled or cleared this frame.
		int c = (GetKey & 0x1001000); //センターキーとFire Aキーのビットだけ見る
		if (c > 0){
			switch( c ){
				case 0x0001000:
					if (manual_flg == 1){
						missAutoFrame = 0;
						manual_flg = 0; //オートモード
					} else{
						manual_flg = 1;
					}
					GetKey &= (~0x00001000);//センタークリア
					break;
				case 0x1000000: //Fire A キー
					// A missile is fired only in manual mode, while slot 0 is still the ship, and
					// with fewer than missMax missiles in flight.
					if ((manual_flg == 1) && (kind[0] == 1) && (missCnt < missMax)){
						makeMissile();
					}
					GetKey &= (~0x01000000);//Fire Aクリア
					break;
			}
		}
	}
	
	private void myshipCtrl(){
		// The switch matches exact bit patterns, so a key combination not listed, such as left
		// plus right, leaves the ship where it is.
		int ca = (GetKey & 0xFF000F); //移動キーのビットだけ見る
		if (ca > 0){
			switch(ca){
				case 0x00001: //ARROW LEFT
				case 0x10000:
					nx[0] -= velx[0];
					break;
				case 0x00002: //ARROW RIGHT
				case 0x20000:
					nx[0] += velx[0];
					break;
				case 0x00004: //ARROW UP
				case 0x80000:
					ny[0] -= vely[0];
					break;
				case 0x00005:
				case 0x100000:
					nx[0] -= velx[0];
					ny[0] -= vely[0];
					break;
				case 0x00006:
				case 0x200000:
					nx[0] += velx[0];
					ny[0] -= vely[0];
					break;
				case 0x00008: //ARROW DOWN
				case 0x40000:
					ny[0] += vely[0];
					break;
				case 0x00009:
				case 0x400000:
					nx[0] -= velx[0];
					ny[0] += vely[0];
					break;
				case 0x0000A:
				case 0x800000:
					nx[0] += velx[0];
					ny[0] += vely[0];
					break;
			}
		}
		
		// The ship is kept inside the 128-pixel area below the 24-pixel top band; the limits leave
		// room for the sprite's width and height.
		if (nx[0] < 0){//画面からの脱出を許さないロック
			nx[0] = 0;
		}
		else if (nx[0] >= 112){
			nx[0] = 112;
		}
		if (ny[0] < 24){
			ny[0] = 24;
		}
		else if (ny[0] >= 118){
			ny[0] = 118;
		}
		
	}
	
	private void myweaponCtrl(int gobjid){ //武器の画面からの脱出の有無に関して
		switch(subkind[gobjid]){
			case 1: //ミサイル?
				ox[gobjid] = nx[gobjid];
				nx[gobjid] += velx[gobjid];
				if (nx[gobjid] >= 128){
					kind[gobjid] = 0;
					// Frees the in-flight slot so another missile can be fired; the guard stops
					// the count from going below zero.
					if (missCnt > 0) missCnt--;
				}
				break;
			case 2: //ベアレーザー
				ox[gobjid] = nx[gobjid];
				oy[gobjid] = ny[gobjid];
				nx[gobjid] += velx[gobjid];
				ny[gobjid] += vely[gobjid];
				if (nx[gobjid] >= 128){
					kind[gobjid] = 0;
				}
				else if (nx[gobjid] <= 0){
					kind[gobjid] = 0;
				}
				else if (ny[gobjid] >= 128){
					kind[gobjid] =0;
				}
				else if(ny[gobjid] <= 24){
					kind[gobjid] = 0;
				}
				break;
			default:
				break;
		}
	}
	
	private void itemsCtrl(int gobjid){
		ox[gobjid] = nx[gobjid];
		oy[gobjid] = ny[gobjid];
		nx[gobjid] += velx[gobjid];
		ny[gobjid] += vely[gobjid];
		// Items drift left and are removed once fully past the left edge, or as soon as they reach
		// the top band or bottom edge.
		if (nx[gobjid] <= -8){
			killObj(gobjid);
		}else if((ny[gobjid] <= 24) || (ny[gobjid] >= 128)){ //縦に逃げるとチャンスが無くなる
			killObj(gobjid);//画面の上下端を超えたら削除
		}
	}
	
	
}

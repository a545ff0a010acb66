import com.nokia.mid.ui.FullCanvas;

final class DariusgateCanvas extends FullCanvas implements Runnable {
	private final static byte maskedAmap[]={17,21,81,1,16,5,(byte)85,(byte)80};
	private static byte atrAmap[][] =new byte[80][13];
	private static short eneForm[][]=new short[5][7];//敵陣リスト、最大5フォーメーション
	private static int ST=-1;
	private static int nx[] = new int[40];
	private static int ny[] = new int[40];
	private static short kind[] = new short[40];
	private static short subkind[] = new short[40];
	private static short subkind2[] = new short[40];
	private static short form[] = new short[40];//0,1,2,3...非編隊
	private static short pnt[] = new short[40];
	private byte hit_flg=0;//0,1...1以上ですべて消滅し、死亡状態
	private static int sd[];
	private static int sdnum;
	private static int myshipLeft=3;
	private static int missLank=0;
	private static int missLevel=0;
	private static int bombLank=0;
	private static int bombLevel=0;
	private static int armLevel=0;
	private static int missMax=0;
	private static int missCnt=0;
	private static int missAutoFrame=0;
	private static int missAutoFrameMax=0;
	private static int missPower=0;
	private static int missAutoVel=0;
	private static int bombPower=0;
	private static int bombAutoFrameMax=0;
	private static int bombAutoVel=0;
	private static int idx_start_amap=0,w_start_amap=0;
	private static int x[]=new int[4];
	private static int y[]=new int[4];
	private static int ex[]=new int[3];
	private static int ey[]=new int[3];
	private static int lim[]=new int[4];

	private void myshipAndEnemyCchk(){
		int ptr;
		// Ship hitbox corners: 0 is top-left, 1 is bottom-left, 2 is top-right and 3 is
		// bottom-right. They span x nx+4..nx+13 and y ny+3..ny+10. Both collision routines rely on
		// this order.
		x[0] = nx[0]+4; y[0] = ny[0]+3;
		x[1] = x[0]; y[1] = y[0]+10-3;
		x[2] = nx[0]+16-3; y[2] = y[0];
		x[3] = x[2]; y[3] = y[1];
		for (int i = 0; i < sdnum; i++) {
			ptr = sd[i];
			if (!(kind[ptr] >= 4 && kind[ptr] <= 5)) continue;
			switch (subkind[ptr]) {
				case 20://sysNP
					ex[0] = nx[ptr] + 5;ey[0] = ny[ptr] + 10;
					ex[1] = ex[0]; ey[1] = ey[0] + 29-6;
					ex[2] = ex[0] + 82; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, 20);
					break;
				case 30://analyzer1
					ex[0] = nx[ptr]; ey[0] = ny[ptr];
					ex[1] = ex[0]; ey[1] = ey[0] + 12;
					ex[2] = ex[0] + 16; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, -1);
					break;
				case 31://analyzer2
					if(subkind2[ptr]==2){
						ex[0] = nx[ptr]+4; ey[0] = ny[ptr];
						ex[1] = ex[0]; ey[1] = ey[0] + 12-1;
						ex[2] = ex[0] + 12; ey[2] = ey[0]-5;
					}else{
						ex[0] = nx[ptr]+4; ey[0] = ny[ptr]+5;
						ex[1] = ex[0]; ey[1] = ey[0] + 12-1;
						ex[2] = ex[0] + 12; ey[2] = ey[0];
					}
					myshipAndEnemySubCchk(ptr, -1);
					break;
				case 32://analyzer3
					if(subkind2[ptr]==2){
						ex[0] = nx[ptr]+5; ey[0] = ny[ptr];
						ex[1] = ex[0]; ey[1] = ey[0] + 12-1;
						ex[2] = ex[0] + 12; ey[2] = ey[0];
					}else{
						ex[0] = nx[ptr]+5; ey[0] = ny[ptr]+5;
						ex[1] = ex[0]; ey[1] = ey[0] + 12-1;
						ex[2] = ex[0] + 12; ey[2] = ey[0];
					}
					myshipAndEnemySubCchk(ptr, -1);
					break;
				case 33://FiberArms
					ex[0] = nx[ptr]+5; ey[0] = ny[ptr]+5;
					ex[1] = ex[0]; ey[1] = ey[0] + 12-1;
					ex[2] = ex[0] + 10; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, -1);
					break;
				case 34://SkyCrawler
					ex[0] = nx[ptr]+4; ey[0] = ny[ptr]+5;
					ex[1] = ex[0]; ey[1] = ey[0] + 12-1;
					ex[2] = ex[0] + 11; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, -1);
					break;
				case 35:
					ex[0] = nx[ptr]; ey[0] = ny[ptr];
					ex[1] = ex[0]; ey[1] = ey[0] + 18-1;
					ex[2] = ex[0] + 14; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, -1);
					break;
				case 36://scallop6a,b,scallop7,8
				case 37:
				case 38:
				case 39:
					ex[0] = nx[ptr]; ey[0] = ny[ptr];
					ex[1] = ex[0]; ey[1] = ey[0] + 10;
					ex[2] = ex[0] + 10; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, 36);
					break;
				case 40://scallop1,2,2A,3A
				case 41:
				case 42:
				case 43:
					ex[0] = nx[ptr]+4; ey[0] = ny[ptr]+4;
					ex[1] = ex[0]; ey[1] = ey[0] + 12;
					ex[2] = ex[0] + 12; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, 40);
					break;
				case 44://scallop4,3B,4A,C6
				case 45:
				case 46:
				case 47:
					ex[0] = nx[ptr]; ey[0] = ny[ptr];
					ex[1] = ex[0]; ey[1] = ey[0] + 9;
					ex[2] = ex[0] + 9; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, 44);
					break;
				case 48://scallop4B,5,9,10,19
				case 49:
				case 50:
				case 51:
					ex[0] = nx[ptr]; ey[0] = ny[ptr];
					ex[1] = ex[0]; ey[1] = ey[0] + 9;
					ex[2] = ex[0] + 9; ey[2] = ey[0];
					myshipAndEnemySubCchk(ptr, 48);
					break;
				default:
			}
			// Once the ship is no longer kind 1, the remaining enemies are skipped.
			if(kind[0]!=1)break;//死亡したらチェック終了
		}
	}
	private void myshipAndEnemySubCchk(int i,int base){
		int flg=0;
		// Base 20 tests two separate boxes offset from the enemy origin, and the second box is
		// tested only if the first misses. This enemy is never removed or scored here.
		if(base==20){//sysdead
			ex[0] = nx[i] + 38;ey[0] = ny[i];
			ex[1] = ex[0]; ey[1] = ey[0] + 10;
			ex[2] = ex[0] + 14; ey[2] = ey[0];
			//forceField1
			if( (x[0]>ex[0] && x[0]<ex[2]) && (y[0]>ey[0] && y[0]<ey[1]) || 
				 (x[1]>ex[0] && x[1]<ex[2]) && (y[1]>ey[0] && y[1]<ey[1]) || 
				 (x[2]>ex[0] && x[2]<ex[2]) && (y[2]>ey[0] && y[2]<ey[1]) || 
				 (x[3]>ex[0] && x[3]<ex[2]) && (y[3]>ey[0] && y[3]<ey[1]) || 
				 (ex[0]>x[0] && ex[0]<x[2])&&(ey[0]>y[0] && ey[0]<y[1])||
				 (ex[1]>x[0] && ex[1]<x[2])&&(ey[1]>y[0] && ey[1]<y[1])||
				 (ex[2]>x[0] && ex[2]<x[2])&&(ey[2]>y[0] && ey[2]<y[1]))
					flg=1;
			else{
				//forceField2
				ex[0] = nx[i] + 52;ey[0] = ny[i] + 33;
				ex[1] = ex[0]; ey[1] = ey[0] + 5;
				ex[2] = ex[0] + 10; ey[2] = ey[0];
				if( (x[0]>ex[0] && x[0]<ex[2]) && (y[0]>ey[0] && y[0]<ey[1]) || 
					 (x[1]>ex[0] && x[1]<ex[2]) && (y[1]>ey[0] && y[1]<ey[1]) || 
					 (x[2]>ex[0] && x[2]<ex[2]) && (y[2]>ey[0] && y[2]<ey[1]) || 
					 (x[3]>ex[0] && x[3]<ex[2]) && (y[3]>ey[0] && y[3]<ey[1]) || 
					 (ex[0]>x[0] && ex[0]<x[2])&&(ey[0]>y[0] && ey[0]<y[1])||
					 (ex[1]>x[0] && ex[1]<x[2])&&(ey[1]>y[0] && ey[1]<y[1])||
					 (ex[2]>x[0] && ex[2]<x[2])&&(ey[2]>y[0] && ey[2]<y[1]))
						flg=1;
			}
			if(flg>0){
				if(armLevel>0){
					armLevel--;
					sysinfodraw(0);
				}else
					hit_flg++;
			}
		}else{
			// Strict comparisons mean boxes that only touch at an edge do not collide.
			if( (x[0]>ex[0] && x[0]<ex[2]) && (y[0]>ey[0] && y[0]<ey[1]) || 
				 (x[1]>ex[0] && x[1]<ex[2]) && (y[1]>ey[0] && y[1]<ey[1]) || 
				 (x[2]>ex[0] && x[2]<ex[2]) && (y[2]>ey[0] && y[2]<ey[1]) || 
				 (x[3]>ex[0] && x[3]<ex[2]) && (y[3]>ey[0] && y[3]<ey[1]) || 
				 (ex[0]>x[0] && ex[0]<x[2])&&(ey[0]>y[0] && ey[0]<y[1])||
				 (ex[1]>x[0] && ex[1]<x[2])&&(ey[1]>y[0] && ey[1]<y[1])||
				 (ex[2]>x[0] && ex[2]<x[2])&&(ey[2]>y[0] && ey[2]<y[1])){
				if(armLevel>0){
					armLevel--;
					sysinfodraw(0);
				}else
					hit_flg++;
				addScore(pnt[i]);
				// A positive base marks a formation member. A member still equal to base is in
				// capsule state and only explodes; any other subkind drops that item.
				if(base>0){//フォーメーションか
					decFormMember(i);
					if(subkind[i]==(short)base)//カプセル状態
						makeExCloud(nx[i], ny[i], 10, false);
					else
						makeItem(nx[i],ny[i],subkind[i]);
				}else
					makeExCloud(nx[i], ny[i], 10, false);
				killObj(i);
			}
		}
	}
	private void decFormMember(int i){
		// Column 4 counts members gone, and column 5 counts members destroyed. The fourth kill
		// awards the bonus in column 6. A formation that ends through column 4 alone gives no
		// bonus.
		eneForm[form[i]][4]++;
		eneForm[form[i]][5]++;
		if(eneForm[form[i]][5]>=4){
			addScore(eneForm[form[i]][6]);
			killForm(form[i]);
		}else{
			if(eneForm[form[i]][4]>=4)//死亡時はボーナス破損なし
				killForm(form[i]);
		}
	}
	private void myshipAndFmapCchk() {
		int ptr,m,n;
		int x1,y1,ym;
		int num,nb,cnr;
		// Slot 0 is the ship itself. Slots 1..sdnum map to sd[num-1], and only objects of kind 2
		// are tested.
		for(num=0;num<sdnum+1;num++){
			if(num==0){
				x[0] = nx[0]+4; y[0] = ny[0]+3;
				x[1] = x[0]; y[1] = y[0]+10-3;
				x[2] = nx[0]+16-3; y[2] = y[0];
				x[3] = x[2]; y[3] = y[1];
				ptr=0;
			}else{
				ptr = sd[num-1];
				if(kind[ptr]!=2)continue;//自弾
				getMyshipweaponPos(ptr);
			}
			lim[0]=(x[0]-w_start_amap)/8 + idx_start_amap;
			lim[1]=(x[2]-w_start_amap)/8 + idx_start_amap;
			// Map rows are counted from the bottom: 13 rows of 8 pixels starting at y=24. y=24
			// maps to row 12 and y=120 maps to row 0. Only the lower bound is clamped below; a
			// corner above y=24 would make lim[3] exceed 12.
			lim[2]=13-(y[1]-24)/8-1;
			lim[3]=13-(y[0]-24)/8-1;
			if(lim[2]<0)lim[2]=0;
			for(m=lim[0];m<=lim[1];m++){
				// The attribute map is a ring of 80 columns, so indexes past the end wrap to the
				// start.
				n=(m>=80)?m-80:m;
				x1 = ((n-idx_start_amap)*8)+w_start_amap;
				for(y1=lim[2];y1<=lim[3];y1++){
					if(ST==1){
						// In stage mode 1, only the top and bottom rows are solid, and every cell
						// there blocks fully, with no quarter mask.
						if(y1!=0&&y1!=12)continue;
						if(y1==0)ym=24;
						else ym=24+12*8; 
					}else{
						// Upper nibble 0 means an empty cell. Otherwise nibble-1 indexes
						// maskedAmap, so the nibble must stay within 1..8.
						nb=(int)((atrAmap[n][y1]>>4)&0x0f)-1;
						if(nb==-1)continue;
						ym = 24+(13-y1-1)*8;
					}
					//自機または自弾の四隅ごとに判定
					for(cnr=0;cnr<4;cnr++){
					    if(x1 <= x[cnr] && (x1+8) > x[cnr] && ym <= y[cnr] && (ym+8) > y[cnr]){
						// Picks which 4x4 quarter of the 8x8 cell holds the corner, giving 0..3.
						// For example, an offset of (5,2) gives 1*2+0=2, so bit 4 of the mask byte
						// is tested.
						nb = (x[cnr]-x1)/4*2+(y[cnr]-ym)/4;
						if(ST==1){
							if(num==0){
								if(armLevel<=0) hit_flg ++;
								else {
									armLevel --;
									sysinfodraw(0);
								}
								
							}else{
								// Missiles of subkind 1 below rank 2 give their count back and
								// reset autofire when they hit terrain. At rank 2 they are not
								// removed here.
								if(subkind[ptr]==1&&missLank<2){
									if(missCnt>0) missCnt--;
									missAutoFrame=missAutoFrameMax;
									killObj(ptr);
								}else if(subkind[ptr]==2)
									killObj(ptr);
							}
							// The first contact in stage mode 1 ends the whole check, for the ship
							// and for shots alike.
							return;
						}else if((maskedAmap[(int)((atrAmap[n][y1]>>4)&0x0f)-1]>>nb*2&1)==1){
						    	if(num==0){
						    		// Only an unarmored hit returns. An armored hit keeps
						    		// scanning, so several corners can each use up one armor level
						    		// in the same frame.
						    		if(armLevel<=0){hit_flg++;return;}
						    		else {
						    			armLevel --;
						    			sysinfodraw(0);
									}
						    	}else if(subkind[ptr]==1&&missLank<2){
						    		if(missCnt>0) missCnt--;
						    		missAutoFrame=missAutoFrameMax;
						    		killObj(ptr);
						    	}else if(subkind[ptr]==2)
									killObj(ptr);
						    }
				    	}
					}
				}
			}
		}
	}
	private void getItem(int x,int y,short kind){
		switch(kind){
			case 4:
				// Each weapon has levels 0..4 within ranks 0..2. Passing level 4 moves to the next
				// rank at level 0; at rank 2 the level stays at 4.
				if((++missLevel)>4){
					if(missLank<2){
						missLank++;
						missLevel=0;
					}else missLevel=4;
				}
				// Per-level stats come from missRange in the order max count, speed, power,
				// autofire frames.
				missMax=missRange[missLank][missLevel][0];
				missAutoVel=missRange[missLank][missLevel][1];
				missPower=missRange[missLank][missLevel][2];
				missAutoFrameMax=missRange[missLank][missLevel][3];
				sysinfodraw(0);
				break;
			case 5:
				if((++bombLevel)>4){
					if(bombLank<2){
						bombLank++;
						bombLevel=0;
					}
					else bombLevel=4;
				}
				bombAutoFrameMax=bombRange[bombLank][bombLevel][0];
				bombAutoVel=bombRange[bombLank][bombLevel][1];
				bombPower=bombRange[bombLank][bombLevel][2];
				sysinfodraw(0);
				break;
			case 6:
				// Armor is capped at 4.
				if(armLevel<4)
					armLevel++;
				sysinfodraw(0);
				break;
			case 7:
				myshipLeft++;
				sysinfodraw(0);
			// Case 7 falls through to default, which does nothing.
			default:
				break;
		}
	}
}

import com.nokia.mid.ui.FullCanvas;

final class DariusgateCanvas extends FullCanvas implements Runnable
{
	private static short[][] eneForm=new short[5][7];
	private static int frmCounter=0;
	private static int[] 	nx=new int[40],
							ny=new int[40],
							ox=new int[40],
							oy=new int[40],
							velx=new int[40],
							vely=new int[40];
	private static short[]	kind=new short[40],
							subkind=new short[40],
							subkind2=new short[40],
							hd=new short[40],
							form=new short[40],
							ianim=new short[40],
							ofanim=new short[40];
			
	private byte hit_flg=0;
	private static int sd[]; 
	private static int sdnum;
	private static int roundLevel=1; 
	private static int missLevel=0; 
	private static int missLank=0;
	private static int armLevel=0;
	private static int missCnt=0;
	private static int missAutoFrame=0;
	private static int missAutoFrameMax=0;
	private static long stime=0L, ntime=0L;
	private static long maxtime=0L, wstime=0L, wntime=0L;
	private static int x[]=new int[4];
	private static int y[]=new int[4];
	private static int ex[]=new int[3];
	private static int ey[]=new int[3];	
	private static short inv_flg=0;

	private void enemyCtrl(int idx)
	{
		int tmpx;
		switch(subkind[idx])
		{
			case 30:
				ox[idx]=nx[idx];
				oy[idx]=ny[idx];
				nx[idx]+=velx[idx];
				ny[idx]+=vely[idx];
				if(ianim[idx]==0)
				{
					if(nx[idx]<64)
					{
						if(getProbavilityEWeapon(subkind[idx])) makeEWeapon(idx, 1);
						ianim[idx]=1;
					}
				}else if(ianim[idx]==1){
					if(nx[idx]<16)
					{
						if(getProbavilityEWeapon(subkind[idx])) makeEWeapon(idx, 1);
						ianim[idx]=2;
					}
				}
				if(nx[idx]<0) killObj(idx);
						break;
			case 31: case 32:
				ox[idx]=nx[idx];
				oy[idx]=ny[idx];
				nx[idx]+=velx[idx];
				ny[idx]+=vely[idx];
				// Once past x=60 the subkind switches to 32, which can change the fire probability
				// for the remaining shots.
				if(nx[idx]<=60) subkind[idx]=32;
				// Enemies in the upper area (y<76) fire shot types 1 and 2; lower ones fire types
				// 3 and 4.
				if(ny[idx]<76)
				{
					if(ianim[idx]==0)
					{
						if(nx[idx]<110)
						{
							if(getProbavilityEWeapon(subkind[idx])) { makeEWeapon(idx, 1); }
							ianim[idx]=1;
						}
					}else if(ianim[idx]==1){
						if(nx[idx]<96)
						{
							if(getProbavilityEWeapon(subkind[idx])) { makeEWeapon(idx, 1); }
							ianim[idx]=2;
						}
					}else if(ianim[idx]==2){
						if(nx[idx]<60)
						{
							if(getProbavilityEWeapon(subkind[idx])) { makeEWeapon(idx, 2); }
							ianim[idx]=3;
						}
					}
				}else{
					if(ianim[idx]==0)
					{
						if(nx[idx]<110)
						{
							if(getProbavilityEWeapon(subkind[idx])) { makeEWeapon(idx, 3); }
							ianim[idx]=1;
						}
					}else if(ianim[idx]==1){
						if(nx[idx]<96)
						{
							if(getProbavilityEWeapon(subkind[idx])) { makeEWeapon(idx, 3); }
							ianim[idx]=2;
						}
					}else if(ianim[idx]==2){
						if(nx[idx]<60)
						{
							if(getProbavilityEWeapon(subkind[idx])) { makeEWeapon(idx, 4); }
							ianim[idx]=3;
						}
					}
				}
				if(nx[idx]<0) killObj(idx);
						break;
			case 33: case 34:
				ox[idx]=nx[idx];
				oy[idx]=ny[idx];
				nx[idx]+=velx[idx];
				ny[idx]+=vely[idx];
				if(nx[idx]<=60) subkind[idx]=33;
				if(ianim[idx]==0)
				{
					if(nx[idx]<110)
					{
						if(getProbavilityEWeapon(subkind[idx]))
						{
							makeEWeapon(idx, 1);
							makeEWeapon(idx, 2);
							makeEWeapon(idx, 3);
						}
						ianim[idx]=1;
					}
				}else if(ianim[idx]==1){
					if(nx[idx]<64)
					{
						if(getProbavilityEWeapon(subkind[idx]))
						{
							makeEWeapon(idx, 1);
							makeEWeapon(idx, 2);
							makeEWeapon(idx, 3);
						}
						ianim[idx]=2;
					}
				}
				if(nx[idx]<0) killObj(idx);
						break;
			case 35:
				if(ianim[idx]==0)
				{
					// This enemy only drifts horizontally until the ship (object 0) is within 32
					// px in x, then it also starts using vely.
					tmpx=nx[idx]-nx[0];
					if(tmpx>=-32 && tmpx<=32) ianim[idx]=1;
				}
				if(ianim[idx]>0)
				{
					ox[idx]=nx[idx];
					oy[idx]=ny[idx];
					nx[idx]+=velx[idx];
					ny[idx]+=vely[idx];
				}else{
					ox[idx]=nx[idx];
					nx[idx]+=velx[idx];
				}
				if(ny[idx]>128) killObj(idx);
				if(nx[idx]<0) killObj(idx);
						break;
			case 36:	case 37: case 38: case 39:
				ox[idx]=nx[idx];
				oy[idx]=ny[idx];
				nx[idx]+=velx[idx];
				ny[idx]+=vely[idx];
				if(ianim[idx]==0 && nx[idx]<110) 
				{
					if(getProbavilityEWeapon(subkind[idx]))
					{
						makeEWeapon(idx, 1);
					}
					ianim[idx]=1;
				}
				if(nx[idx]<0)
				{
					killObj(idx);
					// Each of the four members of a formation counts toward eneForm[...][4] when
					// it leaves; the formation is removed after the fourth.
					eneForm[form[idx]][4]++;
					if(eneForm[form[idx]][4]>=4) killForm(form[idx]);
				}
				if((ny[idx]<24)||(ny[idx]>=128))
				{
					killObj(idx);
					eneForm[form[idx]][4]++;
					if(eneForm[form[idx]][4]>=4) killForm(form[idx]);
				}
						break;
			case 40:	case 41: case 42: case 43:
				ox[idx]=nx[idx];
				oy[idx]=ny[idx];
				nx[idx]+=velx[idx];
				ny[idx]+=vely[idx];
				if(ianim[idx]==0)
				{
					if(nx[idx]<110)
					{
						if(getProbavilityEWeapon(subkind[idx])) makeEWeapon(idx, 1);
						ianim[idx]=1;
					}
				}else if(ianim[idx]==1){
					if(nx[idx]<96)
					{
						if(getProbavilityEWeapon(subkind[idx])) makeEWeapon(idx, 2);
						ianim[idx]=2;
					}
				}else if(ianim[idx]==2){
					if(nx[idx]<60)
					{
						if(getProbavilityEWeapon(subkind[idx])) makeEWeapon(idx, 3);
						ianim[idx]=3;
					}
				}
				if(nx[idx]<0)
				{
					killObj(idx);
					eneForm[form[idx]][4]++;
					if(eneForm[form[idx]][4]>=4) killForm(form[idx]);
				}
					break;
			case 44:	case 45: case 46: case 47:
				ox[idx]=nx[idx];
				oy[idx]=ny[idx];
				nx[idx]+=velx[idx];
				ny[idx]+=vely[idx];
				// On reaching the left edge the enemy is put back on its previous point and turns
				// vertical, down for ianim 0 and up otherwise, before heading right again after
				// about ten frames.
				if(nx[idx]<0)
				{
					nx[idx]=ox[idx];
					ny[idx]=oy[idx];
					subkind2[idx]++;
					if(ianim[idx]==0)
					{
						ofanim[idx]=3;
						velx[idx]=0;
						vely[idx]=4;
					}else{
						ofanim[idx]=5;
						velx[idx]=0;
						vely[idx]=-4;
					}
				}
				// subkind2 acts as a frame counter only after it has been started above; it stays
				// 0 otherwise.
				if(subkind2[idx]>0) subkind2[idx]++;
				if(subkind2[idx]>10)
				{
					subkind2[idx]=0;
					ofanim[idx]=1;
					velx[idx]=4;
					vely[idx]=0;
				}
				// The right-edge test includes the enemy's 5 px width.
				if(nx[idx]+5>128)
				{
					killObj(idx);
					eneForm[form[idx]][4]++;
					if(eneForm[form[idx]][4]>=4) killForm(form[idx]);
				}
					break;
			case 48:	case 49: case 50: case 51:
				// The enemy flies straight except in frames 8 to 31 and 38 to 61, where it follows
				// balviRoundTbl, offset from the position it had when each loop began.
				ianim[idx]++;
				if(ianim[idx]>=8 && ianim[idx]<=31)
				{
						if(ianim[idx]==8) { ox[idx]=nx[idx]; oy[idx]=ny[idx]; }
						nx[idx]=ox[idx]+balviRoundTbl[ianim[idx]-8][0];
						ny[idx]=oy[idx]+balviRoundTbl[ianim[idx]-8][1];
				}else if(ianim[idx]>=38 && ianim[idx]<=61){
						if(ianim[idx]==38) { ox[idx]=nx[idx]; oy[idx]=ny[idx]; }
						nx[idx]=ox[idx]+balviRoundTbl[ianim[idx]-38][0];
						ny[idx]=oy[idx]+balviRoundTbl[ianim[idx]-38][1];
				}else{
					ox[idx]=nx[idx];
					oy[idx]=ny[idx];
					nx[idx]+=velx[idx];
					ny[idx]+=vely[idx];
				}
				// Every second frame the animation frame cycles through 0, 3, 4, 5.
				ofanim[idx]++;
				if(ofanim[idx]%2==0)
				{
					ofanim[idx]=0;
					if(subkind2[idx]==0)
					{
						subkind2[idx]=3;
					}else if(subkind2[idx]==3){
						subkind2[idx]=4;
					}else if(subkind2[idx]==4){
						subkind2[idx]=5;
					}else{
						subkind2[idx]=0;
					}
				}
				if(nx[idx]<0)
				{
					killObj(idx);
					eneForm[form[idx]][4]++;
					if(eneForm[form[idx]][4]>=4) killForm(form[idx]);
				}
					break;
		}
	}

	private void bossCtrl(int idx)
	{
		ox[idx]=nx[idx];
		oy[idx]=ny[idx];
		nx[idx]+=velx[idx];
		ny[idx]+=vely[idx];
		// During the circling states 1 to 6 the fight has a time limit; once maxtime has passed
		// the boss leaves, to the right before round 5 (state 8) or sinking downward from round 5
		// on (state 7).
		if(ianim[idx]>0 && ianim[idx]<7)
		{
			ntime=System.currentTimeMillis();
			if(ntime-stime>=maxtime)
			{
				if(roundLevel<5)
				{ianim[idx]=8; velx[idx]=2; vely[idx]=0;}
				else
				{ianim[idx]=7; velx[idx]=0; vely[idx]=2;}
			}
		}
		if(ianim[idx]==0)
		{
			// State 0: the boss enters until it reaches x<=49 and y<=56, then stops and waits
			// maxtime before starting to circle.
			if(stime==0L)
			{
				if(nx[idx]<=49 && ny[idx]<=56)
				{
					stime=System.currentTimeMillis();
					ntime=0L;
					velx[idx]=vely[idx]=0;
				}
			}else{
				ntime=System.currentTimeMillis();
				if(ntime-stime>=maxtime)
				{
					ianim[idx]++;
					// From here the circling phase may last 300000 ms, and wstime starts the
					// interval between volleys.
					maxtime=300000;
					stime=System.currentTimeMillis();
					wstime=stime;
					ntime=0L;
					velx[idx]=-1; vely[idx]=-2;
					inv_flg=0;
				}
			}
		}else if(ianim[idx]==1){
			// States 1 to 6 walk a closed loop of six corner points, each reached by moving 1 px
			// in x and 2 px in y per frame; state 6 returns to state 1.
			if(nx[idx]<=33 && ny[idx]<=24)
			{
				ianim[idx]++;
				velx[idx]=-1; vely[idx]=2;
			}
		}else if(ianim[idx]==2){
			if(nx[idx]<=17 && ny[idx]>=56)
			{
				ianim[idx]++;
				velx[idx]=1; vely[idx]=2;
			}
		}else if(ianim[idx]==3){
			if(nx[idx]>=33 && ny[idx]>=88)
			{
				ianim[idx]++;
				velx[idx]=1; vely[idx]=-2;
			}
		}else if(ianim[idx]==4){
			if(nx[idx]>=65 && ny[idx]<=24)
			{
				ianim[idx]++;
				velx[idx]=1; vely[idx]=2;
			}
		}else if(ianim[idx]==5){
			if(nx[idx]>=81 && ny[idx]>=56)
			{
				ianim[idx]++;
				velx[idx]=-1; vely[idx]=2;
			}
		}else if(ianim[idx]==6){
			if(nx[idx]<=65 && ny[idx]>=88)
			{
				ianim[idx]=1;
				velx[idx]=-1; vely[idx]=-2;
			}
		}
		if(ianim[idx]==7)
		{
			if(ny[idx]>=128) { killObj(idx); bossEndInit(); }
			// While sinking, three explosion clouds are spawned every 4th frame at fixed offsets
			// on the boss body.
			if(frmCounter%4==0)
			{
				int tmpx, tmpy;
				tmpx=nx[idx]+7; tmpy=ny[idx]+22;
				makeExCloud(tmpx, tmpy, 10, 1);
				tmpx=nx[idx]+45; tmpy=ny[idx]+5;
				makeExCloud(tmpx, tmpy, 10, 1);
				tmpx=nx[idx]+99; tmpy=ny[idx]+35;
				makeExCloud(tmpx, tmpy, 10, 1);
			}
		}else if(ianim[idx]==8){
			if(nx[idx]>=128) { killObj(idx); bossEndInit(); }
		}else{
			if(ianim[idx]>0)
			{
				// Once the boss's hd drops below the round's threshold, for example under 30 in
				// round 1, the volley interval becomes 5000 ms; above it wntime keeps its earlier
				// value.
				if(roundLevel==1)
				{
					if(hd[idx]<30) wntime=5000;
				}else if(roundLevel==2){
					if(hd[idx]<60) wntime=5000;
				}else if(roundLevel==3){
					if(hd[idx]<90) wntime=5000;
				}else if(roundLevel==4){
					if(hd[idx]<120) wntime=5000;
				}else if(roundLevel==5){
					if(hd[idx]<240) wntime=5000;
				}
				if(ntime>=wntime+wstime)
				{
					makeEWeapon(idx, 1);
					makeEWeapon(idx, 2);
					makeEWeapon(idx, 3);
					makeEWeapon(idx, 4);
					wstime=ntime;
				}
			}
		}
	}

	private void enemyweaponCtrl(int idx)
	{
		if(subkind[idx]==1)
		{
			oy[idx]+=vely[idx];
			ny[idx]+=vely[idx];
			if(velx[idx]!=0 && vely[idx]!=0)
			{
				// A diagonal shot steps y by vely and sets x so that x*velx/100 grows by vely,
				// i.e. velx is the slope times 100; the previous point ox moves the same way so
				// the segment keeps its length for the swept-line test.
				ox[idx]=(ox[idx]*velx[idx]/100+vely[idx])*100/velx[idx];
				nx[idx]=(nx[idx]*velx[idx]/100+vely[idx])*100/velx[idx];
			}else{
				ox[idx]+=velx[idx];
				nx[idx]+=velx[idx];
			}
			if((nx[idx]<0)||(nx[idx]>128)) killObj(idx);
			else if((ny[idx]<24)||(ny[idx]>=128)) killObj(idx);
		}else{
			ox[idx]=nx[idx];
			oy[idx]=ny[idx];
			ny[idx]+=vely[idx];
			nx[idx]+=velx[idx];
			if((nx[idx]<0)||(nx[idx]>128)) killObj(idx);
			else if((ny[idx]<24)||(ny[idx]>=128)) killObj(idx);
		}
	}

	private boolean excloudCtrl(int idx)
	{
		ox[idx]=nx[idx];
		oy[idx]=ny[idx];
		nx[idx]+=velx[idx];
		ny[idx]+=vely[idx];
		// Clouds are removed once 8 px past the left edge or when they rise into the top 24 rows.
		if(nx[idx]<=-8 || ny[idx]<=24) { killObj(idx);return true; }
		return false;
	}

	private void enemyweaponCchk()
	{
		// The ship's box is inset by 4 px on the left and 3 px on top and right, spanning
		// x+4..x+13 and y+3..y+10.
		x[0]=nx[0]+4;y[0]=ny[0]+3;
		x[1]=x[0];y[1]=y[0]+10-3;
		x[2]=nx[0]+16-3;y[2]=y[0];
		x[3]=x[2];y[3]=y[1];
		for(int i=0;i<sdnum;i++)
		{
			int idx=sd[i];
			if(kind[idx]==6)
			{
				if(subkind[idx]!=1)
				{
					ex[0]=nx[idx];ey[0]=ny[idx];
					ex[1]=ex[0];ey[1]=ey[0]+4;
					ex[2]=ex[0]+4;ey[2]=ey[0];
					// Overlap uses strict comparisons on the shot's 4x4 box and the ship's box, so
					// boxes that only touch edges do not count as a hit.
					if((y[0]>ey[0]&&y[0]<ey[1])||(ey[0]>y[0]&&ey[0]<y[1])||
					(y[1]>ey[0]&&y[1]<ey[1])||(ey[1]>y[0]&&ey[1]<y[1]))
					{
						if((x[0]>ex[0]&&x[0]<ex[2])||(ex[0]>x[0]&&ex[0]<x[2])||
						(x[2]>ex[0]&&x[2]<ex[2])||(ex[2]>x[0]&&ex[2]<x[2]))
						{
							// Armour absorbs the hit first; hit_flg only grows once armLevel is
							// already zero.
							if(armLevel>0)
							{
								armLevel--;
								sysinfodraw(0);
							}else{
								hit_flg++;
							}
							killObj(idx);
							return;
						}
					}
				}else{
					// Shots with subkind 1 are tested as the segment from their previous to their
					// current point against the ship's bottom edge, so a fast shot cannot skip
					// over the ship between frames; the shot is not removed on a hit.
					if(intersec(x[1],y[1],x[3],y[3],nx[idx],ny[idx],ox[idx],oy[idx]))
					{
						if(armLevel>0)
						{
							armLevel--;
							sysinfodraw(0);
						}else{
							hit_flg++;
						}
						return;
					}
				}
				// Stops after the first enemy shot once the ship's kind is no longer 1, so one
				// frame never applies more than one hit after that.
				if(kind[0]!=1) return;
			}
		}
	}

	private void getMyshipweaponPos(int idx)
	{
		switch(subkind[idx])
		{
			case 1:
				if(missLank==0)
				{
					x[0]=nx[idx];y[0]=ny[idx];
					x[1]=x[0];y[1]=y[0]+3;
					x[2]=x[0]+4;y[2]=y[0];
					x[3]=x[2];y[3]=y[1];
				}else if(missLank==1){
					if(missLevel==0) { x[0]=nx[idx]-1; x[1]=x[0]; x[2]=x[0]+2; x[3]=x[2]; }
					else if(missLevel==1||missLevel==2) { x[0]=nx[idx]-2; x[1]=x[0]; x[2]=x[0]+4; x[3]=x[2]; }
					else if(missLevel==3||missLevel==4) { x[0]=nx[idx]-2; x[1]=x[0]; x[2]=x[0]+10; x[3]=x[2]; }
					else { x[0]=nx[idx]-1; x[1]=x[0]; x[2]=x[0]+2; x[3]=x[2]; }
					y[0]=ny[idx]-1; y[1]=y[0]+2; y[2]=y[0]; y[3]=y[1];
				}else if(missLank==2){
					if(missLevel==0) { x[0]=nx[idx]+2; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+12; x[2]=x[0]+3; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; }
					else if(missLevel==1||missLevel==2) { x[0]=nx[idx]+1; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+20; x[2]=x[0]+5; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; }
					else if(missLevel==3||missLevel==4) { x[0]=nx[idx]+3; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+32; x[2]=x[0]+8; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; if(y[0]<=24) y[0]=y[2]=24; if(y[1]>=128) y[1]=y[3]=128; }
					else { x[0]=nx[idx]+2; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+12; x[2]=x[0]+3; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; }
				}
						break;
			case 2:
				x[0]=nx[idx];y[0]=ny[idx];
				x[1]=x[0];y[1]=y[0]+3;
				x[2]=x[0]+3;y[2]=y[0];
				x[3]=x[2];y[3]=y[1];
						break;
		}
	}

	private void myshipweaponCchk()
	{
		for(int i=0;i<sdnum;i++)
		{
			int idx=sd[i];
			if(kind[idx]==2)
			{
				getMyshipweaponPos(idx);
				switch(subkind[idx])
				{
					case 1:
						if(missLank==0) {
							if(myshipweaponSubCchk(0)) {
								killObj(idx);
								// A normal shot that hits frees one shot slot and resets the
								// auto-fire wait to its maximum.
								if(missCnt>0) missCnt--;
								missAutoFrame=missAutoFrameMax;
							}
						}else if(missLank==1){
							// Shots of rank 1 and 2 pass through and stay alive after a hit.
							if(myshipweaponSubCchk(0)) ;
						}else if(missLank==2){
							if(myshipweaponSubCchk(0)) ;
						}
							break;
					case 2:
						if(myshipweaponSubCchk(1)) killObj(idx);
							break;
				}
			}
		}
	}
}

import com.nokia.mid.ui.FullCanvas;

final class DariusgateCanvas extends FullCanvas implements Runnable {
  private static int ST = -1;
  private static int[] nx = new int[40];
  private static int[] ny = new int[40];
  private static int[] ox = new int[40];
  private static int[] oy = new int[40];
  private static int[] velx = new int[40];
  private static int[] vely = new int[40];
  private static short[] kind = new short[40];
  private static short[] subkind = new short[40];
  private static short[] pnt = new short[40];
  private static short[] hd = new short[40];
  private static short[] ianim = new short[40];
  private static short[] ofanim = new short[40];
  private static int[] sd;
  private static int sdnum;
  private static int missLank = 0;
  private static int missPower = 0;
  private static int bombPower = 0;
  private static int[] x = new int[4];
  private static int[] y = new int[4];
  private static int[] ex = new int[3];
  private static int[] ey = new int[3];

//自機と自機のアイテムとの当たり判定
private void myshipAndItemCchk(){
  // The ship box is c1 (16) wide and 10 tall; item boxes are c2 (9) square, so a ship at (100,50)
  // spans x 100-116 and y 50-60.
  int c1=16;
  int c2=9;
  // Item pickup runs only while ST is 0; any other state leaves items untouched.
  if(ST!=0)return;
//0-3が自機座標  
  x[0]=nx[0];y[0]=ny[0];//左上座標  
  x[1]=x[0];y[1]=y[0]+10;//左下座標  
  x[2]=x[0]+c1;y[2]=y[0];//右上座標
  x[3]=x[0]+c1;y[3]=y[0]+10;//右下座標
  int onec;
  for(int i=0;i<sdnum;i++){
    onec=sd[i];
    // Only objects of kind 3 with subkind 4 to 7 can be picked up; other subkinds in that kind are
    // skipped by the switch.
    if(kind[onec]!=3)continue;
    switch(subkind[onec]){
    case 4:case 5:case 6:case 7:
//0-2が対象座標  

      ex[0]=nx[onec];ey[0]=ny[onec];//左上座標  
      ex[1]=ex[0];ey[1]=ey[0]+c2;//左下座標  
      ex[2]=ex[0]+c2;ey[2]=ey[0];//右上座標
      // The box test uses strict comparisons, so a box that only touches the ship's edge is not
      // picked up; corners are checked both ways so either box lying inside the other counts.
      if(x[0]>ex[0]&&x[0]<ex[2]&&y[0]>ey[0]&&y[0]<ey[1]||
	 x[1]>ex[0]&&x[1]<ex[2]&&y[1]>ey[0]&&y[1]<ey[1]||
	 x[2]>ex[0]&&x[2]<ex[2]&&y[2]>ey[0]&&y[2]<ey[1]||
	 x[3]>ex[0]&&x[3]<ex[2]&&y[3]>ey[0]&&y[3]<ey[1]||
	 ex[0]>x[0]&&ex[0]<x[2]&&ey[0]>y[0]&&ey[0]<y[1]||
	 ex[1]>x[0]&&ex[1]<x[2]&&ey[1]>y[0]&&ey[1]<y[1]||
	 ex[2]>x[0]&&ex[2]<x[2]&&ey[2]>y[0]&&ey[2]<y[1]){
	getItem(nx[onec],ny[onec],subkind[onec]);
	// The object is killed after getItem, so getItem still reads its position and subkind from the
	// live slot.
	killObj(onec);
      }
      break;
    }
  }//end for
}

//敵自機の武器と敵グループ座標との当たり判定
private boolean myshipweaponSubCchk(int p){
  int c1=16;
  int c2=9;
  int onec;
  for(int i=0;i<sdnum;i++){
    onec=sd[i];
    if(kind[onec]<4||kind[onec]>5)continue;
    switch(subkind[onec]){
    case 20://スペシャル地面側
      // Subkind 20 can be hit only while ianim is 1 to 6; 0 and 7 or above are skipped, and a kill
      // sets it to 7, which keeps it from being hit again.
      if(ianim[onec]==0 ||ianim[onec]>6)continue;
//自機が放っているミサイルの座標を割り出し
      //0-2が対象座標  
      ex[0]=nx[onec]+5;ey[0]=ny[onec]+18;//左上座標  
      ex[1]=ex[0];ey[1]=ey[0]+9;//左下座標  
      ex[2]=ex[0]+7;ey[2]=ey[0];//右上座標
      if(myshipweaponSubColl(p,onec,20)){
	 makeExCloud(x[0],y[0],10,false);
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 21://スペシャル空中側
//一度発射したものじゃないとスルー   
      if(ianim[1]==0 ||ianim[1]>6||hd[onec]==0)continue;
      // For slot 1 at (200,40) the box spans x 238-252 and y 40-50.
      ex[0]=nx[1]+38;ey[0]=ny[1];//左上座標  
      ex[1]=ex[0];ey[1]=ey[0]+10;//左下座標  
      ex[2]=ex[0]+14;ey[2]=ey[0];//右上座標
      if(myshipweaponSubColl(p,onec,21)){
	 makeExCloud(x[0],y[0],10,false);
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 22://スペシャル2段目
      if(ianim[1]==0 ||ianim[1]>6||hd[onec]==0)continue;
      ex[0]=nx[1]+52;ey[0]=ny[1]+33;//左上座標  
      ex[1]=ex[0];ey[1]=ey[0]+5;//左下座標  
      ex[2]=ex[0]+10;ey[2]=ey[0];//右上座標
      if(myshipweaponSubColl(p,onec,22)){
	 makeExCloud(x[0],y[0],10,false);
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 24:case 25://核
      // Subkinds 24 and 25 are never hit here.
      break;
//青レーザー 
    case 30://0-2が対象座標  
      ex[0]=nx[onec]+2;ey[0]=ny[onec]+1;//左上座標  
      // Beams run from the n coordinates to the o coordinates, so the box's far corner comes from
      // ox and oy plus the sprite size.
      ex[1]=ex[0];ey[1]=oy[onec]+c1-1;//左下座標  
      ex[2]=ox[onec]+c1-2;ey[2]=ey[0]+2;//右上座標
      if(myshipweaponSubColl(p,onec,-1)){
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 31:case 32://ノーマルレーザー
      ex[0]=nx[onec]+4;ey[0]=ny[onec]+3;//左上座標  
      ex[1]=ex[0];ey[1]=oy[onec]+c1-1;//左下座標  
      ex[2]=ox[onec]+c1-2;ey[2]=ey[0]+1;//右上座標
      if(myshipweaponSubColl(p,onec,-1)){
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 33:case 34://ノーマルレーザー
      ex[0]=nx[onec]+2;ey[0]=ny[onec]+1;//左上座標  
      ex[1]=ex[0];ey[1]=oy[onec]+c1-1;//左下座標  
      ex[2]=ox[onec]+c1-2;ey[2]=ey[0]+2;//右上座標
      if(myshipweaponSubColl(p,onec,-1)){
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 35://横レーザー
      ex[0]=ox[onec]+2;ey[0]=oy[onec]+1;//左上座標  
      ex[1]=ex[0];ey[1]=ny[onec]+17-1;//左下座標  
      ex[2]=nx[onec]+14-2;ey[2]=ey[0]+2;//右上座標
      if(myshipweaponSubColl(p,onec,-1)){
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 36:case 37:case 38:case 39://縦レーザー
      // ianim picks which end of the vertical beam is on top, so the box always goes from the
      // smaller y to the larger one.
      if(ianim[onec]==0){
	ex[0]=nx[onec]+2;ey[0]=ny[onec]+1;//左上座標  
	ex[1]=ex[0];ey[1]=oy[onec]+10-1;//左下座標  
	ex[2]=ox[onec]+10-2;ey[2]=ey[0]+1;//右上座標
      }else{
	ex[0]=nx[onec]+2;ey[0]=oy[onec]+1;//左上座標  
	ex[1]=ex[0];ey[1]=ny[onec]+10-1;//左下座標  
	ex[2]=ox[onec]+10-2;ey[2]=ey[0]+1;//右上座標
      }
      if(myshipweaponSubColl(p,onec,36)){
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 40:case 41:case 42:case 43://横レーザー
      ex[0]=nx[onec]+3;ey[0]=ny[onec]+1;//左上座標  
      ex[1]=ex[0];ey[1]=ey[0]+16+2-1;//左下座標  
      ex[2]=ox[onec]+16+2-2;ey[2]=ey[0]+1;//右上座標
      if(myshipweaponSubColl(p,onec,40)){
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 44:case 45://固定型ビーム全体
    case 46:case 47://追尾型ビーム全体
      // Fixed and homing beams are boxed only when they are exactly horizontal or vertical;
      // otherwise ex and ey keep the values from the object checked before.
      if(ny[onec]==oy[onec]){
	if(nx[onec]<ox[onec]){
	  ex[0]=nx[onec]+1;ey[0]=ny[onec]+1;//左上座標  
	  ex[1]=ex[0];ey[1]=oy[onec]+c2-1;//左下座標  
	  ex[2]=ox[onec]+c2-1;ey[2]=ey[0]+1;//右上座標
	}else{
	  ex[0]=ox[onec]+1;ey[0]=oy[onec]+1;//左上座標  
	  ex[1]=ex[0];ey[1]=ny[onec]+c2-1;//左下座標  
	  ex[2]=nx[onec]+c2-1;ey[2]=ey[0]+1;//右上座標
	}
      }else if(nx[onec]==ox[onec]){
	if(ny[onec]>oy[onec]){
	  ex[0]=ox[onec]+1;ey[0]=oy[onec]+1;//左上座標  
	  ex[1]=ex[0];ey[1]=ny[onec]+c2-1;//左下座標  
	  ex[2]=nx[onec]+c2-1;ey[2]=ey[0]+1;//右上座標
	}else{
	  ex[0]=nx[onec]+1;ey[0]=ny[onec]+1;//左上座標  
	  ex[1]=ex[0];ey[1]=oy[onec]+c2-1;//左下座標  
	  ex[2]=ox[onec]+c2-1;ey[2]=ey[0]+1;//右上座標
	}
      }
      if(myshipweaponSubColl(p,onec,44)){
	 if(p==0&&missLank==0||p==1){
	   return true;
	 }
      }
      break;
    case 48:case 49:case 50:case 51://小旧タイプビーム
      //0-2が対象座標  
      ex[0]=nx[onec];ey[0]=ny[onec];//左上座標  
      ex[1]=ex[0];ey[1]=ny[onec]+c2-1;//左下座標  
      ex[2]=nx[onec]+c2-1;ey[2]=ey[0];//右上座標
      if(myshipweaponSubColl(p,onec,48)){
	if(p==0&&missLank==0||p==1){
	  return true;
	}
      }
      break;
    }
  }
  return false;
}

//敵自機の武器と敵グループ座標の判定作業
private boolean myshipweaponSubColl(int p,int onec,int spbaco){
  if(p==0){//ショットの当たり判定
    if(missLank==0){
      // Edges are inclusive here, unlike item pickup, so touching boxes count as a hit.
      if((y[0]>=ey[0]&&y[0]<=ey[1]||ey[0]>=y[0]&&ey[0]<=y[1]||
	  y[1]>=ey[0]&&y[1]<=ey[1]||ey[1]>=y[0]&&ey[1]<=y[1])&&
	 (x[0]>=ex[0]&&x[0]<=ex[2]||ex[0]>=x[0]&&ex[0]<=x[2]||
	  x[2]>=ex[0]&&x[2]<=ex[2]||ex[2]>=x[0]&&ex[2]<=x[2])){//一応全部なめて
	// Damage is taken on every overlap, even when the object survives, and the call still returns
	// true.
	hd[onec]-=missPower;
	if(hd[onec]<=0){
	  // A spbaco 20 kill pays pnt times 100 and leaves the object alive, falling with vely 2 and
	  // ianim 7.
	  if(spbaco==20){//スペシャルミサイルとの当たり判定
	    ianim[onec]=7;
	    velx[onec]=0;vely[onec]=2;
	    addScore(pnt[onec]*100);
	    return true;
	  }
	  // Kills of 21 and 22 reset the object rather than removing it.
	  if(spbaco==21||spbaco==22){//次の爆発雲生成
	    makeExCloud(x[0],y[0],10,false);
	    hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	    addScore(pnt[onec]);
	    return true;
	  }
	  if(spbaco>0){
	    decFormMember(onec);                         //近寄り陣形の場合
	    // When subkind equals spbaco the kill only explodes; any other subkind drops an item of
	    // that subkind.
	    if(subkind[onec]==spbaco){//アイテムソースみたいなものかアイテムなの判定
	      makeExCloud(nx[onec],ny[onec],10,false);
	    }else{
	      makeItem(nx[onec],ny[onec],subkind[onec]);
	    }
	  }else{
	    makeExCloud(nx[onec],ny[onec],10,false);
	  }
	  addScore(pnt[onec]);
	  // killObj comes last because the code above still reads nx, ny, subkind and pnt from the
	  // slot.
	  killObj(onec);
	}
	return true;
      }
    }else 
    if(missLank==1){
      if((y[0]>=ey[0]&&y[0]<=ey[1]||ey[0]>=y[0]&&ey[0]<=y[1]||
	  y[1]>=ey[0]&&y[1]<=ey[1]||ey[1]>=y[0]&&ey[1]<=y[1])&&
	 (x[0]>=ex[0]&&x[0]<=ex[2]||ex[0]>=x[0]&&ex[0]<=x[2]||
	  x[2]>=ex[0]&&x[2]<=ex[2]||ex[2]>=x[0]&&ex[2]<=x[2])){//一応全部なめて
	hd[onec]-=missPower;
	if(hd[onec]<=0){
	  if(spbaco==20){//スペシャルミサイルとの当たり判定
	    makeExCloud(x[0],y[0],10,false);
	    ianim[onec]=7;
	    velx[onec]=0;vely[onec]=2;
	    addScore(pnt[onec]*100);
	    return true;
	  }
	  if(spbaco==21||spbaco==22){//次の爆発雲生成
	    makeExCloud(x[0],y[0],10,false);
	    hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	    addScore(pnt[onec]);
	    return true;
	  }
	  if(spbaco>0){
	    decFormMember(onec);                         //近寄り陣形の場合
	    if(subkind[onec]==spbaco){//アイテムソースみたいなものかアイテムなの判定
	      makeExCloud(nx[onec],ny[onec],10,false);
	    }else{
	      makeItem(nx[onec],ny[onec],subkind[onec]);
	    }
	  }else{
	    makeExCloud(nx[onec],ny[onec],10,false);
	  }
	  addScore(pnt[onec]);
	  killObj(onec);
	}
	return true;
      }
    }else if(missLank==2){
      if((y[0]>=ey[0]&&y[0]<=ey[1]||ey[0]>=y[0]&&ey[0]<=y[1]||
	 y[1]>=ey[0]&&y[1]<=ey[1]||ey[1]>=y[0]&&ey[1]<=y[1])&&
	 (x[0]>=ex[0]&&x[0]<=ex[2]||ex[0]>=x[0]&&ex[0]<=x[2]||
	 x[2]>=ex[0]&&x[2]<=ex[2]||ex[2]>=x[0]&&ex[2]<=x[2])){//一応全部なめて
	hd[onec]-=missPower;
	if(hd[onec]<=0){
	  if(spbaco==20){//スペシャルミサイルとの当たり判定
	    makeExCloud(x[0],y[0],10,false);
	    ianim[onec]=7;
	    velx[onec]=0;vely[onec]=2;
	    addScore(pnt[onec]*100);
	    return true;
	  }
	  if(spbaco==21||spbaco==22){//次の爆発雲生成
	    makeExCloud(x[0],y[0],10,false);
	    hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	    addScore(pnt[onec]);
	    return true;
	  }
	  if(spbaco>0){
	    decFormMember(onec);                         //近寄り陣形の場合
	    if(subkind[onec]==spbaco){//アイテムソースみたいなものかアイテムなの判定
	      makeExCloud(nx[onec],ny[onec],10,false);
	    }else{
	      makeItem(nx[onec],ny[onec],subkind[onec]);
	    }
	  }else{
	    makeExCloud(nx[onec],ny[onec],10,false);
	  }
	  addScore(pnt[onec]);
	  killObj(onec);
	}
	return true;
      }
    }
  }else{//ボムの当たり判定
    if((y[0]>=ey[0]&&y[0]<=ey[1]||ey[0]>=y[0]&&ey[0]<=y[1]||
	y[1]>=ey[0]&&y[1]<=ey[1]||ey[1]>=y[0]&&ey[1]<=y[1])&&
       (x[0]>=ex[0]&&x[0]<=ex[2]||ex[0]>=x[0]&&ex[0]<=x[2]||
	x[2]>=ex[0]&&x[2]<=ex[2]||ex[2]>=x[0]&&ex[2]<=x[2])){//一応全部なめて
      // The bomb uses bombPower and has no missLank check.
      hd[onec]-=bombPower;
      if(hd[onec]<=0){
	if(spbaco==20){//スペシャルミサイル下向きとの当たり
	  makeExCloud(x[0],y[0],10,false);
	  ianim[onec]=7;
	  velx[onec]=0;vely[onec]=2;
	  addScore(pnt[onec]*100);
	  return true;
	}
	if(spbaco==21||spbaco==22){//次の爆発雲生成
	  makeExCloud(x[0],y[0],10,false);
	  hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	  addScore(pnt[onec]);
	  return true;
	}
	if(spbaco>0){
	  decFormMember(onec);                         //近寄り陣形の場合
	  if(subkind[onec]==spbaco){//アイテムソースみたいなものかアイテムなの判定
	    makeExCloud(nx[onec],ny[onec],10,false);
	  }else{
	    makeItem(nx[onec],ny[onec],subkind[onec]);
	  }
	}else{
	  makeExCloud(nx[onec],ny[onec],10,false);
	}
	addScore(pnt[onec]);
	killObj(onec);
      }
      return true;
    }
  }//p判定終了
  return false;
}

/*線分と線分の交差判定
端点同士が接しているだけの場合は交差としない*/
private boolean intersec(int ax1,int ay1,int ax2,int ay2,int bx1,int by1,int bx2,int by2){
  //端点同士の一致
    if ((ax2 == bx1) && (ay2 == by1)) return false;
    if ((ax1 == bx2) && (ay1 == by2)) return false;
    //Ｘ同士，Ｙ同士の包含関係
    if (ax1 >= ax2) {
	if (ax1 < bx1 && ax1 < bx2 || ax2 > bx1 && ax2 > bx2) return false;
    }else{
	if (ax2 < bx1 && ax2 < bx2 || ax1 > bx1 && ax1 > bx2) return false;
    }
    if (ay1 >= ay2) {
	if (ay1 < by1 && ay1 < by2 || ay2 > by1 && ay2 > by2) return false;
    }else{
	if (ay2 < by1 && ay2 < by2 || ay1 > by1 && ay1 > by2) return false;
    }
    // tp1 and tp2 give which side of line a each end of b lies on; same sign means both ends are
    // on one side. A zero counts as touching, so an end on the line is a cross. The products can
    // overflow int when coordinates are large.
    int tp1 = (ax1 - ax2) * (by1 - ay1) + (ay1 - ay2) * (ax1 - bx1);
    int tp2 = (ax1 - ax2) * (by2 - ay1) + (ay1 - ay2) * (ax1 - bx2);
    if (tp1 * tp2 > 0) return false;
    tp1 = (bx1 - bx2) * (ay1 - by1) + (by1 - by2) * (bx1 - ax1);
    tp2 = (bx1 - bx2) * (ay2 - by1) + (by1 - by2) * (bx1 - ax2);
    if (tp1 * tp2 > 0) return false;
    return true;
}
}

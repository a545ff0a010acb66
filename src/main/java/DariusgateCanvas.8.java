import com.nokia.mid.ui.FullCanvas;

final class DariusgateCanvas extends FullCanvas
          implements Runnable{

private static short eneAmap[][]=new short[66][2];
private static short eneForm[][]=new short[5][7];
private static int frmCounter=0;
private static int ST=-1;

private static int nx[]=new int[40];
private static int ny[]=new int[40];
private static int ox[]=new int[40];
private static int oy[]=new int[40];
private static int velx[]=new int[40];
private static int vely[]=new int[40];
private static short kind[]=new short[40];
private static short subkind[]=new short[40];
private static short subkind2[]=new short[40];
private static short pnt[]=new short[40];
private static short hd[]=new short[40];
private static short form[]=new short[40];
private static short ianim[]=new short[40];
private static short ofanim[]=new short[40];

private static int roundLevel=1;
private static int missLank=0;
private static int missLevel=0;
private static int bombLank=0;
private static int bombLevel=0;

private static int missCnt=0;


private static int idx_start_amap=0;
private static int idx_amap_480=0;
private static int w_start_amap=0;






    private void makeEnemy(){
        short start=0;
        int esoko=0;
        int eform=0;
        // Spawning runs only when the scroll is tile-aligned (w_start_amap is 0) and ST is 0.
        // Otherwise the same column would spawn again on every frame it stays current.
        if(w_start_amap !=0) return;
        if(ST != 0) return;
        // The map column that is due to spawn, offset by 16 and then by -1. idx_amap_480 counts
        // 80-column pages, so page 2 with idx_start_amap 5 gives 5+160+16-1 = 180. The cast to
        // short wraps once the sum passes 32767.
        start=(short)(idx_start_amap + idx_amap_480 * 10 *8 + 16);
        start -= 1;
        int x=0;
        int y=0;

        for(int n=0;n<66;n++){
            // The low 12 bits of an eneAmap entry are the map column and bits 12-15 are the row.
            // Several entries can share a column, and each one spawns its own enemy in the same
            // frame.
            if((eneAmap[n][0] & 0xfff)==start){
                eform=searchForm();
                // With no free formation slot, only this entry is skipped. Later entries in the
                // same column still get their chance.
                if(eform < 0) continue;
                switch(eneAmap[n][1]){
                         case 1://ZAKO1
                                eneForm[eform][0]=1;    //patern
                                eneForm[eform][1]=0;    //patern_counter
                                // Column minus (start-16) is 15, so x = w_start_amap + 120, which
                                // is 15 tiles of 8 pixels ahead of the scroll origin.
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                eneForm[eform][2]=(short)x;
                                // The row takes 8-pixel tiles below a 24-pixel top band. For
                                // example, row 3 gives y = 48.
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                eneForm[eform][3]=(short)y;
                                eneForm[eform][4]=0;    //Auxiliary
                                eneForm[eform][5]=0;
                                eneForm[eform][6]=3000;
                                // The pattern counter has just been set to 0, so this return and
                                // the >=15 test below cannot fire here. The spawn always gets
                                // subkind 36.
                                if(eneForm[eform][1] >15){
                                    return;
                                }
                                esoko=searchFree();
                                // A full object table ends the whole scan, so the entries still
                                // left in this column are dropped for this tick.
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                nx[esoko]=(int)eneForm[eform][2];
                                ny[esoko]=(int)eneForm[eform][3];
                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=300;
                                hd[esoko]=1;
                                form[esoko]=(short)eform;
                                velx[esoko]=-6;
                                // Enemies spawned in the lower part of the screen (y more than 76)
                                // start drifting upward, and the others drift downward, at 5
                                // pixels per step.
                                if(ny[esoko] -24 > 52){
                                    ianim[esoko]=0;
                                    vely[esoko]=-1;
                                    
                                }else{
                                    ianim[esoko]=1;
                                    vely[esoko]=1;
                                }
                                vely[esoko]*=5;
                                ofanim[esoko]=0;

                                if(eneForm[eform][1]>=15)
                                    subkind[esoko]=(short)(36+random(4));
                                else
                                    subkind[esoko]=(short)36;
                                break;

                         case 2://ZAKO2
                                eneForm[eform][0]=2;    //patern
                                eneForm[eform][1]=0;    //patern_counter
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                eneForm[eform][2]=(short)x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                eneForm[eform][3]=(short)y;
                                eneForm[eform][4]=0;    //Auxiliary
                                eneForm[eform][5]=0;
                                eneForm[eform][6]=30000;

                                if(eneForm[eform][1] >30) return;

                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                nx[esoko]=(int)eneForm[eform][2];
                                ny[esoko]=(int)eneForm[eform][3];
                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=3000;
                                hd[esoko]=6;
                                form[esoko]=(short)eform;
                                velx[esoko]=-4;
                                vely[esoko]=0;
                                ianim[esoko]=0;
                                ofanim[esoko]=0;

                                if(eneForm[eform][1]>=30)
                                    subkind[esoko]=(short)(40+random(4));
                                else
                                    subkind[esoko]=(short)40;

                                break;

                         case 3://ZAKO3
                                eneForm[eform][0]=3;    //patern
                                eneForm[eform][1]=0;    //patern_counter
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                eneForm[eform][2]=(short)x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                eneForm[eform][3]=(short)y;
                                eneForm[eform][4]=0;    //Auxiliary
                                eneForm[eform][5]=0;
                                eneForm[eform][6]=6000;
                                if(eneForm[eform][1] >15) return;

                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                nx[esoko]=(int)eneForm[eform][2];
                                ny[esoko]=(int)eneForm[eform][3];
                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=600;
                                hd[esoko]=1;
                                form[esoko]=(short)eform;
                                velx[esoko]=-6;

                                vely[esoko]=0;
                                if(ny[esoko]<76)
                                ianim[esoko]=0;
                                else
                                ianim[esoko]=1;
                                ofanim[esoko]=0;
                                subkind2[esoko]=0;

                                if(eneForm[eform][1]>=15)
                                    subkind[esoko]=(short)(44+random(4));
                                else
                                    subkind[esoko]=(short)44;
                                break;

                         case 4://ZAKO4
                                eneForm[eform][0]=4;    //patern
                                eneForm[eform][1]=0;    //patern_counter
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                eneForm[eform][2]=(short)x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                eneForm[eform][3]=(short)y;
                                eneForm[eform][4]=0;    //Auxiliary
                                eneForm[eform][5]=0;
                                eneForm[eform][6]=8000;

                                if(eneForm[eform][1] >15) return;

                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                nx[esoko]=(int)eneForm[eform][2];
                                ny[esoko]=(int)eneForm[eform][3];
                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=800;
                                hd[esoko]=1;
                                form[esoko]=(short)eform;
                                velx[esoko]=-6;
                                vely[esoko]=0;
                                ianim[esoko]=0;
                                ofanim[esoko]=0;

                                if(eneForm[eform][1]>=15)
                                    subkind[esoko]=(short)(48+random(4));
                                else
                                    subkind[esoko]=(short)48;
                                break;

                         // Cases 5 to 8 take no formation slot, but searchForm has already run and
                         // its result is not used. When every formation slot is full, these
                         // enemies are skipped as well.
                         case 5://DAIOH
                            
                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                nx[esoko]=x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                ny[esoko]=y;

                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=1000;
                                hd[esoko]=4;
                                form[esoko]=(short)0;
                                velx[esoko]=-2;
                                vely[esoko]=0;
                                subkind[esoko]=(short)31;
                                // subkind2 picks a variant from the spawn height: 2 when y < 76
                                // (the upper half), otherwise 0.
                                if(ny[esoko] < 76) subkind2[esoko]=2;
                                else    subkind2[esoko]=0;

                                ianim[esoko]=0;
                                ofanim[esoko]=0;
                                break;
                         case 6://DDS
                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                nx[esoko]=x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                ny[esoko]=y;

                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=2000;
                                hd[esoko]=4;
                                form[esoko]=(short)0;
                                velx[esoko]=-2;
                                vely[esoko]=0;
                                subkind[esoko]=(short)34;

                                ianim[esoko]=0;
                                ofanim[esoko]=0;
                                break;
                         case 7://MACE
                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                nx[esoko]=x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                ny[esoko]=y;

                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=8000;
                                hd[esoko]=16;
                                form[esoko]=(short)0;
                                velx[esoko]=-2;
                                vely[esoko]=4;
                                subkind[esoko]=(short)35;

                                ianim[esoko]=0;
                                ofanim[esoko]=0;
                                break;
                         case 8://TEN
                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                nx[esoko]=x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                ny[esoko]=y;

                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=8000;
                                hd[esoko]=16;
                                form[esoko]=(short)0;
                                velx[esoko]=-4;
                                vely[esoko]=0;
                                subkind[esoko]=(short)30;

                                ianim[esoko]=0;
                                ofanim[esoko]=0;
                                break;

                     }

                     
            }


        }


    }




/**
 * Rolls whether the enemy of subkind wepnum fires this time. rnd is in 0..99, so "rnd <= 30" is a
 * 31% chance. Levels outside 1..5 and other subkinds never fire. The 36-43 group never fires on
 * round 1.
 */
private boolean getProbavilityEWeapon(short wepnum){
    boolean ret=false;
    int rnd=0;

    rnd=random(100);
    switch(wepnum){
        case 30:
        case 31:    
        case 32:    
        case 33:    
        case 34:    
            if(roundLevel == 1){
                if(rnd <= 30) ret=true;
            }else
            if(roundLevel == 2){
                if(rnd <= 50) ret=true;
            }else
            if(roundLevel == 3){
                if(rnd <= 70) ret=true;
            }else
            if(roundLevel == 4){
                if(rnd <= 90) ret=true;
            }else
            if(roundLevel == 5){
                if(rnd <= 95) ret=true;
            }
            break;
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
            ret=false;
            if(roundLevel == 1){
                ret=false;
            }else
            if(roundLevel == 2){
                if(rnd <= 30) ret=true;
            }else
            if(roundLevel == 3){
                if(rnd <= 50) ret=true;
            }else
            if(roundLevel == 4){
                if(rnd <= 70) ret=true;
            }else
            if(roundLevel == 5){
                if(rnd <= 90) ret=true;
            }

            break;
                 default:
                    ret=false;
                    break;
    } // switchEnd
    return ret;
}

/**
 * Spawns a shot (kind 6) from object chr. id picks one direction out of the pattern for that
 * subkind. A subkind with no case here still gets a slot, with position and velocity left over
 * from its previous user.
 */
private void makeEWeapon(int chr,int id){
    int esoko=0;
    int spd=0;

        esoko=searchFree();
        if(esoko < 0) return;

        kind[esoko]=6;
        subkind[esoko]=0;
        ianim[esoko]=0;
        ofanim[esoko]=0;
        // subkind[esoko] was just set to 0 above, so chr must not be esoko. Object 0 is the
        // player, and its position is read as the aim target.
        switch(subkind[chr]){


            case 20:
                  nx[esoko]=nx[chr]+5;
                  ny[esoko]=ny[chr]+22;
                  ox[esoko]=nx[esoko];
                  oy[esoko]=ny[esoko];
                  if(id==1){
                    velx[esoko]=-4;
                    vely[esoko]=-3;
                  }else
                  if(id==2){
                    velx[esoko]=-4;
                    vely[esoko]=-1;
                  }else
                  if(id==3){
                    velx[esoko]=-4;
                    vely[esoko]=1;
                  }else
                  if(id==4){
                    velx[esoko]=-4;
                    vely[esoko]=3;
                  }else{
                    velx[esoko]=-4;
                    vely[esoko]=-3;
                  }
                  break;

            case 30:
                  // aimed shot toward the player
                  ox[esoko]=nx[chr];
                  oy[esoko]=ny[chr];
                  subkind[esoko]=1;
                  // Shot speed grows with the round. For example, roundLevel 3 gives spd 6.
                  spd=4+(roundLevel-1);
                  // The player's centre is taken as nx[0]+8, ny[0]+5. When the player is straight
                  // above or below the shooter, the shot goes straight up at spd and starts 16
                  // pixels higher.
                  if(nx[0]+8-ox[esoko] == 0){
                    velx[esoko]=0;
                    vely[esoko]=-1*spd;
                    nx[esoko]=ox[esoko];
                    ny[esoko]=oy[esoko]-16;
                  }else
                  if(ny[0]+5-oy[esoko] >= 0){
                    if(nx[0]+8 >= ox[esoko]){
                      velx[esoko]=spd;
                      nx[esoko]=ox[esoko]+16;
                    }else{
                      velx[esoko]=-1*spd;
                      nx[esoko]=ox[esoko]-16;
                    }
                    vely[esoko]=0;
                    ny[esoko]=oy[esoko];
                  }else{
                    // Aimed shot: velx holds the slope dy*100/dx, scaled by 100 to keep integer
                    // precision. The divisor is nonzero here because the dx == 0 case was taken
                    // earlier. The start x moves along that slope from a point 16 above the
                    // shooter.
                    velx[esoko]=(ny[0]+5-oy[esoko])*100/(nx[0]+8-ox[esoko]);
                    vely[esoko]=-1*spd;
                    // velx is nonzero on this branch, because a dx of zero was handled before. It
                    // can still round to 0 when |dy*100| < |dx|, and then this division throws.
                    nx[esoko]=(-16+ox[esoko]*velx[esoko]/100)*100/velx[esoko];
                    ny[esoko]=oy[esoko]-16;
                  }
                  break;
            
            case 31:
            case 32:
                  nx[esoko]=nx[chr];
                  ny[esoko]=ny[chr];
                  ox[esoko]=nx[esoko];
                  oy[esoko]=ny[esoko];
                  if(id==1){
                    velx[esoko]=-6;
                    vely[esoko]=6;
                  }else
                  if(id==2){
                    velx[esoko]=0;
                    vely[esoko]=6;
                  }else
                  if(id==3){
                    velx[esoko]=-6;
                    vely[esoko]=-6;
                  }else{
                    velx[esoko]=0;
                    vely[esoko]=-6;
                  }
                  break;
              case 33:
              case 34:
                  nx[esoko]=nx[chr];
                  ny[esoko]=ny[chr];
                  ox[esoko]=nx[esoko];
                  oy[esoko]=ny[esoko];
                  if(id==1){
                    velx[esoko]=-2;
                    vely[esoko]=-6;
                  }else
                  if(id==2){
                    velx[esoko]=-6;
                    vely[esoko]=-6;
                  }else
                  if(id==3){
                    velx[esoko]=-6;
                    vely[esoko]=-2;
                  }else{
                    velx[esoko]=-2;
                    vely[esoko]=-6;
                  }
                  break;
              case 36:
              case 37:
              case 38:
              case 39:
                  nx[esoko]=nx[chr];
                  ny[esoko]=ny[chr];
                  ox[esoko]=nx[esoko];
                  oy[esoko]=ny[esoko];
                  velx[esoko]=-6;
                  vely[esoko]=0;

                  break;
              case 40:
              case 41:
              case 42:
              case 43:
                  nx[esoko]=nx[chr];
                  ny[esoko]=ny[chr];
                  ox[esoko]=nx[esoko];
                  oy[esoko]=ny[esoko];
                  velx[esoko]=-6;
                  if(id == 1){
                    vely[esoko]=0;
                  }else
                  if(id == 2){
                    vely[esoko]=-5;
                  }else{
                    vely[esoko]=5;
                  }

                  break;
        }
}








/**
 * Fires one player missile (kind 2, subkind 1) from the nose of the player, 17 pixels right of
 * nx[0]. At missLank 2 the start y is raised according to missLevel. A missLevel outside 0..4
 * leaves the slot's old position in place.
 */
private void makeMissile(){
    int esoko=0;

        esoko=searchFree();
        if(esoko < 0) return;

        kind[esoko]=2;
        subkind[esoko]=1;

        if(missLank == 2){
            if(missLevel == 0){
                nx[esoko]=nx[0]+17;
                ny[esoko]=ny[0]-6+5;
            }else
            if(missLevel == 1){
                nx[esoko]=nx[0]+17;
                ny[esoko]=ny[0]-10+5;
            }else
            if(missLevel == 2){
                nx[esoko]=nx[0]+17;
                ny[esoko]=ny[0]-10+5;
            }else
            if(missLevel == 3){
                nx[esoko]=nx[0]+17;
                ny[esoko]=ny[0]-16+5;
            }else
            if(missLevel == 4){
                nx[esoko]=nx[0]+17;
                ny[esoko]=ny[0]-16+5;
            }
        }else{
            nx[esoko]=nx[0]+17;
            ny[esoko]=ny[0]+5;
        }
        ox[esoko]=nx[esoko];
        oy[esoko]=ny[esoko];
        // missRange is indexed by [missLank][missLevel], so both must stay inside its bounds.
        // Element 1 is the horizontal speed.
        velx[esoko]=missRange[missLank][missLevel][1];
        vely[esoko]=0;
        ianim[esoko]=0;
        ofanim[esoko]=0;
        missCnt +=1;


}

/**
 * bombLank 0, 1 and 2 give 1, 2 and 4 bombs, and any other value gives 1. Each bomb n goes out
 * diagonally from a corner of the player: down-right, up-right, down-left, up-left.
 */
private void makeBomb(){

    int esoko=0;
    int cnt;

        cnt=0;
        if(bombLank==0){
                cnt=1;
        }else
        if(bombLank==1){
                cnt=2;
        }else
        if(bombLank==2){
                cnt=4;
        }else
                cnt=1;

        for(int n=0;n<cnt;n++){
            esoko=searchFree();
            // Running out of slots stops the burst part-way, so fewer bombs than cnt can come out.
            if(esoko < 0) return;

            int w=0,h=0;
            if(n == 0){
                w=16;
                h=10;
                velx[esoko]=bombRange[bombLank][bombLevel][1];
                vely[esoko]=bombRange[bombLank][bombLevel][1];
            }else
            if(n == 1){
                w=16;
                h=0;
                velx[esoko]=bombRange[bombLank][bombLevel][1];
                vely[esoko]=-1*bombRange[bombLank][bombLevel][1];
            }else
            if(n == 2){
                w=-3;
                h=10;
                velx[esoko]=-1*bombRange[bombLank][bombLevel][1];
                vely[esoko]=bombRange[bombLank][bombLevel][1];
            }else
            if(n == 3){
                w=-3;
                h=0;
                velx[esoko]=-1*bombRange[bombLank][bombLevel][1];
                vely[esoko]=-1*bombRange[bombLank][bombLevel][1];
            }else{
                w=16;
                h=10;
                velx[esoko]=bombRange[bombLank][bombLevel][1];
                vely[esoko]=bombRange[bombLank][bombLevel][1];
            }
            kind[esoko]=2;
            subkind[esoko]=2;

            nx[esoko]=nx[0]+w;
            ny[esoko]=ny[0]+h;
            ox[esoko]=nx[esoko];
            oy[esoko]=ny[esoko];

            // subkind2 records the bomb's index from 1, i.e. which diagonal it flies on.
            subkind2[esoko]=(short)(1+n);
            ianim[esoko]=0;
            ofanim[esoko]=0;

        }
}

private void makeItem(int _nx,int _ny,short subk){

    int esoko=0;
        esoko=searchFree();
        if(esoko >= 0){
                kind[esoko]=3;
                nx[esoko]=_nx;
                ny[esoko]=_ny;
                ianim[esoko]=0;
                velx[esoko]=-2;
                // The drift direction flips by frame parity, so items dropped in alternate frames
                // spread apart.
                if((frmCounter & 1) == 0)
                 vely[esoko]=1;
                else
                 vely[esoko]=-1;

                // Maps the enemy variant that dropped the item to the item type. The variants
                // above the base (+1, +2, +3) give items 6, 5 and 4, and 99 gives 7. Any other
                // subk leaves the slot's old subkind in place.
                switch(subk){
                    case 37:
                    case 41:
                    case 45:
                    case 49:
                            subkind[esoko]=6;
                                break;
                    case 38:
                    case 42:
                    case 46:
                    case 50:
                            subkind[esoko]=5;
                                break;
                    case 39:
                    case 43:
                    case 47:
                    case 51:
                            subkind[esoko]=4;
                                break;
                    case 99:
                            subkind[esoko]=7;
                        break;
                }

        }

}

private void makeExCloud(int _nx,int _ny,int subk,boolean keep){

    int esoko=0;

        // keep turns object 0 (the player slot) itself into the cloud instead of taking a free
        // slot. ox and oy are set, but ofanim is not reset.
        if(keep==true){
            esoko=0;
            kind[esoko]=7;
            subkind[esoko]=(short)subk;
            nx[esoko]=_nx;
            ny[esoko]=_ny;
            ox[esoko]=nx[esoko];
            oy[esoko]=ny[esoko];
            velx[esoko]=-2;
            vely[esoko]=0;
            ianim[esoko]=0;
        }else{

                // With no free slot the cloud is silently not made.
                esoko=searchFree();
                if(esoko >= 0){
                        kind[esoko]=7;
                        subkind[esoko]=(short)subk;
                        nx[esoko]=_nx;
                        ny[esoko]=_ny;
                        ox[esoko]=nx[esoko];
                        oy[esoko]=ny[esoko];
                        velx[esoko]=-2;
                        vely[esoko]=0;
                        ianim[esoko]=0;
                }
        }
}

}

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

final class DariusgateCanvas extends FullCanvas implements Runnable {
    public static Graphics ofSg;

    public boolean pauseFlg = false;
    private static short[][] eneForm = new short[5][7]; // 0:編隊種類,1:カウンタ,2:x,3:y

    private static int frmCounter = 0;
    private static int SC = 0;
    // ステージ進行
    // 0:通常 1:ボス戦
    private static int ST = -1;

    private static short manual_flg = 1; // 1:マニュアル 0:ミサイルのみオート

    // メッセージ関連
    private static short info_cou;
    private static short info_st;

    private static String[] wrnStr = new String[3];
    private static int max_wrn_line = 0;

    private static int[] nx = new int[40];
    private static int[] ny = new int[40];
    private static int[] ox = new int[40];
    private static int[] oy = new int[40];
    private static int[] velx = new int[40];
    private static int[] vely = new int[40];
    private static short[] kind = new short[40];
    private static short[] subkind = new short[40];
    private static short[] subkind2 = new short[40];
    private static short[] pnt = new short[40];
    private static short[] hd = new short[40];
    private static short[] form = new short[40];
    private static short[] ianim = new short[40];
    private static short[] ofanim = new short[40];

    private byte hit_flg = 0;

    // 描画対象のオブジェクト番号
    private static int[] sd;
    private static int sdnum;

    private static int over = 0;
    private static int myshipLeft = 3;
    private static int roundLevel = 1;
    private static int missLank = 0;
    private static int missLevel = 0;
    private static int bombLank = 0;
    private static int bombLevel = 0;
    private static int armLevel = 0;
    private static int snddatano = -1;

    // 発射できるミサイル数
    private static int missMax = 0;
    // 発射したミサイル数
    private static int missCnt = 0;
    // 自動発射間隔
    private static int missAutoFrame = 0;
    private static int missAutoFrameMax = 0;
    // ミサイルの威力
    private static int missPower = 0;
    // 自動発射カウンタの増分
    private static int missAutoVel = 0;

    private static int bombPower = 0;
    private static int bombAutoFrame = 0;
    private static int bombAutoFrameMax = 0;
    private static int bombAutoVel = 0;

    private static int idx_start_amap = 0, store_idx_start_amap = 0,
                    idx_amap_480 = 0, w_start_amap = 0;

    private static long stime = 0, ntime = 0, maxtime = 0, wstime = 0,
                    wntime = 0;

    // 無敵カウンタ
    private static short inv_flg = 0;
    private static int loopCnt = 0;

    // 背景の赤成分
    private static int bgcol_red = 0;
    private static byte bgcol_flg = 0;

    /*
     * ゲームを最初から始めます。
     */
    public void gameinit() {
        System.gc();
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 0, 128, 128);
        ST = 0;
        SC = 0;

        myshipLeft = 3;
        roundLevel = 1;
        missLank = 0;
        missLevel = 0;
        bombLank = 0;
        bombLevel = 0;
        armLevel = 0;
        missAutoFrame = 0;
        bombAutoFrame = 0;
        hit_flg = 0;

        short a_c;
        for (a_c = 0; a_c < eneForm.length; a_c++) {
            // number=0⇒なし
            eneForm[a_c][0] = 0;
        }

        missCnt = 0;
        // The weapon stats are looked up by rank and level. missLank and missLevel must be valid
        // indices into missRange, and the same applies to bombRange.
        missMax = missRange[missLank][missLevel][0];
        missAutoVel = missRange[missLank][missLevel][1];
        missPower = missRange[missLank][missLevel][2];
        missAutoFrameMax = missRange[missLank][missLevel][3];
        bombAutoFrameMax = bombRange[bombLank][bombLevel][0];
        bombAutoVel = bombRange[bombLank][bombLevel][1];
        bombPower = bombRange[bombLank][bombLevel][2];

        store_idx_start_amap = 0;
        idx_start_amap = 0;
        w_start_amap = 0;
        idx_amap_480 = 0;

        // Slot 0 is skipped because the loop stops at a_c > 0. Slot 0 is always the player's ship
        // and is set up just below. The loop clears kind, position, speed, points, hd and
        // animation for slots 39 down to 1. It does not reset ox, oy, form or subkind2; every
        // spawn path shown writes those fields itself.
        for (a_c = 40 - 1; a_c > 0; a_c--) {
            vely[a_c] = velx[a_c] = ny[a_c] = nx[a_c] = 0;
            pnt[a_c] = subkind[a_c] = kind[a_c] = 0;
            hd[a_c] = ofanim[a_c] = ianim[a_c] = 0;
        }

        // 1機目出現
        kind[0] = 1;
        nx[0] = 4;
        ny[0] = 76;
        velx[0] = 4;
        vely[0] = 4;
        ianim[0] = 0;
        ofanim[0] = 0;
        pnt[0] = 0;
        myshipLeft = 3;

        info_cou = info_st = 0;
        over = 0;
        pauseFlg = false;
        StopPhrase();

        snddatano = 1;
        PlayPhrase(0, 64);
        inv_flg = 60 / 2;
    }

    public void bgameinit() {
        System.gc();
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 0, 128, 128);
        ofSg.setClip(8, 0, 128, 128);
        ST = 1;
        missAutoFrame = 0;
        bombAutoFrame = 0;
        ntime = stime = wntime = wstime = 0L;
        // The wntime and wstime values set on the previous line are overwritten here. Only wntime
        // = 10 s and maxtime = 5 s take effect.
        wntime = 10 * 1000;
        maxtime = 5 * 1000;
        inv_flg = 60 / 2;
        hit_flg = 0;

        bgcol_red = 0;
        bgcol_flg = 0;

        short a_c;
        for (a_c = 0; a_c < eneForm.length; a_c++) {
            // number=0⇒なし
            eneForm[a_c][0] = 0;
        }

        missCnt = 0;
        missMax = missRange[missLank][missLevel][0];
        missAutoVel = missRange[missLank][missLevel][1];
        missPower = missRange[missLank][missLevel][2];
        missAutoFrameMax = missRange[missLank][missLevel][3];
        bombAutoFrameMax = bombRange[bombLank][bombLevel][0];
        bombAutoVel = bombRange[bombLank][bombLevel][1];
        bombPower = bombRange[bombLank][bombLevel][2];

        store_idx_start_amap = 0;
        idx_start_amap = 0;
        w_start_amap = 0;

        for (a_c = 40 - 1; a_c > 0; a_c--) {
            vely[a_c] = velx[a_c] = ny[a_c] = nx[a_c] = 0;
            pnt[a_c] = subkind[a_c] = kind[a_c] = 0;
            hd[a_c] = ofanim[a_c] = ianim[a_c] = 0;
        }

        // 1機目出現
        kind[0] = 1;
        nx[0] = 4;
        ny[0] = 76;
        velx[0] = 4;
        vely[0] = 4;
        ianim[0] = 0;
        ofanim[0] = 0;
        // On the boss stage, slot 0's pnt carries SC / 1000000, the millions part of the score.
        pnt[0] = (short) (SC / 1000000);

        // ボス出現
        kind[1] = 5;
        subkind[1] = 20;
        nx[1] = 81;
        ny[1] = 128;
        velx[1] = -2;
        vely[1] = -4;
        ianim[1] = 0;
        ofanim[1] = 0;

        // ボスの各部
        kind[2] = 5;
        subkind[2] = 21;
        kind[3] = 5;
        subkind[3] = 22;

        // Boss hit values and points grow with roundLevel from 1 to 5. For any other roundLevel,
        // hd and pnt for slots 1 to 3 keep the zeros written by the clearing loop.
        if (roundLevel == 1) {
            hd[1] = 120 / 2;
            pnt[1] = 1000;
            hd[2] = 60 / 2;
            pnt[2] = 3000;
            hd[3] = 60 / 2;
            pnt[3] = 3000;
        } else if (roundLevel == 2) {
            hd[1] = 240 / 2;
            pnt[1] = 2000;
            hd[2] = 120 / 2;
            pnt[2] = 6000;
            hd[3] = 120 / 2;
            pnt[3] = 6000;
        } else if (roundLevel == 3) {
            hd[1] = 360 / 2;
            pnt[1] = 3000;
            hd[2] = 180 / 2;
            pnt[2] = 9000;
            hd[3] = 180 / 2;
            pnt[3] = 9000;
        } else if (roundLevel == 4) {
            hd[1] = 480 / 2;
            pnt[1] = 4000;
            hd[2] = 240 / 2;
            pnt[2] = 12000;
            hd[3] = 240 / 2;
            pnt[3] = 12000;
        } else if (roundLevel == 5) {
            hd[1] = 960 / 2;
            pnt[1] = 5000;
            hd[2] = 480 / 2;
            pnt[2] = 24000;
            hd[3] = 480 / 2;
            pnt[3] = 24000;
        }
        info_cou = info_st = 0;
        over = 0;
        pauseFlg = false;
        StopPhrase();

        snddatano = 0;
        PlayPhrase(0, 64);
    }

    public void nextgame() {
        System.gc();
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 24, 128, 128);

        // When levelUp() returns a nonzero value, the game moves to the ending state 6 instead of
        // starting another round. Score, lives and weapon levels carry over because they are not
        // reset here.
        if (levelUp() != 0) {
            // 終了
            ofSg.setClip(8, 0, 128, 128);

            loopCnt = 0;
            ST = 6;

        } else {
            ST = 0;

            missAutoFrame = 0;
            bombAutoFrame = 0;

            hit_flg = 0;

            short a_c;
            for (a_c = 0; a_c < eneForm.length; a_c++) {
                eneForm[a_c][0] = 0;
            }

            missCnt = 0;
            missMax = missRange[missLank][missLevel][0];
            missAutoVel = missRange[missLank][missLevel][1];
            missPower = missRange[missLank][missLevel][2];
            missAutoFrameMax = missRange[missLank][missLevel][3];
            bombAutoFrameMax = bombRange[bombLank][bombLevel][0];
            bombAutoVel = bombRange[bombLank][bombLevel][1];
            bombPower = bombRange[bombLank][bombLevel][2];

            store_idx_start_amap = 0;
            idx_start_amap = 0;
            idx_amap_480 = 0;
            w_start_amap = 0;

            for (a_c = 40 - 1; a_c > 0; a_c--) {
                vely[a_c] = velx[a_c] = ny[a_c] = nx[a_c] = 0;
                pnt[a_c] = subkind[a_c] = kind[a_c] = 0;
                hd[a_c] = ofanim[a_c] = ianim[a_c] = 0;
            }

            // 1機目出現
            kind[0] = 1;
            nx[0] = 4;
            ny[0] = 76;
            velx[0] = 4;
            vely[0] = 4;
            ianim[0] = 0;
            ofanim[0] = 0;
            info_cou = info_st = 0;
            over = 0;
            pauseFlg = false;
            StopPhrase();

            snddatano = 1;
            PlayPhrase(0, 64);

            inv_flg = 60 / 2;
        }
    }

    public void bossEndInit() {
        System.gc();

        ST = 7;
        stime = 0;
        ntime = 0;

        ofSg.setClip(8, 0, 128, 128);

        StopPhrase();
        stime = System.currentTimeMillis();
        pauseFlg = false;
    }

    public void gmupdate() {

        // over is the game-over countdown. The frame on which it reaches 0 goes to high-score
        // entry when getHSLank() is positive, and to the title otherwise. The rest of the update
        // is skipped.
        if (over > 0 && --over <= 0) {

            int hsLank = getHSLank();
            if (hsLank > 0) {
                initsinit(hsLank);
            } else {
                titleinit();
            }
            return;
        }

        if (inv_flg > 0) {
            inv_flg--;
            sysinfodraw(0);
        }

        myshipManualCtrl();

        int chk = 0;

        // 編隊から敵を順に出す
        for (int recnum = 0; recnum < eneForm.length; recnum++) {

            switch (eneForm[recnum][0]) {

                case 1:

                    // Formation type 1 spawns an enemy whenever the counter is a multiple of 5.
                    // The counter stops at 15, so this gives 3 enemies. Because the counter has
                    // already been incremented, the test in the subkind line below is false only
                    // for the third spawn. That third enemy gets a random subkind from 36 to 39,
                    // and the first two get 36.
                    if (eneForm[recnum][1] < 5 * 3) {
                        eneForm[recnum][1]++;
                        if (eneForm[recnum][1] % 5 == 0) {
                            // If no free slot exists, this enemy is dropped. The formation counter
                            // has already moved on, so that spawn is not retried.
                            if ((chk = searchFree()) < 0)
                                continue;
                            kind[chk] = 4;
                            nx[chk] = (short) eneForm[recnum][2];
                            ny[chk] = (short) eneForm[recnum][3];
                            ox[chk] = nx[chk];
                            oy[chk] = ny[chk];
                            pnt[chk] = 10 * 30;
                            hd[chk] = 6 / 6;
                            form[chk] = (short) recnum;
                            velx[chk] = -2 * 3;
                            // Enemies spawned below the middle line (ny - 24 > 52, that is ny >
                            // 76) move upward, and the others move downward. The value 76 is also
                            // the y coordinate where the player's ship appears.
                            vely[chk] = 1 * 5 * (ny[chk] - 24 > 52 ? -1 : 1);
                            ianim[chk] = 0;
                            ofanim[chk] = 0;
                            subkind[chk] = (eneForm[recnum][1] < 5 * 3) ? (short) 36
                                            : (short) (36 + random(4));
                        }
                    }

                    break;

                case 2:

                    // Formation type 2 spawns every 10 frames until the counter reaches 30, which
                    // again gives 3 enemies. The last one gets a random subkind from 40 to 43.
                    // Each is worth 100 * 30 = 3000 points and has hd 6.
                    if (eneForm[recnum][1] < 5 * 3 * 2) {
                        eneForm[recnum][1]++;
                        if (eneForm[recnum][1] % (5 * 2) == 0) {
                            if ((chk = searchFree()) < 0)
                                continue;
                            kind[chk] = 4;
                            nx[chk] = (short) eneForm[recnum][2];
                            ny[chk] = (short) eneForm[recnum][3];
                            ox[chk] = nx[chk];
                            oy[chk] = ny[chk];
                            pnt[chk] = 100 * 30;
                            hd[chk] = 6;
                            form[chk] = (short) recnum;
                            velx[chk] = -2 * 2;
                            vely[chk] = 0;
                            ianim[chk] = 0;
                            ofanim[chk] = 0;
                            subkind[chk] = eneForm[recnum][1] < 5 * 3 * 2 ? (short) 40
                                            : (short) (40 + random(4));
                        }
                    }
                    break;

                case 3:

                    if (eneForm[recnum][1] < 5 * 3) {
                        eneForm[recnum][1]++;
                        if (eneForm[recnum][1] % 5 == 0) {
                            if ((chk = searchFree()) < 0)
                                continue;
                            kind[chk] = 4;
                            nx[chk] = (short) eneForm[recnum][2];
                            ny[chk] = (short) eneForm[recnum][3];
                            ox[chk] = nx[chk];
                            oy[chk] = ny[chk];
                            pnt[chk] = 20 * 30;
                            hd[chk] = 6 / 6;
                            form[chk] = (short) recnum;
                            velx[chk] = -2 * 3;
                            vely[chk] = 0;
                            // ianim records which half of the field the enemy started in: 0 above
                            // y 76, 1 at 76 or below. This type also resets subkind2, which the
                            // other formation types leave alone.
                            ianim[chk] = (ny[chk] < 76) ? (short) 0 : (short) 1;
                            ofanim[chk] = 0;
                            subkind2[chk] = 0;
                            subkind[chk] = (eneForm[recnum][1] < 5 * 3) ? (short) 44
                                            : (short) (44 + random(4));
                        }
                    }
                    break;

                case 4:

                    if (eneForm[recnum][1] < 5 * 3) {
                        eneForm[recnum][1]++;
                        if (eneForm[recnum][1] % 5 == 0) {
                            if ((chk = searchFree()) < 0)
                                continue;
                            kind[chk] = 4;
                            nx[chk] = (short) eneForm[recnum][2];
                            ny[chk] = (short) eneForm[recnum][3];
                            ox[chk] = nx[chk];
                            oy[chk] = ny[chk];
                            pnt[chk] = 20 * 40;
                            hd[chk] = 6 / 6;
                            form[chk] = (short) recnum;
                            velx[chk] = -2 * 3;
                            vely[chk] = 0;
                            ianim[chk] = 0;
                            ofanim[chk] = 0;
                            subkind[chk] = eneForm[recnum][1] < 5 * 3 ? (short) 48
                                            : (short) (48 + random(4));

                        }
                    }
                    break;

            }

        }

        sdnum = 0;
        // Slots are walked from high to low, and each live object's index is appended to sd.
        // gmdraw() reads sd back to front, so slot 0 is drawn first and the highest slot is drawn
        // on top.
        for (int recnum = 40 - 1; recnum >= 0; recnum--) {
            switch (kind[recnum]) {
                case 1:
                    sd[sdnum++] = recnum;
                    myshipCtrl();
                    // hit_flg is set by the collision checks at the end of the previous frame. A
                    // hit replaces the ship with an explosion cloud in slot 0. idx_start_amap is
                    // saved first so the map position at the moment of death is kept.
                    if (hit_flg > 0) {

                        store_idx_start_amap = idx_start_amap;

                        killObj(0);

                        vibeSw(true);

                        makeExCloud(nx[0], ny[0], 5 * 2, true);
                        hit_flg = 0;

                    } else {

                        ianim[recnum]++;
                        if (ianim[recnum] >= 2) {
                            ianim[recnum] = 0;
                            if (ofanim[recnum] == 0) {

                                ofanim[recnum] = 1;

                            } else {
                                ofanim[recnum] = 0;
                            }
                        }
                    }
                    break;
                case 2:
                    sd[sdnum++] = recnum;
                    myweaponCtrl(recnum);
                    break;
                case 3:
                    sd[sdnum++] = recnum;
                    itemsCtrl(recnum);
                    break;
                case 4:
                    sd[sdnum++] = recnum;
                    enemyCtrl(recnum);
                    break;
                case 5:
                    if (subkind[recnum] == 20) {
                        sd[sdnum++] = recnum;
                        bossCtrl(recnum);
                    } else {
                        // Boss parts with subkind 21 or 22 are only drawn here. Only the core with
                        // subkind 20 runs bossCtrl.
                        sd[sdnum++] = recnum;
                    }
                    break;
                case 6:
                    sd[sdnum++] = recnum;
                    enemyweaponCtrl(recnum);
                    break;
                case 7:

                    sd[sdnum++] = recnum;

                    // For clouds, excloudCtrl returning true ends the cloud immediately. Otherwise
                    // the cloud moves to the next subkind frame every 5 frames and is removed once
                    // subkind passes 12. In both cases, when the cloud is in slot 0, the player
                    // has lost a life.
                    if (excloudCtrl(recnum)) {

                        if (recnum == 0) {
                            LostLifeSW();
                        }

                    } else {

                        if (++ianim[recnum] >= 5) {
                            ianim[recnum] = 0;
                            ++subkind[recnum];
                            if (subkind[recnum] > 12) {
                                killObj(recnum);
                                if (recnum == 0)
                                    LostLifeSW();
                            }
                        }
                    }
                    break;
            }
        }

        if (kind[0] == 1) {
            myshipweaponCchk();
            // While inv_flg counts down, the ship ignores enemy shots, enemies and the map. It can
            // still hit enemies and collect items. Each init sets inv_flg to 30 frames.
            if (inv_flg <= 0) {
                enemyweaponCchk();
                myshipAndEnemyCchk();
                myshipAndFmapCchk();
            }
            myshipAndItemCchk();
        }

        makeEnemy();
        if (kind[0] == 1) {
            // When missiles are automatic, missAutoFrame grows by missAutoVel each frame. A
            // missile is fired once the counter reaches missAutoFrameMax. No missile is fired
            // while missCnt is at missMax.
            if (manual_flg == 0 && missCnt < missMax) {
                if (missAutoFrame >= missAutoFrameMax) {
                    makeMissile();
                    missAutoFrame = 0;
                } else {
                    missAutoFrame += missAutoVel;
                }
            }
            if (bombAutoFrame >= bombAutoFrameMax) {
                makeBomb();
                bombAutoFrame = 0;
            } else {
                // Bombs are always automatic. Their counter grows by 1 only every tenth frame (by
                // frmCounter), so bombAutoFrameMax counts in units of 10 frames.
                if ((frmCounter % 10) == 0) {
                    bombAutoFrame++;
                }
            }
        }

    }

    public void wrnupdate() {
        ianim[1]++;
        // Each frame increments ianim[1]. Typing starts only after 35 frames, so the first
        // characters appear at frame 36. At frame 155 (35 plus 120), bgameinit() switches to the
        // boss stage.
        if (ianim[1] > 25 + 10) {
            ofanim[1]++;
            if (ofanim[1] >= 1 && ofanim[1] <= 19) {
                // The text is typed out one character per frame. Within this branch, ofanim[1]
                // runs from 1 to 19, so the substring length runs from 0 to 18, which is the full
                // length of the string. A larger upper bound would throw
                // StringIndexOutOfBoundsException.
                wrnStr[0] = "A huge battle ship".substring(0, ofanim[1] - 1);
                max_wrn_line = 1;
            } else if (ofanim[1] >= 20 && ofanim[1] <= 33) {
                // ofanim[1] - 20 runs from 0 to 13, the length of the quoted name. The three
                // branches together cover counters 1 to 54 with no gaps. After that, the finished
                // lines stay unchanged until the counter reaches 120.
                wrnStr[1] = "'King fossil'".substring(0, ofanim[1] - 20);
                max_wrn_line = 2;
            } else if (ofanim[1] >= 34 && ofanim[1] <= 54) {
                // ofanim[1] - 34 runs from 0 to 20, the length of this line. max_wrn_line tells
                // the drawing code how many wrnStr entries have been filled so far.
                wrnStr[2] = "is approaching fast.".substring(0, ofanim[1] - 34);
                max_wrn_line = 3;
            } else if (ofanim[1] >= 120) {
                bgameinit();
            }
        }

    }

    public void gmdraw() {
        ofSg.setClip(8, 24, 128, 128);

        // The normal stage uses a black background. Other stages use bgcol_red as the red
        // component of the background. The fill starts at y 24, leaving the top band for the
        // status display.
        if (ST == 0) {
            ofSg.setColor(0, 0, 0);
        } else {
            ofSg.setColor(bgcol_red, 0, 0);
        }
        ofSg.fillRect(8, 24, 128, 128 - 24);

        drawBG();

        if (ST == 0) {
            drawAMap();
        } else if (ST == 1) {
            drawABMap();
        }

        for (int i = sdnum - 1; i >= 0; i--) {
            drawGobj(sd[i]);
        }

        if (over > 0) {

            _setColor(ofSg, 255, 255, 255);
            putAlphaCX2(88 / 2, "Game over");
        }
    }

}

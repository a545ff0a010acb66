import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DariusgateCanvas
    extends FullCanvas
    implements Runnable
{
    public static Graphics ofSg;
    public static int[] hiscores = new int[5];
    public static String[] initials = new String[5];
    public boolean pauseFlg = false;
    private Dariusgate iDG;
    private static Font fnt = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static byte[][] idxAmap = new byte[80][13];
    private static byte[][] atrAmap = new byte[80][13];
    private static short[][] eneForm = new short[5][7];
    private static int SC = 0;
    private static int ST = -1;
    private static int ST_BAK = ST;
    private static Sound[] ph = new Sound[3];
    private Image[] map = new Image[34];
    private Image[] bmap = new Image[12];
    private static int GetKey = 0;
    private static short manual_flg = 1;
    private static short vibemode = 1;
    private static short sndmode = 1;
    private static short info_cou;
    private static short info_st;
    private static int[] nx = new int[40];
    private static int[] ny = new int[40];
    private static int[] velx = new int[40];
    private static int[] vely = new int[40];
    private static short[] kind = new short[40];
    private static short[] subkind = new short[40];
    private static short[] pnt = new short[40];
    private static short[] hd = new short[40];
    private static short[] ianim = new short[40];
    private static short[] ofanim = new short[40];
    private byte hit_flg = 0;
    private static int over = 0;
    private static int myshipLeft = 3;
    private static int missLank = 0;
    private static int missLevel = 0;
    private static int bombLank = 0;
    private static int bombLevel = 0;
    private static int armLevel = 0;
    private static int snddatano = -1;
    private static int missMax = 0;
    private static int missCnt = 0;
    private static int missAutoFrame = 0;
    private static int missAutoFrameMax = 0;
    private static int missPower = 0;
    private static int missAutoVel = 0;
    private static int bombPower = 0;
    private static int bombAutoFrame = 0;
    private static int bombAutoFrameMax = 0;
    private static int bombAutoVel = 0;
    private static int idx_start_amap = 0;
    private static int store_idx_start_amap = 0;
    private static int idx_amap_480 = 0;
    private static int w_start_amap = 0;
    private static short vibe_not_allow = 0;
    private static long stime = 0L;
    private static long ntime = 0L;
    private static long maxtime = 0L;
    private static short inv_flg = 0;

    private void drawAMap() {

        int     x
        ,   i
        ,   j
        ,   y;
        byte[]  ip;
        int     l;
        byte[]  alayer;

        // Each frame scrolls the foreground 2 pixels left. After 4 frames the offset reaches -8,
        // one 8-pixel column has gone by, and the start column index advances.
        w_start_amap -= 2;
        if (w_start_amap <= -8) {
            w_start_amap=0;
            idx_start_amap++;
            // The map is 80 columns wide. Wrapping to 0 moves on to the next block of map data.
            // After 6 blocks wrninit() runs and the block counter starts again.
            if (idx_start_amap >= 80) {
                idx_start_amap=0;
                // 次のマップデータにチェンジ
                idx_amap_480++;
                if (idx_amap_480 >= 6) {
                    wrninit();
                    idx_amap_480 = 0;
                }
            }
        }

        // The loop draws 17 columns of 8 pixels to cover the screen while it is partly scrolled.
        // When the offset is exactly 0, 16 columns fill it, so the last one is skipped.
        for (i=0; i<17; i++) {
            l= 120;
            if ( (i == 16) && (w_start_amap == 0) ) { break; }
            x= w_start_amap + i*8;
            // Columns past the end wrap to the start of the 80-column map. For example, a start
            // index of 75 plus i = 7 gives column 2.
            if ( (j= idx_start_amap+i) >= 80 ) {
                j-= 80;
            }
            alayer= atrAmap[j];
            ip= idxAmap[j];
            for (j=0; j<13; j++) {
                // A zero tile index means an empty cell. Other values are 1-based, so the tile
                // image is map[y-1]. The low 4 bits of the attribute byte go to the sprite draw as
                // its transform.
                if ((y= ip[j]) != 0) {
                    _drawSprite4Trans(map[y-1], x+8, l, alayer[j]&0x0f);
                }
                // Each of the 13 rows sits 8 pixels above the previous one, starting at y = 120
                // and ending at y = 24.
                l-=8;
            }
        }
    }

    private void drawABMap() {

        int     x
        ,   i
        ,   j;

        w_start_amap -= 2;
        if (w_start_amap <= -8) {
            w_start_amap=0;
            idx_start_amap++;
            // The background repeats 3 tile images, so the start index cycles 0, 1, 2. It shares
            // the scroll offset and start index with drawAMap.
            if (idx_start_amap >= 3) {
                idx_start_amap=0;
            }
        }

        j = idx_start_amap;

        for (i=0; i<17; i++) {
            if ( (i == 16) && (w_start_amap == 0) ) { break; }
            x= w_start_amap + i*8;
            // j is incremented before use, so the first column drawn uses the tile after
            // idx_start_amap, wrapping within 0..2.
            if ( ++j >= 3 ) {
                j = 0;
            }
            int xx = x + 8;
            // The same tile is drawn at the top (y = 24) and bottom (y = 120) edges. The
            // transforms differ, 2 and 0.
            _drawSprite4Trans(bmap[j], xx, 24, 2);
            _drawSprite4Trans(bmap[j], xx, 120, 0);
        }
    }

    public void PauseGame(boolean pause) {
        GetKey = 0;
        snddatano = 0;
        // Only states 0..2 record a pause. Other states return here, leaving pauseFlg and ST_BAK
        // untouched, although the key bits and sound index are already reset.
        if ((ST < 0) || (ST > 2)) { return; }
        pauseFlg = pause;
        ST_BAK = ST;
        // In state 1 the time elapsed since stime is taken off maxtime. ContinueGame resets stime,
        // so the paused period does not count.
        if (ST == 1) maxtime -= (ntime - stime);

        if (pauseFlg) {iDG.MenuScreenSetContinue();};
            System.gc();
        }

        private void LostLifeSW() {

        // When the last ship is lost, the game-over sequence starts and none of the respawn reset
        // below runs.
        myshipLeft --;
        if (myshipLeft <= 0) {
            setOver();
                return;
        }
        armLevel= 0;
        missAutoFrame= 0;
        bombAutoFrame= 0;
        hit_flg = 0;
        // Losing a life drops the missile and bomb levels by one each, never below 0. Their stats
        // are then reloaded from the range tables using the new level.
        if (missLevel > 0) --missLevel;
        if (bombLevel > 0) --bombLevel;
        for ( int i = 0; i < 5; i++ ) {
            eneForm[i][0] = 0;
        }

        // The scroll goes back to the stored checkpoint column.
        idx_start_amap= store_idx_start_amap;

        missCnt = 0;
        missMax = missRange[missLank][missLevel][0];
        missAutoVel = missRange[missLank][missLevel][1];
        missPower = missRange[missLank][missLevel][2];
        missAutoFrameMax= missRange[missLank][missLevel][3];
        bombAutoFrameMax = bombRange[bombLank][bombLevel][0];
        bombAutoVel = bombRange[bombLank][bombLevel][1];
        bombPower = bombRange[bombLank][bombLevel][2];

// clear the object slots above m; slot 0 is the player
        int     i
        ,   m;

        // In state 1, slots 1..3 survive as well as slot 0. Otherwise every slot above 0 is
        // cleared.
        if (ST == 1) { m= 3; } else { m= 0; }
        for ( i=39; i>m; i--) {
            nx[i]= ny[i]= velx[i]= vely[i]= 0;
            kind[i]= subkind[i] = pnt[i] = 0;
            ofanim[i] = ianim[i] = hd[i] = 0;
        }
        kind[0]= 1;
        nx[0]= 4;
        ny[0]= 76;
        velx[0]= vely[0]= 4;
        ofanim[0] = ianim[0] = 0;
        // pnt[0] holds the score in millions, cast to short.
        pnt[0]= (short) (SC/1000000);
        info_cou= 0;
        info_st= 0;
        pauseFlg = false;
        StopPhrase();
        if (ST == 0) {
            snddatano = 1;
        } else if (ST == 1) {
            snddatano=0;
        } else {
            snddatano = 1;
        }

        PlayPhrase(0,64);
        // Sets inv_flg to 30 on respawn.
        inv_flg = 30;
        sysinfodraw(0);
    }

    private void putAlphaCX2(int ypos, String str) {

        int     x;

        // The text is centred in a 128-pixel-wide area, and the +8 shifts it to match the 8-pixel
        // offset used when drawing the map.
        x= (128-fnt.stringWidth(str))/2; //stringxcentering
    ofSg.drawString(str,x+8,ypos, Graphics.TOP|Graphics.LEFT);
    }

    private int searchFree() {
        // Scans from slot 39 down, so the highest free slot is returned. Slot 0 is returned only
        // if it is empty. Returns -1 when all 40 slots are in use.
        for ( int i=39; i>=0; i--){
            if (kind[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first formation whose element 0 is 0, or -1 when all 5 are active.
     */
    private short searchForm() {

        short   i;

        for ( i=0; i<5; i++) {
            if ( eneForm[i][0] == 0 ) {
                return i;
            }
        }
        return -1;
    }

    private void setOver() {
        // Guarded so a second death during the countdown does not restart it. over starts at 20.
        if (over != 0) return;
        kind[0]= 0;
        over= 20;
        StopPhrase();
        snddatano = 0;
    }

    private int getHSLank() {

        int     score;
        int     i;

        score= SC;

        // A zero score never makes the table. A score equal to an entry goes below it, because the
        // comparison is strict.
        if (score==0) {
            return (-1);
        } else {
            for ( i=0; i<5; i++) {
                if ( score > hiscores[i] ) {
                    if ( i+1 < 5 ) {
                        // Shifts the lower entries down by one and drops the 5th. For example,
                        // with i = 1, entries 1..3 move to 2..4.
                        System.arraycopy(hiscores,i,hiscores,i+1,5-i-1);
                        System.arraycopy(initials,i,initials,i+1,5-i-1);
                    }
                    hiscores[i]= score ;
                    initials[i]= "AAA" ;
                    // Returns the 1-based rank.
                    return ( i+1 );
                }
            }
        }
// if score < hiscores[4] return -1
        return ( -1 );
    }

    private void setInfo(int no) {

        info_cou= 30;
        info_st= (short)no;
    }

    private void vibeSw(boolean i) {

        if (i) {
            if (vibemode == 1) {
                int ng = 0;
                try {
                    // startVibra(0, 0) is used as a probe. If it throws, vibration is treated as
                    // unavailable and vibemode is turned off. A later call that succeeds clears
                    // vibe_not_allow again.
                    DeviceControl.startVibra(0, 0);
                } catch ( Exception e ) {
                    ng = 1;
                    vibe_not_allow =  1;
                    vibemode = 0;
                }
                if ( (vibe_not_allow == 1) && (ng == 0)) {
                    vibe_not_allow = 0;
                }
                if (vibe_not_allow == 0) {
                    try {
                        // Vibrates at level 70 for 100 ms, only when vibemode is 1 and the probe
                        // succeeded.
                        DeviceControl.startVibra(70, 100);
                    } catch ( Exception e ) {
                        vibe_not_allow = 1;
                        vibemode = 0;
                        ng = 1;
                    }
                }
                if ( (vibe_not_allow == 1) && (ng == 0)) {
                    vibe_not_allow = 0;
                }
            } else {
                int ng = 0;
                try {
                    DeviceControl.startVibra(0, 0);
                } catch ( Exception e ) {
                    ng = 1;
                    vibe_not_allow = 1;
                    vibemode = 0;
                }
                if ( (vibe_not_allow == 1) && (ng == 0)) {
                    vibe_not_allow = 0;
                }
            }
        } else {
            int ng = 0;
            try {
                DeviceControl.startVibra(0, 0);
            } catch ( Exception e ) {
                ng = 1;
                vibe_not_allow = 1;
                vibemode = 0;
            }
            if ( (vibe_not_allow == 1) && (ng == 0)) {
                vibe_not_allow = 0;
            }
        }
    }

    public void PlayPhrase(int loops, int volume) {
        try {
			if (sndmode == 1) {
				// snddatano selects one of 3 sounds. It must be set to 0..2 before the call. It
				// starts at -1, and an out-of-range index ends in the catch block.
				ph[snddatano].setGain(volume);
				ph[snddatano].play(loops);
			}
        } catch ( Exception e ) {
            System.out.println("PlayPhrase() : cannot play BGM");
            e.printStackTrace();
        }
    }
    private void StopPhrase() {
        try {
			if (ph[snddatano].getState() == Sound.SOUND_PLAYING) {
				ph[snddatano].stop();
			}
        } catch ( Exception e ) {
            System.out.println("StopPhrase() : cannot stop");
            e.printStackTrace();
        }
    }
    protected synchronized void keyPressed(int keyCode) {
        try {
        // Negative ST means input is ignored and every held key bit is cleared.
        if(ST<0){GetKey = 0; return;};
        // Chase key code if negative
        int keyGameCode = keyCode;
        // Negative codes are device soft or direction keys and are mapped to game actions.
        // Non-negative codes are compared directly against the KEY_NUM constants.
        if(keyGameCode<0)
        	keyGameCode = getGameAction(keyCode);
        if(keyGameCode == Canvas.LEFT)
        	GetKey |= 0x1; //left
        	else if(keyGameCode == Canvas.RIGHT)
        		GetKey |= 0x2;//right

    if(keyGameCode == Canvas.UP)
    	GetKey |= 0x4;//up
    	else if(keyGameCode == Canvas.DOWN)
    		GetKey |= 0x8;//down
    // Key -6 opens the menu in states below 5 and pauses the game. In state 5 it replaces every
    // key bit with 0x10.
    if (keyCode == -6)
    {        
        if (ST < 5) {
            PauseGame(true);
            StopPhrase();
            snddatano = 0;
            PlayPhrase(0,64);
            iDG.MenuScreenRequest();
        } else if (ST == 5) {
            GetKey = 0x10;
        }
    }
    else if (keyCode == -7)
    {
    	// In state 4, key -7 exits the application.
    	if (ST == 4) {
			iDG.destroyApp(false);
			iDG.notifyDestroyed();
		}
    	else if(ST < 5){//
			PauseGame(true);
			StopPhrase();
			snddatano = 0;
			PlayPhrase(0,64);
			iDG.MenuScreenRequest();
		} else if(ST == 5) {
    		GetKey |= 0x2;
    	}
    }
    if (keyGameCode == KEY_STAR)
    		MuteSound();
    	else if (keyGameCode == KEY_POUND)
    		SetVibrate();
    if(keyGameCode == Canvas.KEY_NUM4) //4
		GetKey |= 0x10000;
	else if(keyGameCode == Canvas.KEY_NUM6) //6
		GetKey |= 0x20000;
	else if(keyGameCode == Canvas.KEY_NUM8) //8
		GetKey |= 0x40000;
	else if(keyGameCode == Canvas.KEY_NUM2) //2
		GetKey |= 0x80000;
	else if(keyGameCode == Canvas.KEY_NUM1) //1
		GetKey |= 0x100000;
	else if(keyGameCode == Canvas.KEY_NUM3) //3
		GetKey |= 0x200000;
	else if(keyGameCode == Canvas.KEY_NUM7) //7
		GetKey |= 0x400000;
	else if(keyGameCode == Canvas.KEY_NUM9) //9
		GetKey |= 0x800000;
	else if(keyGameCode == Canvas.KEY_NUM5) //5
		GetKey |= 0x1000000;
	else if(keyGameCode == Canvas.KEY_NUM0) //0
			GetKey |= 0x1000;
        } catch(Exception e) {
            System.out.println("keyPressed() > Exception");
        }
    }
    protected synchronized void keyReleased(int keyCode) {
        if(ST<0){GetKey = 0; return;};
        // In state 5, releases leave GetKey unchanged, so bits set by presses stay until cleared
        // elsewhere.
        if (ST != 5) {
        // Chase key code if negative
        int keyGameCode = keyCode;
        if(keyGameCode<0)
        	keyGameCode = getGameAction(keyCode);
        if(keyGameCode == Canvas.LEFT)
        	GetKey &= ~0x1; //left
        	else if(keyGameCode == Canvas.RIGHT)
        		GetKey &= ~0x2;//right

    if(keyGameCode == Canvas.UP)
    	GetKey &= ~0x4;//up
    	else if(keyGameCode == Canvas.DOWN)
    		GetKey &= ~0x8;//down
    if (keyCode == -6)
    {
        GetKey &= ~0x10;
    } else
        if (keyCode == -7)
        {
            GetKey &= ~0x20;
        }
    // Releasing 5 or 0 never clears bits 0x1000000 or 0x1000. Those stay set after they are
    // pressed.
    if(keyGameCode == Canvas.KEY_NUM4) //4
        GetKey &= ~0x10000;
    	else if(keyGameCode == Canvas.KEY_NUM6) //6
            GetKey &= ~0x20000;
    	else if(keyGameCode == Canvas.KEY_NUM8) //8
            GetKey &= ~0x40000;
    	else if(keyGameCode == Canvas.KEY_NUM2) //2
            GetKey &= ~0x80000;
    	else if(keyGameCode == Canvas.KEY_NUM1) //1
            GetKey &= ~0x100000;
    	else if(keyGameCode == Canvas.KEY_NUM3) //3
            GetKey &= ~0x200000;
    	else if(keyGameCode == Canvas.KEY_NUM7) //7
            GetKey &= ~0x400000;
    	else if(keyGameCode == Canvas.KEY_NUM9) //9
            GetKey &= ~0x800000;
        }
    }
    protected void hideNotify() {
        PauseGame(true);
    }

    protected void showNotify() {
        if (pauseFlg) {
			iDG.MenuScreenRequest();
        } else {
            // When returning to view in state 4, the sound restarts with sound 0.
            if (snddatano >= 0) {
                if (ST == 4) {
                    StopPhrase();
                    snddatano = 0;
                    PlayPhrase(0,64);
                }
            }
			repaint();
			serviceRepaints();
        }
    }

    public void StartGame() {
        pauseFlg = false;

        this.repaint();//paint画像を更新する
        serviceRepaints();
    }
    public void ContinueGame()
    {
        // Restores the state saved by PauseGame. Each state selects its own sound: 1 for state 0,
        // 0 for state 1, 2 for state 2, and 1 for any other.
        ST = ST_BAK;
        pauseFlg = false;
        if(ST == 1)
        	stime= System.currentTimeMillis();
        StopPhrase();
        if (ST == 0) {
            snddatano = 1;
        } else if (ST == 1)
            snddatano = 0;
        else if (ST == 2)
            snddatano = 2;
        else {
            snddatano = 1;
        }
        PlayPhrase(0,64);//サウンドはエンドレス
    }
    public int GetSound()
    {
        return sndmode;
    }
    public void SetSound()
    {
        if (sndmode == 1) StopPhrase();
        sndmode++;
        if(sndmode > 1) sndmode = 0;
        if (sndmode == 1) PlayPhrase(0,64);//sndmode=1でサウンドON;サウンドON時のみサウンドはエンドレス
    }

    // ステートがポーズであろうとサウンドON/OFFを有効にする
    public void MuteSound()
    {
        if (sndmode == 1) {
            StopPhrase();
            sndmode = 0;
        } else {
            sndmode = 1;
            PlayPhrase(0,64);//sndmode=1でサウンドON
        }
    }
    public int GetVibrate()
    {
        return vibemode;
    }

    public short GetVibAllow() {

        // Probes the device first so that the returned flag is current.
        vibeSw(false);

        return vibe_not_allow;
    }

    public void SetVibrate()
    {
        vibeSw(false);
        // When vibration is unavailable, the setting cannot be toggled.
        if (vibe_not_allow != 0) {
            return;
        }
        vibemode ^= 1;
        // In state 0 when not paused, the new setting is stored without a test buzz.
        if (ST == 0 && !pauseFlg) {
            return;
        }
        if (vibemode == 1) {
            vibeSw(true);
        }
    }
    public short GetShot()
    {
        return manual_flg;
    }
    public void SetShot()
    {

        manual_flg++;
        if ( manual_flg > 1 ) {
            manual_flg = 0;
        }
    }
}

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DariusgateCanvas extends FullCanvas implements Runnable {
    public static Image[] sh = new Image[17];
    public static Graphics ofSg;
    public static DirectGraphics ofDg;
    public static String[] initials = new String[5];
    public boolean pauseFlg = false;
    public static Image uarw;
    public static Image darw;
    public static Image rarw;
    private static Font fnt = Font.getFont(32, 0, 8);
    private static int SC = 0;
    private static int ST = -1;
    private static int LK = 0;
    private Image[] sysinfo = new Image[7];
    private static Image tli;
    private static int GetKey = 0;
    private static short idx_inits_w = 0;
    private static short idx_inits_h = 0;
    private static short inits_cnt = 0;
    private static char[] nowinits = new char[3];
    private static char[] initsBuf = new char[57];
    private static String[] wrnStr = new String[3];
    private static int max_wrn_line = 0;
    private static short[] kind = new short[40];
    private static short[] subkind = new short[40];
    private static short[] subkind2 = new short[40];
    private static short[] ianim = new short[40];
    private static short[] ofanim = new short[40];
    private static int myshipLeft = 3;
    private static int roundLevel = 1;
    private static int missLank = 0;
    private static int missLevel = 0;
    private static int bombLank = 0;
    private static int bombLevel = 0;
    private static int armLevel = 0;
    private static int snddatano = -1;
    private static String ms;
    private static String[] zero = {"00000000", "0000000", "000000", "00000", "0000", "000", "00", "0"};

    public void titleinit() {
        ST = 4;
        this.pauseFlg = false;
        snddatano = 0;
        PlayPhrase(0, 64);
        System.gc();
    }

    public void wrninit() {
        ST = 2;
        this.pauseFlg = false;
        kind[1] = 0;
        subkind[1] = 0;
        subkind2[1] = 0;
        ianim[1] = 0;
        ofanim[1] = 0;
        max_wrn_line = 0;
        // sArr and wrnStr are the same array, so all three warning lines are cleared.
        String[] sArr = wrnStr;
        wrnStr[2] = "";
        sArr[1] = "";
        sArr[0] = "";
        // The current phrase is stopped before phrase 2 is started. snddatano records which phrase
        // is playing.
        StopPhrase();
        snddatano = 2;
        PlayPhrase(2, 64);
        System.gc();
    }

    /**
     * Enters state 5, initials entry, for rank l_num from 1 to 5. All three slots start as 'A',
     * which matches index 0, the starting value of idx_inits_h.
     */
    public void initsinit(int l_num) {
        ST = 5;
        this.pauseFlg = false;
        LK = l_num;
        idx_inits_w = 0;
        idx_inits_h = 0;
        inits_cnt = 0;
        char[] cArr = nowinits;
        nowinits[1] = 'A';
        cArr[2] = 'A';
        cArr[0] = 'A';
        initsBuf[0] = 'A';
        initsBuf[1] = 'B';
        initsBuf[2] = 'C';
        initsBuf[3] = 'D';
        initsBuf[4] = 'E';
        initsBuf[5] = 'F';
        initsBuf[6] = 'G';
        initsBuf[7] = 'H';
        initsBuf[8] = 'I';
        initsBuf[9] = 'J';
        initsBuf[10] = 'K';
        initsBuf[11] = 'L';
        initsBuf[12] = 'M';
        initsBuf[13] = 'N';
        initsBuf[14] = 'O';
        initsBuf[15] = 'P';
        initsBuf[16] = 'Q';
        initsBuf[17] = 'R';
        initsBuf[18] = 'S';
        initsBuf[19] = 'T';
        initsBuf[20] = 'U';
        initsBuf[21] = 'V';
        initsBuf[22] = 'W';
        initsBuf[23] = 'X';
        initsBuf[24] = 'Y';
        initsBuf[25] = 'Z';
        initsBuf[26] = '0';
        initsBuf[27] = '1';
        initsBuf[28] = '2';
        initsBuf[29] = '3';
        initsBuf[30] = '4';
        initsBuf[31] = '5';
        initsBuf[32] = '6';
        initsBuf[33] = '7';
        initsBuf[34] = '8';
        initsBuf[35] = '9';
        initsBuf[36] = ',';
        initsBuf[37] = '.';
        initsBuf[38] = '\'';
        initsBuf[39] = '\"';
        initsBuf[40] = '!';
        initsBuf[41] = '?';
        initsBuf[42] = '=';
        initsBuf[43] = '-';
        initsBuf[44] = '+';
        initsBuf[45] = '*';
        initsBuf[46] = '/';
        initsBuf[47] = '\\';
        initsBuf[48] = '@';
        initsBuf[49] = '&';
        initsBuf[50] = '%';
        initsBuf[51] = '$';
        initsBuf[52] = '#';
        initsBuf[53] = '(';
        initsBuf[54] = ')';
        initsBuf[55] = '<';
        initsBuf[56] = '>';
        System.gc();
        // The status bar is drawn once here with its clip. The area below it is cleared, and the
        // clip is then set to the 128x128 play area for the per-frame initsdraw.
        sysinfodraw(0);
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 24, 128, 104);
        ofSg.setClip(8, 0, 128, 128);
    }

    /**
     * Handles one round of initials entry. Bits 2 and 1 move between the three slots and wrap,
     * bits 4 and 8 step the current slot through initsBuf, and bit 16 stores the initials and
     * returns to the title.
     */
    private void initsupd() {
        // Only the low five key bits are read; the checks below are an else-if chain, so when
        // several bits are set only the first matching one acts: 2, then 1, then 4, then 8, then
        // 16.
        int keyStat = GetKey & 31;
        if (keyStat > 0) {
            if ((keyStat & 2) != 0) {
                idx_inits_w++;
                if (idx_inits_w > 2) {
                    idx_inits_w = 0;
                }
                idx_inits_h = 0;
                // Moving to another slot puts the row cursor on that slot's current character, so
                // the next up or down step starts from it. If the character is not among the 57
                // entries, the cursor falls back to 0.
                while (idx_inits_h < 57 && nowinits[idx_inits_w] != initsBuf[idx_inits_h]) {
                    idx_inits_h++;
                }
                if (idx_inits_h >= 57) {
                    idx_inits_h = 0;
                }
            } else if ((keyStat & 1) != 0) {
                idx_inits_w--;
                if (idx_inits_w < 0) {
                    idx_inits_w = 2;
                }
                idx_inits_h = 0;
                while (idx_inits_h < 57 && nowinits[idx_inits_w] != initsBuf[idx_inits_h]) {
                    idx_inits_h++;
                }
                if (idx_inits_h >= 57) {
                    idx_inits_h = 0;
                }
            } else if ((keyStat & 4) != 0) {
                // The cursor wraps over the whole 57-entry table in both directions: stepping down
                // from 0 gives 56, and stepping up from 56 gives 0.
                idx_inits_h--;
                if (idx_inits_h < 0) {
                    idx_inits_h = 56;
                }
                nowinits[idx_inits_w] = initsBuf[idx_inits_h];
            } else if ((keyStat & 8) != 0) {
                idx_inits_h++;
                if (idx_inits_h > 56) {
                    idx_inits_h = 0;
                }
                nowinits[idx_inits_w] = initsBuf[idx_inits_h];
            } else if ((keyStat & 16) != 0) {
                String initStr = new StringBuffer().append(nowinits[0]).append(nowinits[1]).append(nowinits[2]).toString();
                // LK is the 1-based rank passed to initsinit, so it must be 1 to 5, or this store
                // and st[LK - 1] in initsdraw go out of bounds.
                initials[LK - 1] = initStr;
                titleinit();
                initStr = null;
            }
        }
        // The key state is cleared every call, so a held key acts once per key event and is not
        // repeated each frame.
        GetKey = 0;
    }

    public void initsdraw() {
        String[] st = {"1st", "2nd", "3rd", "4th", "5th"};
        String initStr;
        int xx = 72;
        int yy = 123;
        int th = yy - 7;
        int sh2 = fnt.getHeight() + 1;
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 24, 128, 104);
        drawBG();
        ofSg.setColor(255, 255, 255);
        ofSg.drawString("You got a high score!", 18, 32, 4 | 16);
        ofSg.drawString("Please enter your", 18, sh2 + 32, 4 | 16);
        ofSg.drawString("initials.", 18, 32 + (sh2 * 2), 4 | 16);
        ofSg.drawImage(uarw, xx, th, 1 | 16);
        ofSg.drawImage(darw, xx, yy, 1 | 16);
        ofSg.drawImage(rarw, 128, yy - 8, 1 | 16);
        ofSg.drawString(st[LK - 1], 34, 32 + (sh2 * 4), 4 | 16);
        for (int i = 0; i < 3; i++) {
            if (i == idx_inits_w) {
                // The selected slot is drawn only on the frame where inits_cnt passes 4, then the
                // counter resets. The glyph shows one frame in five, which makes it blink. The
                // other slots are drawn every frame.
                inits_cnt++;
                if (inits_cnt > 4) {
                    initStr = new StringBuffer().append(nowinits[i]).toString();
                    // Slot i is drawn at x = 77 + 9i, that is 77, 86 and 95. The underline runs 8
                    // pixels wide, one pixel below the text row.
                    ofSg.drawString(initStr, (69 + (i * 9)) + 8, 32 + (sh2 * 4), 4 | 16);
                    ofSg.drawLine((69 + (i * 9)) + 8, (32 + (sh2 * 5)) + 1, ((69 + (i * 9)) + 7) + 8, (32 + (sh2 * 5)) + 1);
                    inits_cnt = 0;
                    initStr = null;
                }
            } else {
                String initStr2 = new StringBuffer().append(nowinits[i]).toString();
                ofSg.drawString(initStr2, (69 + (i * 9)) + 8, 32 + (sh2 * 4), 4 | 16);
                initStr2 = null;
            }
        }
        ofSg.setColor(128, 255, 255);
        ofSg.drawString("Submit", 16, 117, 4 | 16);
    }

    public void titdraw() {
        sysinfodraw(0);
        ofSg.setClip(8, 0, 128, 128);
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 24, 128, 104);
        drawBG();
        _setColor(ofSg, 255, 0, 255);
        ofSg.drawImage(tli, 72, 50, 1 | 16);
        ofSg.setFont(fnt);
        ofSg.drawString("A-spec", 96, 77, 4 | 16);
        _setColor(ofSg, 255, 255, 255);
        ofSg.drawString("(c)TAITO 2003", 72, 99, 1 | 16);
        _setColor(ofSg, 128, 255, 255);
        ofSg.drawString("Menu", 16, 115, 4 | 16);
        ofSg.drawString("Exit", (128 - (fnt.stringWidth("Exit") + 8)) + 8, 115, 4 | 16);
        _setColor(ofSg, 255, 255, 255);
    }

    private void sysinfodraw(int mode) {
        String atmp;
        int slen;
        int slen2;
        int level_idx;
        String atmp2;
        int i;
        ofSg.setClip(8, 0, 128, 24);
        // Mode 1 repaints only the score and level, over a black box sized to the padded score.
        // Any other mode redraws the whole 24-pixel bar.
        if (mode == 1) {
            atmp = Integer.toString(SC);
            slen = atmp.length();
            slen2 = fnt.stringWidth("Sc");
            _setColor(ofSg, 0, 0, 0);
            // zero[len] pads the score to 8 digits. For example, SC = 1234 has 4 digits, and
            // zero[4] = "0000" gives "00001234". SC must stay between 0 and 99999999, because a
            // ninth digit or a minus sign overruns the array.
            ofSg.fillRect((8 + slen2) + 2, 2, fnt.stringWidth(new StringBuffer().append(zero[slen]).append(atmp).toString()), fnt.getHeight());
            _setColor(ofSg, 255, 255, 255);
            ofSg.drawString(new StringBuffer().append(zero[slen]).append(atmp).toString(), (8 + slen2) + 2, 2, 4 | 16);
            _setColor(ofSg, 255, 128, 64);
            ms = Integer.toString(roundLevel);
            ofSg.drawString(new StringBuffer().append("Lv ").append(ms).toString(), 112, 2, 4 | 16);
            return;
        }
        _setColor(ofSg, 0, 0, 0);
        ofSg.fillRect(8, 0, 128, 24);
        _setColor(ofSg, 255, 0, 0);
        ofSg.drawString("Sc", 9, 2, 4 | 16);
        atmp2 = Integer.toString(SC);
        level_idx = atmp2.length();
        slen = fnt.stringWidth("Sc");
        _setColor(ofSg, 255, 255, 255);
        ofSg.drawString(new StringBuffer().append(zero[level_idx]).append(atmp2).toString(), (8 + slen) + 2, 2, 4 | 16);
        _setColor(ofSg, 255, 0, 0);
        ofSg.drawRoundRect(80, 1, 28, 12, 2, 2);
        ofSg.drawImage(sh[0], 82, 2, 4 | 16);
        ms = Integer.toString(myshipLeft);
        _setColor(ofSg, 255, 255, 255);
        ofSg.drawString(ms, 100, 2, 4 | 16);
        _setColor(ofSg, 255, 128, 64);
        ms = Integer.toString(roundLevel);
        ofSg.drawString(new StringBuffer().append("Lv ").append(ms).toString(), 112, 2, 4 | 16);
        // Each rank has two sysinfo images: missile rank r uses index 2r and bomb rank r uses 2r +
        // 1. Index 6 is the arm icon, so ranks must stay 0 to 2 to keep within the 7 images.
        ofSg.drawImage(sysinfo[missLank * 2], 12, 15, 4 | 16);
        // Four pips show each level; the first level pips are lit and the rest are grey. Levels
        // above 4 show all four lit.
        for (i = 0; i < 4; i++) {
            if (i < missLevel) {
                _setColor(ofSg, 255, 255, 128);
            } else {
                _setColor(ofSg, 96, 96, 96);
            }
            ofSg.fillRect((15 + (i * 7)) + 8, 15, 6, 8);
        }
        ofSg.drawImage(sysinfo[(bombLank * 2) + 1], 51, 15, 4 | 16);
        for (i = 0; i < 4; i++) {
            if (i < bombLevel) {
                _setColor(ofSg, 255, 255, 128);
            } else {
                _setColor(ofSg, 96, 96, 96);
            }
            ofSg.fillRect((54 + (i * 7)) + 8, 15, 6, 8);
        }
        ofSg.drawImage(sysinfo[6], 90, 15, 4 | 16);
        for (i = 0; i < 4; i++) {
            if (i < armLevel) {
                _setColor(ofSg, 255, 255, 128);
            } else {
                _setColor(ofSg, 96, 96, 96);
            }
            ofSg.fillRect((93 + (i * 7)) + 8, 15, 6, 8);
        }
    }

    private void _setColor(Graphics g, int r, int gcol, int b) {
        g.setColor(r, gcol, b);
    }

    /**
     * Modes 1 to 5 go through the Nokia DirectGraphics with anchor 20, the same TOP|LEFT as 4|16:
     * mode 1 flips horizontally (8192), mode 2 flips vertically (16384), and modes 3 to 5 rotate
     * by 90, 180 and 270 degrees. Mode 0 and unknown modes draw without any transform.
     */
    private void _drawSprite4Trans(Image img, int x, int y, int flipmode) {
        if (flipmode == 0) {
            ofSg.drawImage(img, x, y, 4 | 16);
        } else if (flipmode == 1) {
            ofDg.drawImage(img, x, y, 20, 8192);
        } else if (flipmode == 2) {
            ofDg.drawImage(img, x, y, 20, 16384);
        } else if (flipmode == 3) {
            ofDg.drawImage(img, x, y, 20, 90);
        } else if (flipmode == 4) {
            ofDg.drawImage(img, x, y, 20, 180);
        } else if (flipmode == 5) {
            ofDg.drawImage(img, x, y, 20, 270);
        } else {
            ofSg.drawImage(img, x, y, 4 | 16);
        }
    }
}

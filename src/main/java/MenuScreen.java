/*
 * Runs the game's front-end menu on a 128 by 128 full-screen canvas: a main menu plus high-score,
 * settings, instructions and about screens, chosen by sc_mode. menu_init loads images from the
 * parent and canvas and starts a thread. That thread's run loop, until menuMode turns true,
 * applies queued up/down presses in procKeyState and repaints. keyPressed runs on the event
 * thread; it sets bits in GetKey for arrows and acts on soft keys at once, either switching
 * sc_mode through the *_init methods or handing control to the parent and setting menuMode to end
 * the loop. GetKey is changed only inside the synchronized methods, so it never changes while
 * paint or procKeyState runs. Settings changes go to the parent and are mirrored in local fields
 * that drive the labels.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuScreen extends FullCanvas implements Runnable {
    private final Dariusgate iParent;
    private final DariusgateCanvas iCanvas;

    /**
     * True while a paused game can be resumed; it adds a Continue row at index 0 of menu_flg and
     * changes the highlight math in drawMenuScreen.
     */
    private boolean Continue_Flg = false;
    /**
     * Selected main-menu row: 0 is Continue (only while Continue_Flg is set), then 1 New game, 2
     * High scores, 3 Settings, 4 Instructions, 5 About and 6 Exit, matching the branches in
     * keyPressed.
     */
    private int menu_flg = 1;
    private Font sFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The images are static and set by menu_init from the parent and canvas; every screen draws
     * them, so menu_init has to run before the first paint.
     */
    private static Image bgi;
    private static Image sh;

    /**
     * Horizontal scroll offset of the background strip, stepped by drawBG from 0 down to -63 and
     * back to 0.
     */
    private static int bg_top_W = 0;
    /**
     * Exit flag for run: the thread stops once it is true. It is set when control passes to the
     * parent and cleared by each *_init method and by menu_ret.
     */
    private static boolean menuMode = false;
    /**
     * Pending-key bitmask: bit 3 (value 8) is a down press and bit 2 (value 4) an up press.
     * keyPressed sets the bits and procKeyState clears each one after acting on it, so one press
     * moves the selection once.
     */
    private static int GetKey = 0;
    /**
     * Set while keyPressed handles a main-menu key; a main-menu press arriving while it is set is
     * ignored.
     */
    private static boolean key_proc_flg = false;
    /**
     * Current screen: 0 main menu, 1 high scores, 2 settings, 3 instructions, 4 about; paint falls
     * back to the main menu for any other value.
     */
    private static int sc_mode = 0;
    /**
     * Selected settings row: 1 auto shot, 2 sound, 3 vibration; it wraps within 1..3.
     */
    private static int settings_flg = 1;
    /**
     * Local copies of the parent's sound, vibration and shot states. setg_init refreshes them, and
     * they are toggled alongside the parent's setters so the settings screen can label each row.
     */
    private static int sndmode = 0;
    private static int vibmode = 0;
    /**
     * Set to 1 when the vibra probe in vibeSw throws, which blocks the vibration toggle; 0
     * otherwise.
     */
    private static short allowvib = 0;
    private static short manmode = 0;
    /**
     * Instruction page 1..7; inst_init resets it to the first page.
     */
    private int inst_flg = 1;
    private static Image uarw;
    private static Image darw;

    public MenuScreen(Dariusgate parent, DariusgateCanvas canvas) {
        iParent = parent;
        iCanvas = canvas;
    }

    /**
     * Loads the images every screen draws and starts the thread that runs the key-and-repaint
     * loop; each call starts a new thread running run.
     */
    public void menu_init() {
        try {
            sc_mode = 0;
            bgi = iParent.GetBGImage();
            sh = iParent.GetMyShipImage();
            uarw = iCanvas.uarw;
            darw = iCanvas.darw;
            menuMode = false;
            // The thread starts only after menuMode is cleared; if it started while menuMode was
            // still true from an earlier exit, run would return at once.
            new Thread(this).start();
        } catch (Exception e) {
            System.out.println("Menu : init() Exception");
        }
    }

    /**
     * Returns to the main menu from a sub-screen and keeps the selected row in menu_flg. It starts
     * no thread, so the screen keeps updating only while the loop from menu_init is still running.
     */
    public void menu_ret() {
        try {
            sc_mode = 0;
            menuMode = false;
        } catch (Exception e) {
            System.out.println("Menu : init() Exception");
        }
    }

    public void hisc_init() {
        try {
            sc_mode = 1;
            menuMode = false;
        } catch (Exception e) {
            System.out.println("Hi-scores : init() Exception");
        }
    }

    /**
     * Reads the parent's settings before showing the screen so the labels match. vibmode is read
     * before vibeSw, so a failed probe can force it to 0 for display, and vibeSw then recomputes
     * allowvib from the probe result.
     */
    public void setg_init() {
        try {
            sc_mode = 2;
            sndmode = iParent.GetSoundState();
            allowvib = iParent.GetAllowVibra();
            vibmode = iParent.GetVibrateState();
            vibeSw();
            manmode = iParent.GetShotState();
            menuMode = false;
        } catch (Exception e) {
            System.out.println("Settings : init() Exception");
        }
    }

    /**
     * Opens the instructions at page 1 each time, not at the page last viewed.
     */
    public void inst_init() {
        try {
            sc_mode = 3;
            menuMode = false;
            inst_flg = 1;
        } catch (Exception e) {
            System.out.println("Instructions : init() Exception");
        }
    }

    public void abut_init() {
        try {
            sc_mode = 4;
            menuMode = false;
        } catch (Exception e) {
            System.out.println("About : init() Exception");
        }
    }

    // --- draw methods ------------------------------------------
    private void drawMenuScreen(final Graphics g) {
        // All screens share this frame: clear the 128 by 128 area, draw the scrolling background
        // and the ship icon, put a centered title above a divider at y=20, and place the soft-key
        // labels at y=117.
        g.setClip(0, 0, 128, 128);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 128, 128);
        g.setFont(sFont);
        drawBG(g);
        final int STR_HEIGHT = 11;
        g.setColor(255, 255, 255);
        g.drawImage(sh,2,5,Graphics.TOP | Graphics.LEFT);
        // Title y is (20 - 11) / 2 = 4 with integer division, which centers an 11-pixel line in
        // the 20-pixel header.
        g.drawString("Dariusgate", 64, ((20 - STR_HEIGHT) / 2), Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0,20,128,20);
        // With Continue shown, the highlight row is menu_flg itself, since index 0 is Continue;
        // without it, indexes start at 1, so the bar uses menu_flg - 1. For example, menu_flg 2
        // (High scores) puts the bar at y = 24 + 22 - 1 = 45 when Continue is shown, and at 24 +
        // 11 - 1 = 34 when it is not.
        if (Continue_Flg) {
            g.setColor(25, 25, 255);
            g.fillRect(0, 24 + STR_HEIGHT * menu_flg - 1, 128, STR_HEIGHT);
            g.setColor(255, 255, 255);
            g.drawString("Continue", 4, 24, Graphics.TOP | Graphics.LEFT);
            g.drawString("New game", 4, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("High scores", 4, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("Settings", 4, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("Instructions", 4, 24 + STR_HEIGHT * 4, Graphics.TOP | Graphics.LEFT);
            g.drawString("About", 4, 24 + STR_HEIGHT * 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("Exit", 4, 24 + STR_HEIGHT * 6, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(25, 25, 255);
            g.fillRect(0, 24 + STR_HEIGHT * (menu_flg - 1) - 1, 128, STR_HEIGHT);
            g.setColor(255, 255, 255);
            g.drawString("New game", 4, 24, Graphics.TOP | Graphics.LEFT);
            g.drawString("High scores", 4, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("Settings", 4, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("Instructions", 4, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("About", 4, 24 + STR_HEIGHT * 4, Graphics.TOP | Graphics.LEFT);
            g.drawString("Exit", 4, 24 + STR_HEIGHT * 5, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(128, 255, 255);
        g.drawString("Select", 8, 117, Graphics.TOP | Graphics.LEFT);
        // Right-aligns Back with an 8-pixel margin: x = 128 - (text width + 8).
        g.drawString("Back", 128 - (sFont.stringWidth("Back") + 8), 117, Graphics.TOP | Graphics.LEFT);

    }

    private void drawHiscoresScreen(final Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 128, 128);
        g.setFont(sFont);
        drawBG(g);
        final int STR_HEIGHT = 11;
        g.setColor(255, 255, 255);
        g.drawImage(sh,2,5,Graphics.TOP | Graphics.LEFT);
        g.drawString("High scores", 64, ((20 - STR_HEIGHT) / 2), Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0,20,128,20);
        // The score column is right-aligned to x=60 by subtracting each string's width, so numbers
        // of different lengths line up on their last digit.
        g.drawString("Scores", 60 - sFont.stringWidth("Scores"), 24, Graphics.TOP | Graphics.LEFT);
        g.drawString("Initials", 86, 24, Graphics.TOP | Graphics.LEFT);
        String tmpstr; // tmp string buffer for hi-scores
        // Shows the first five entries of the canvas's hiscores and initials arrays, one row each,
        // starting 11 pixels below the column headings.
        for (int i = 1; i <= 5; i++) {
            //Show High-scores
            tmpstr = Integer.toString(iCanvas.hiscores[i - 1]);
            g.drawString(tmpstr, 60 - sFont.stringWidth(tmpstr), 24 + STR_HEIGHT * i, Graphics.TOP | Graphics.LEFT);
            //Show Initials
            g.drawString(iCanvas.initials[i - 1], 98, 24 + STR_HEIGHT * i, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(128, 255, 255);
        g.drawString("Back", 128 - (sFont.stringWidth("Back") + 8), 117, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSettingsScreen(final Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 128, 128);
        g.setFont(sFont);
        drawBG(g);
        final int STR_HEIGHT = 11;
        g.setColor(255, 255, 255);
        g.drawImage(sh,2,5,Graphics.TOP | Graphics.LEFT);
        g.drawString("Settings", 64, ((20 - STR_HEIGHT) / 2), Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0,20,128,20);

        // Selected item
        g.setColor(25, 25, 255);
        // settings_flg runs 1..3, so for auto shot the bar sits on the first row at y=23.
        g.fillRect(0, 24 + STR_HEIGHT * (settings_flg - 1) - 1, 128, STR_HEIGHT);

        // Settings menu items
        g.setColor(255, 255, 255);

        // manmode 1 is labeled Auto shot off and 0 Auto shot on, and any other value leaves the
        // row blank; the sound and vibration rows below follow the same pattern with 0 meaning
        // off. The trailing space makes the on and off labels the same length.
        if (manmode == 1) {
            g.drawString("Auto shot off", 4, 24, Graphics.TOP | Graphics.LEFT);
        } else if (manmode == 0) {
            g.drawString("Auto shot on ", 4, 24, Graphics.TOP | Graphics.LEFT);
        }
        if (sndmode == 0) {
            g.drawString("Sound off", 4, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
        } else if (sndmode == 1) {
            g.drawString("Sound on ", 4, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
        }
        if (vibmode == 0) {
            g.drawString("Vibration off", 4, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
        } else if (vibmode == 1) {
            g.drawString("Vibration on ", 4, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
        }
        // The note lines step by 9 pixels, not 11, because each later row subtracts 2 more: row 3
        // is at 61, row 4 at 24+44-2+4=70, row 5 at 24+55-4+4=79.
        g.drawString("Note:", 4, 24 + STR_HEIGHT * 3 + 4, Graphics.TOP | Graphics.LEFT);
        g.drawString("The vibra setting cannot", 4, 24 + STR_HEIGHT * 4 -2 + 4, Graphics.TOP | Graphics.LEFT);
        g.drawString("be changed when the", 4, 24 + STR_HEIGHT * 5 -4 + 4, Graphics.TOP | Graphics.LEFT);
        g.drawString("phone vibra setting is", 4, 24 + STR_HEIGHT * 6 -6 + 4, Graphics.TOP | Graphics.LEFT);
        g.drawString("set to off.", 4, 24 + STR_HEIGHT * 7 -8 + 4, Graphics.TOP | Graphics.LEFT);

        g.setColor(128, 255, 255);
        g.drawString("Change", 8, 117, Graphics.TOP | Graphics.LEFT);
        g.drawString("Back", 128 - (sFont.stringWidth("Back") + 8), 117, Graphics.TOP | Graphics.LEFT);
    }

    private void drawInstScreen(final Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 128, 128);
        g.setFont(sFont);
        drawBG(g);

        // Instructions use a 10-pixel line pitch so eight text rows fit between the header and the
        // soft-key line, the last at 24+80=104; the title lands at (20-10)/2 = 5.
        final int STR_HEIGHT = 10;
        g.setColor(255, 255, 255);
        g.drawImage(sh,2,5, Graphics.TOP | Graphics.LEFT);
        g.drawString("Instructions", 64, ((20 - STR_HEIGHT) / 2), Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0,20,128,20);

        final int arrowX = 64;
        final int downArrowY = 123;
        // The arrows stack at the bottom center, up at y=116 and down at y=123, and each is drawn
        // only when there is a page in that direction.
        final int upArrowY = downArrowY - 7;
        {   // Scroll bar
            if (inst_flg > 1) {
                g.drawImage(uarw, arrowX, upArrowY, Graphics.TOP | Graphics.HCENTER);
            }
            if (inst_flg < 7) {
                g.drawImage(darw, arrowX, downArrowY, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // Instruction pages
        if (inst_flg == 1) {
            g.setColor(255, 255, 0);
            g.drawString("General purpose", 64, 24, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            g.drawString("You are a pilot of the", 2, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("spaceship, Silver hawk.", 2, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("Destroy the hideous", 2, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("aliens to save the", 2, 24 + STR_HEIGHT * 4, Graphics.TOP | Graphics.LEFT);
            g.drawString("planet Darius!", 2, 24 + STR_HEIGHT * 5, Graphics.TOP | Graphics.LEFT);
        }else if (inst_flg == 2) {
            g.setColor(255, 255, 0);
            g.drawString("General purpose", 64, 24, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            g.drawString("There are 5 levels to", 2, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("go. In order to move to", 2, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("the next level, you", 2, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("have to defeat a boss", 2, 24 + STR_HEIGHT * 4, Graphics.TOP | Graphics.LEFT);
            g.drawString("appears at the end.", 2, 24 + STR_HEIGHT * 5, Graphics.TOP | Graphics.LEFT);
        }else if (inst_flg == 3) {
            g.setColor(255, 255, 0);
            g.drawString("General purpose", 64, 24, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            g.drawString("You lose one ship when", 2, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("hitting enemies, rocks", 2, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("and etc. The game is", 2, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("over when losing all", 2, 24 + STR_HEIGHT * 4, Graphics.TOP | Graphics.LEFT);
            g.drawString("ships.", 2, 24 + STR_HEIGHT * 5, Graphics.TOP | Graphics.LEFT);
        }else if (inst_flg == 4) {
            g.setColor(255, 255, 0);
            g.drawString("Key controls", 64, 24, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            g.drawString("4: Move left", 2, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("6: Move right", 2, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("2: Move up", 2, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("8: Move down", 2, 24 + STR_HEIGHT * 4, Graphics.TOP | Graphics.LEFT);
            g.drawString("1: Move upper-left", 2, 24 + STR_HEIGHT * 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("3: Move upper-right", 2, 24 + STR_HEIGHT * 6, Graphics.TOP | Graphics.LEFT);
            g.drawString("7: Move lower-left", 2, 24 + STR_HEIGHT * 7, Graphics.TOP | Graphics.LEFT);
            g.drawString("9: Move lower-right", 2, 24 + STR_HEIGHT * 8, Graphics.TOP | Graphics.LEFT);
        }else if (inst_flg == 5) {
            g.setColor(255, 255, 0);
            g.drawString("Key controls", 64, 24, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            g.drawString("5: Fire missiles when", 2, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("'Auto shot' setting is off.", 2, 24 + STR_HEIGHT*2, Graphics.TOP | Graphics.LEFT);
            g.drawString("0: Turn on/off the 'Auto", 2, 24 + STR_HEIGHT*3, Graphics.TOP | Graphics.LEFT);
            g.drawString("shot' setting during a", 2, 24 + STR_HEIGHT*4, Graphics.TOP | Graphics.LEFT);
            g.drawString("game play.", 2, 24 + STR_HEIGHT*5, Graphics.TOP | Graphics.LEFT);
            g.drawString("You can also move the", 2, 24 + STR_HEIGHT*6, Graphics.TOP | Graphics.LEFT);
            g.drawString("ship by using the", 2, 24 + STR_HEIGHT*7, Graphics.TOP | Graphics.LEFT);
            g.drawString("direction key.", 2, 24 + STR_HEIGHT*8, Graphics.TOP | Graphics.LEFT);
        }else if (inst_flg == 6) {
            g.setColor(255, 255, 0);
            g.drawString("Power units", 64, 24, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            g.drawString("Defeated enemies", 2, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
            g.drawString("may turn to various", 2, 24 + STR_HEIGHT * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("power units which", 2, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("make ship more", 2, 24 + STR_HEIGHT * 4, Graphics.TOP | Graphics.LEFT);
            g.drawString("powerful.", 2, 24 + STR_HEIGHT * 5, Graphics.TOP | Graphics.LEFT);
        }else if (inst_flg == 7) {
            g.setColor(255, 255, 0);
            g.drawString("Power units", 64, 24, Graphics.TOP | Graphics.HCENTER);
            g.setColor(255, 255, 255);
            // Item icons are drawn from items indexes 1, 2, 3 and then 0, beside their labels;
            // each row adds 2 more pixels to the 10-pixel pitch than the row before.
            g.drawImage(iCanvas.items[1], 10, 24 + STR_HEIGHT + 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(": Enforce missile", 21, 24 + STR_HEIGHT + 2, Graphics.TOP | Graphics.LEFT);
            g.drawImage(iCanvas.items[2], 10, 24 + STR_HEIGHT*2 + 4, Graphics.TOP | Graphics.LEFT);
            g.drawString(": Enforce bomb", 21, 24 + STR_HEIGHT*2 + 4, Graphics.TOP | Graphics.LEFT);
            g.drawImage(iCanvas.items[3], 10, 24 + STR_HEIGHT*3 + 6, Graphics.TOP | Graphics.LEFT);
            g.drawString(": Enforce shield", 21, 24 + STR_HEIGHT*3 + 6, Graphics.TOP | Graphics.LEFT);
            g.drawImage(iCanvas.items[0], 10, 24 + STR_HEIGHT*4 + 8, Graphics.TOP | Graphics.LEFT);
            g.drawString(": Receive 1 up.", 21, 24 + STR_HEIGHT*4 + 9, Graphics.TOP | Graphics.LEFT);
            g.drawString("  This item appears", 21, 24 + STR_HEIGHT*5 + 9, Graphics.TOP | Graphics.LEFT);
            g.drawString("  every 1 million", 21, 24 + STR_HEIGHT*6 + 9, Graphics.TOP | Graphics.LEFT);
            g.drawString("  scores", 21, 24 + STR_HEIGHT*7 + 9, Graphics.TOP | Graphics.LEFT);
        }
            g.setColor(128, 255, 255);
        // More is hidden on the last page, where pressing the left soft key no longer advances.
        if (inst_flg < 7) {
            g.drawString("More", 8, 117, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString("Back", 128 - (sFont.stringWidth("Back") + 8), 117, Graphics.TOP | Graphics.LEFT);
    }

    private void drawAboutScreen(final Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 128, 128);
        g.setFont(sFont);
        drawBG(g);
        final int STR_HEIGHT = 11;
        g.setColor(255, 255, 255);
        g.drawImage(sh,2,5, Graphics.TOP | Graphics.LEFT);
        g.drawString("About", 64, ((20 - STR_HEIGHT) / 2), Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0,20,128,20);
        g.drawString("Dariusgate", 4, 24, Graphics.TOP | Graphics.LEFT);
        g.drawString("version 1.0.0", 4, 24 + STR_HEIGHT, Graphics.TOP | Graphics.LEFT);
        g.drawString("(c)Taito", 4, 24 + STR_HEIGHT * 3, Graphics.TOP | Graphics.LEFT);
        g.setColor(128, 255, 255);
        g.drawString("Back", 128 - (sFont.stringWidth("Back") + 8), 117, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Dispatches on sc_mode; each draw method repaints the whole 128 by 128 area, so the previous
     * frame needs no clearing here.
     */
    public synchronized void paint(Graphics g) {
        if (sc_mode == 0) {
            drawMenuScreen(g);
        } else if (sc_mode == 1) {
            drawHiscoresScreen(g);
        } else if (sc_mode == 2) {
            drawSettingsScreen(g);
        } else if (sc_mode == 3) {
            drawInstScreen(g);
        } else if (sc_mode == 4) {
            drawAboutScreen(g);
        } else {
            drawMenuScreen(g);
        }
    }

    /**
     * Scrolls a background strip left by one pixel per call and draws copies 64 pixels apart at
     * y=37. Example: with bg_top_W at -10 the copies land at x=-10, 54 and 118; at 0 only x=0 and
     * 64 are drawn. Every screen calls this from paint, so the scroll speed follows the repaint
     * rate of run.
     */
    private void drawBG(Graphics g) {
        try {
            bg_top_W--;
            // Resetting at -64 keeps the offset in -63..0, so the leftmost copy never moves more
            // than 64 pixels left of the edge.
            if (bg_top_W <= -64) {
                bg_top_W = 0;
            }
            final int BG_TOP = 37;
            if (bg_top_W < 0 && bg_top_W > -64) {
                g.drawImage(bgi, bg_top_W + 64, BG_TOP, Graphics.TOP | Graphics.LEFT);
                g.drawImage(bgi, bg_top_W + 128, BG_TOP, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(bgi, 64, BG_TOP, Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(bgi, bg_top_W, BG_TOP, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            // A drawing failure is logged, and the frame goes on without the rest of the
            // background.
            System.out.println("drawBG() > Exception");
        }
    }

    /**
     * Each pass applies queued up/down presses, then repaints and waits through serviceRepaints so
     * the frame is drawn before the next pass. The 1 ms sleep yields to the event thread that
     * delivers keyPressed. Exceptions are logged and the loop continues.
     */
    public void run() {
        while (!menuMode) {
            try {
                procKeyState();
                repaint();
                serviceRepaints();
                Thread.sleep(1);
            } catch (Exception e) {
                System.out.println("run() Exception");
            }
        }
    }

    /**
     * Consumes the GetKey bits set by keyPressed. Down is checked first, so if both bits are set,
     * down is handled this pass and up on the next. With Continue shown the range is 0..6: down
     * from 6 goes to 0, and up from 0 goes to -1, which maps to 6. Without Continue the range is
     * 1..6, and up from 1 reaches 0, which maps to 6.
     */
    private synchronized void procKeyState() {
        final int keyState = GetKey;
        if (sc_mode == 0) {
            if ((keyState & (1 << 3)) != 0) {
                //Move down
                menu_flg++;
                if (menu_flg > 6) {
                    if (Continue_Flg) {
                        menu_flg = 0;
                    } else {
                        menu_flg = 1;
                    }
                }
                GetKey &= ~(1 << 3);    // Down key handled
            } else if ((keyState & (1 << 2)) != 0) {
                menu_flg--;
                if (menu_flg == 0) {
                    if (!Continue_Flg) {
                        menu_flg = 6;
                    }
                } else if (menu_flg < 0) {
                    if (Continue_Flg) {
                        menu_flg = 6;
                    }
                }
                GetKey &= ~(1 << 2);    // Up key handled
            }
        } else if (sc_mode == 1) {
            //High-scores
        } else if (sc_mode == 2) {
            //Settings
            if ((keyState & 8) != 0) {
                //Move down
                settings_flg++;
                // Down wraps 3 back to 1, and the up branch below wraps 1 to 3.
                if (settings_flg > 3) {
                    settings_flg = 1;
                }
                GetKey &= ~(1 << 3);    // Down key handled
            } else if ((keyState & 4) != 0) {
                settings_flg--;
                if (settings_flg == 0) {
                    settings_flg = 3;
                }
                GetKey &= ~(1 << 2);    // Up key handled
            }
        } else if (sc_mode == 3) {
            //Instructions
            if ((keyState & 8) != 0) {
                //Move down
                if (inst_flg < 7) {
                    inst_flg++;
                }
                // The bit is cleared even when the page is already at 7, so the press is dropped
                // rather than kept for later; the same holds for up at page 1.
                GetKey &= ~(1 << 3);    // Down key handled
            } else if ((keyState & 4) != 0) {
                if (inst_flg > 1) {
                    inst_flg--;
                }
                GetKey &= ~(1 << 2);    // Up key handled
            }
        } else if (sc_mode == 4) {
            //About
        }
    }

    /**
     * Runs on the event thread. Negative key codes are mapped through getGameAction for the
     * UP/DOWN checks, while soft keys are compared with the raw keyCode. Arrows only set a GetKey
     * bit for procKeyState; soft keys act immediately.
     */
    protected synchronized void keyPressed(final int keyCode) {
        try {
            int Code = keyCode;
            if (Code < 0) {
                Code = getGameAction(Code);
            }
            if (sc_mode == 0) {
                //Main menu
                if (key_proc_flg) {
                    // A main-menu key arriving while the previous one is still being handled is
                    // ignored.
                    return;
                }
                key_proc_flg = true;
                if (Code == Canvas.DOWN) {
                    GetKey |= 1 << 3;
                } else if (Code == Canvas.UP) {
                    GetKey |= 1 << 2;
                }
                if (keyCode == KEY_SOFTKEY1) {
                    // menu_flg 0 is reachable only while Continue is shown. Continue, New game and
                    // Exit hand control to the parent and set menuMode so the run loop ends; the
                    // other rows switch sc_mode and keep the loop running.
                    if (menu_flg == 0) {
                        //Continue game
                        iParent.ContinueGame();
                        // Continue is removed once used, which also moves the selection back to
                        // New game (1).
                        RemoveContinue();
                        menuMode = true;
                    } else if (menu_flg == 1) {
                        //New game
                        iParent.NewGame();
                        menuMode = true;
                    } else if (menu_flg == 2) {
                        //High scores
                        hisc_init();
                    } else if (menu_flg == 3) {
                        //Settings
                        setg_init();
                    } else if (menu_flg == 4) {
                        //Instructions
                        inst_init();
                    } else if (menu_flg == 5) {
                        //About
                        abut_init();
                    } else if (menu_flg == 6) {
                        // Exit
                        iParent.ExitGame();
                        menuMode = true;
                    }
                } else if (keyCode == KEY_SOFTKEY2) {
                    // menuMode is set before the parent is told, so the loop ends at its next
                    // check.
                    menuMode = true;
                    iParent.MenuScreenBackRequest();
                }
                key_proc_flg = false;
            } else if (sc_mode == 1) {
                //High-scores
                if (keyCode == KEY_SOFTKEY2) {
                    //Changes to the menu-mode
                    menu_ret();
                }
            } else if (sc_mode == 2) {
                //Settings
                if (Code == Canvas.DOWN) {
                    GetKey |= 1 << 3;
                } else if (Code == Canvas.UP) {
                    GetKey |= 1 << 2;
                }
                // Each toggle calls the parent's setter and flips the local mirror between 0 and
                // 1, so the label changes without re-reading the parent; for example, sndmode 1
                // becomes 2 and wraps to 0.
                if (keyCode == KEY_SOFTKEY1) {
                    if (settings_flg == 1) {
                        iParent.SetShotState();
                        manmode++;
                        if (manmode > 1) {
                            manmode = 0;
                        }
                    } else if (settings_flg == 2) {
                        iParent.SetSoundState();
                        sndmode++;
                        if (sndmode > 1) {
                            sndmode = 0;
                        }
                    } else if (settings_flg == 3) {
                        // Vibration re-probes the vibra first; the parent is toggled only when the
                        // probe succeeds (allowvib 0), and vibmode is read back from the parent,
                        // not flipped locally.
                        vibeSw();
                        if (allowvib == 0) {
                            iParent.SetVibrateState();
                            vibmode = iParent.GetVibrateState();
                        }
                    }
                } else if (keyCode == KEY_SOFTKEY2) {
                    //Changes to the menu-mode
                    menu_ret();
                }
            } else if (sc_mode == 3) {
                //Instructions
                if (Code == Canvas.DOWN) {
                    GetKey |= 1 << 3;
                } else if (Code == Canvas.UP) {
                    GetKey |= 1 << 2;
                }
                if (keyCode == KEY_SOFTKEY1) {
                    // The left soft key (More) sets the down bit, so it advances a page through
                    // the same path as the down arrow.
                    GetKey |= 1 << 3;
                } else if (keyCode == KEY_SOFTKEY2) {
                    //Changes to the menu-mode
                    menu_ret();
                }
            } else if (sc_mode == 4) {
                //About
                if (keyCode == KEY_SOFTKEY2) {
                    //Changes to the menu-mode
                    menu_ret();
                }
            }
        } catch (Exception e) {
            System.out.println("keyPressed Exception");
        }
    }

    protected synchronized void keyReleased(final int keyCode) {
        //Nothing to do
    }

    /**
     * Adds the Continue row and selects it; calling it while Continue is already shown leaves the
     * selection alone.
     */
    public void SetContinue() {
        if (!Continue_Flg) {
            //Add "Continue-menu"
            Continue_Flg = true;
            menu_flg = 0;
        }
    }

    /**
     * Removes the Continue row and selects New game; otherwise menu_flg 0 would point at a row
     * that is no longer drawn.
     */
    public void RemoveContinue() {
        if (Continue_Flg) {
            //Remove "Continue-menu"
            Continue_Flg = false;
            menu_flg = 1;
        }
    }

    /**
     * Probes the vibra by starting it with both arguments 0. If that throws, vibration is marked
     * unavailable (allowvib 1) and shown as off; if it works, an earlier unavailable mark is
     * cleared. After the call, allowvib is 1 only when this probe failed.
     */
    private void vibeSw() {
        // Probe whether the vibra can be used
        boolean NG1 = false;
        try {
            DeviceControl.startVibra(0, 0);
        } catch (Exception e) {
            NG1 = true;
            allowvib = 1;
            vibmode = 0;
        }
        // Result
        if (allowvib == 1 && !NG1) {
            allowvib = 0;
        }
    }

    /**
     * Called each time the canvas becomes visible. It restarts sound through the parent, re-reads
     * the vibration settings and re-probes the vibra, so the settings screen reflects the current
     * state.
     */
    protected void showNotify() {
        iParent.ReplaySound();
        allowvib = iParent.GetAllowVibra();
        vibmode = iParent.GetVibrateState();
        vibeSw();
    }
}
//end of class MenuScreen

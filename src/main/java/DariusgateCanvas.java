import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * run() is the game thread's body: it loads every resource first and then never returns. All the
 * state below is touched by that thread and also, through keyPressed, keyReleased and the public
 * setters, by event threads.
 */
final class DariusgateCanvas extends FullCanvas implements Runnable {
  public static Image bgi;
  /**
   * Seventeen images read in order from images.dat. drawGobj uses 0 as the ship's top half, 1 and
   * 2 as its alternating lower half, 3 to 11 as missile frames picked by 3 + missLank*3 + a level
   * step, 12 to 14 as laser frames, and 15 and 16 as the arm overlays.
   */
  public static Image[] sh = new Image[17];
  /**
   * Item icons, indexed by drawGobj from the item subkind: 4 uses icon 1, 5 uses 2, 6 uses 3 and 7
   * uses 0.
   */
  public static Image[] items = new Image[4];
  /**
   * The offscreen buffer is created 144 pixels wide. Every draw adds 8 to x and paint() places the
   * buffer at -8, so 8 hidden columns sit on each side for sprites that hang over the left or
   * right edge of the 128-pixel view.
   */
  public static Image ofSc;
  public static Graphics ofSg;
  /**
   * Nokia DirectGraphics over the same buffer, used only where an image must be drawn flipped or
   * rotated; plain draws go through ofSg.
   */
  public static DirectGraphics ofDg;

  /**
   * Ranked best first: getHSLank inserts a new score by shifting lower entries down, and readDB
   * and writeDB store the scores as records 4 to 8.
   */
  public static int[] hiscores=new int[5];
  /**
   * Initials for each rank, kept as records 9 to 13; "AAA" marks a freshly inserted rank until
   * initsupd replaces it.
   */
  public static String[] initials=new String[5];
  public boolean pauseFlg = false;

  /**
   * Up, down and right arrows, drawn only on the initials entry screen.
   */
  public static Image uarw, darw, rarw;

  /**
   * The owning MIDlet; this class calls it to show the menu, to mark the menu as resumable, and to
   * exit from the title screen.
   */
  private Dariusgate iDG;

private static final String sSC = "Score";
private static final String sLV = "Lv ";   //only one trailing space
private static final String sGOVER = "Game over";
private static final String sEXT = "  1 UP!";
private static Font fnt = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
private static Font bfnt = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);

private static final Random rnd = new Random();

private static final int SW = 128;
private static final int SH = 128;     //Canvas siZe
private static final int GW = 128;     //GAME siZe
private static final int GH = 104;
private static final int OW = 0;       //GAME Offset
private static final int OH = 76;

/**
 * Missile settings indexed [missLank][missLevel]; each row is {missMax, missAutoVel, missPower,
 * missAutoFrameMax}. missMax caps the missiles on screen, missAutoVel is both the auto-fire step
 * and the missile's x speed in makeMissile, missPower is the damage per hit, and missAutoFrameMax
 * is the auto-fire threshold. Example for {3, 6, 1, 16}: missAutoFrame goes 0, 6, 12, 18, and the
 * fourth check finds 18 and fires, so auto fire shoots every fourth frame.
 */
private static final short[][][] missRange ={
	{{3, 6, 1,16},{3, 6, 2,16},{4, 8, 2,12},{3, 8, 3,16},{4,10, 3,12}},
	{{3, 6, 3,16},{3, 6, 4,16},{4, 8, 4,12},{3, 8, 5,16},{4,10, 5,12}},
	{{3, 6, 5,16},{3, 6, 6,16},{3, 8, 6,12},{3, 8, 7,16},{3,10, 7,12}},
};
/**
 * Laser settings indexed [bombLank][bombLevel]; each row is {bombAutoFrameMax, bombAutoVel,
 * bombPower}, and bombAutoVel is the laser's speed on both axes. bombAutoFrame rises only on
 * frames where frmCounter is a multiple of 10, so {3, 2, 4} fires about every 30 frames. The three
 * lank rows hold the same values, so a higher bombLank only raises how many lasers makeBomb
 * launches.
 */
private static final short[][][] bombRange ={
	{{3, 2, 4},{3, 2, 8},{2, 3, 8},{2, 3,16},{1, 4,16}},
	{{3, 2, 4},{3, 2, 8},{2, 3, 8},{2, 3,16},{1, 4,16}},
	{{3, 2, 4},{3, 2, 8},{2, 3, 8},{2, 3,16},{1, 4,16}},
};
/**
 * Indexed by the high nibble of an atrAmap cell minus 1. Bit nb*2 of an entry says whether quarter
 * nb of the 8x8 tile is solid, where nb = (dx/4)*2 + dy/4 for a point dx, dy inside the tile.
 * Example: 17 sets bits 0 and 4, so quarters 0 (top-left) and 2 (top-right) are solid and the
 * bottom half is open.
 */
private static final byte[] maskedAmap = {17,21,81,1,16,5,85,80}; /**   17=(1+16)  21=( 1+4+16)
     81=(1+16+64)  1=(1)         16=(16)
      5=(1+  4)   85=(1+4+16+64)  80=(16+64)  **/
private static final byte[][] balviRoundTbl = {
	{ -5, -1},{-10, -3},{-14, -6},{-17,-10},{-19,-15},
	{-20,-20},{-19,-25},{-17,-30},{-14,-34},{-10,-37},
	 { -5,-39},{  0,-40},{  5,-39},{ 10,-37},{ 14,-34},
	{ 17,-30},{ 19,-25},{ 20,-20},{ 19,-15},{ 17,-10},
	{ 14, -6},{ 10, -3},{  5, -1},{  0,  0}
};
private static final short[] armRange     = {0, 1, 2, 3, 4};


/**
 * Tile numbers for 80 map columns of 13 rows each, taken from the first block of aspec.dat. 0
 * means empty, and any other value n draws map[n-1]. Row 0 is drawn at y 120 and each later row 8
 * pixels higher.
 */
private static byte[][] idxAmap=new byte[80][13];
/**
 * Per-cell attributes in the same layout. The low nibble is the transform handed to
 * _drawSprite4Trans, and the high nibble is a maskedAmap index plus one, with 0 meaning the cell
 * is not solid.
 */
private static byte[][] atrAmap=new byte[80][13];
/**
 * Enemy spawn records, filled in run(). [0] holds a map row in bits 12 to 15 and a column in the
 * low 12 bits, and [1] is the spawn type makeEnemy switches on.
 */
private static short[][] eneAmap=new short[66][2];
/**
 * Up to five formations. [0] is the pattern 1 to 4, with 0 meaning free; [1] is the frame counter
 * that paces spawning; [2] and [3] are the spawn x and y; [4] counts members gone by any means;
 * [5] counts members shot down; [6] is the bonus paid when four are shot down.
 */
private static short[][] eneForm=new short[5][7];

/**
 * Frame counter used for timing (%4, %10, &1). run() resets it to 0 when the increment overflows,
 * so these tests never see a negative value.
 */
private static int frmCounter = 0;
/**
 * SC is the score, capped at 99999999 by addScore. ST is the state mupdate and mypaint switch on;
 * it starts at -1, which makes the key handlers ignore input until titleinit sets 4. ST_BAK keeps
 * the state PauseGame saw, for ContinueGame. LK is the rank 1 to 5 whose initials are being
 * entered.
 */
private static int SC=0, ST=-1, ST_BAK=ST, LK=0;
/**
 * Three tone sounds from sound.dat. snddatano picks which one PlayPhrase and StopPhrase act on: 0
 * for title and boss, 1 for stage play, 2 for the warning.
 */
private static Sound[] ph = new Sound[3];
private Image[] explode = new Image[3];
private Image[] sysinfo = new Image[7];
private Image[] enemy = new Image[24];
private Image[] map = new Image[34];
private Image[] bmap = new Image[12];
private static Image tli;
private static Image gagebar;

/**
 * Input bits: 0x1 left, 0x2 right, 0x4 up and 0x8 down from game actions; 0x10 submit on the
 * initials screen; 0x1000 key 0; 0x10000 to 0x800000 keys 4, 6, 8, 2, 1, 3, 7, 9 in that order;
 * and 0x1000000 key 5.
 */
private static int GetKey = 0;
/**
 * 1 for manual fire with key 5, 0 for auto fire paced by missRange; saved as record 3.
 */
private static short manual_flg = 1;
/**
 * 1 means vibration on; saved as record 2.
 */
private static short vibemode = 1;
/**
 * 1 means sound on; saved as record 1.
 */
private static short sndmode = 1;
private static short info_cou, info_st;

/**
 * idx_inits_w is the letter being edited (0 to 2), idx_inits_h is that letter's position in
 * initsBuf, and inits_cnt is the blink counter used by initsdraw.
 */
private static short idx_inits_w=0, idx_inits_h=0, inits_cnt=0;
private static char[] nowinits = new char[3];
/**
 * The 57 characters the initials screen cycles through, filled by initsinit.
 */
private static char[] initsBuf = new char[57];
//
private static String[] wrnStr = new String[3];
/**
 * How many of the three warning lines wrndraw shows; wrnStr holds their revealed text.
 */
private static int max_wrn_line= 0;
//
private static int[] nx=new int[40], ny=new int[40];
/**
 * Slot arrays. nx and ny are the current position. ox and oy usually hold the position before the
 * last move, though some behaviours keep an origin or one end of a line there instead. velx and
 * vely are the per-frame step.
 */
private static int[] ox=new int[40], oy=new int[40];
private static int[] velx=new int[40], vely=new int[40];
/**
 * 0 free, 1 player, 2 player missile or laser, 3 item, 4 enemy, 5 boss body or part, 6 enemy shot,
 * 7 explosion.
 */
private static short[] kind=new short[40];
/**
 * Meaning depends on kind: 1 missile or 2 laser for kind 2, 4 to 7 for items, 30 to 51 for
 * enemies, 20 to 22 for boss pieces, 1 for aimed enemy shots, and 10 to 12 for explosion size.
 */
private static short[] subkind=new short[40];
/**
 * Extra per-object state: a laser direction 1 to 4, a draw transform for some enemies, or a turn
 * timer for subkinds 44 to 47.
 */
private static short[] subkind2=new short[40];
/**
 * Points paid when the object is destroyed. For slot 0 it instead counts the millions already
 * rewarded with an extra-life item.
 */
private static short[] pnt=new short[40];
/**
 * Hit points; a shot subtracts missPower or bombPower, and the object dies at 0 or below.
 */
private static short[] hd=new short[40];
/**
 * The formation (eneForm index) the enemy belongs to, so kills and escapes can be counted against
 * it.
 */
private static short[] form=new short[40];
/**
 * General counter per object: animation frames, a behaviour phase, or, for slot 1 on the warning
 * screen, the frame timer.
 */
private static short[] ianim=new short[40];
/**
 * Second counter per object: an animation toggle, a draw transform, or, for slot 1 on the warning
 * screen, the letter counter.
 */
private static short[] ofanim=new short[40];
/**
 * Set by the collision checks when the player takes a hit without armor; the next gmupdate turns
 * slot 0 into an explosion.
 */
private byte hit_flg=0;

/**
 * Live slot list, rebuilt each gmupdate from slot 39 down to 0 and sdnum entries long. killObj
 * removes entries, so loops over it skip dead slots.
 */
private static int[] sd ;
private static int sdnum;

/******************************************************************************/
private static int over=0, bg_top_W=0;
/**
 * roundLevel runs 1 to 5, the Lank values 0 to 2 and the Level values 0 to 4. idx_start_amap is
 * the map column at the left edge, and w_start_amap is the pixel offset 0, -2, -4 or -6 into it.
 * idx_amap_480 counts finished 80-column passes, and store_idx_start_amap is the column saved when
 * the player is hit.
 */
private static int myshipLeft=3, roundLevel=1, missLank=0, missLevel=0,
		bombLank=0, bombLevel=0, armLevel=0, snddatano=-1,
		missMax=0, missCnt=0, missAutoFrame=0, missAutoFrameMax=0, missPower=0,
		missAutoVel=0,
		bombPower=0, bombAutoFrame=0, bombAutoFrameMax=0, bombAutoVel=0,
		idx_start_amap=0, store_idx_start_amap=0, idx_amap_480=0, w_start_amap=0;
/**
 * Set to 1 once a vibration call has thrown, which also forces vibemode to 0.
 */
private static short vibe_not_allow=0;
/**
 * Boss timers in milliseconds. stime and ntime are a start time and the latest reading, maxtime is
 * the current phase limit, and wstime and wntime are the time of the last volley and the gap
 * before the next.
 */
private static long stime=0, ntime=0, maxtime=0, wstime=0, wntime=0;
/**
 * Scratch box for the player or a player shot: corner 0 top-left, 1 bottom-left, 2 top-right, 3
 * bottom-right. It is shared by all the collision methods, so each must fill it before use.
 */
private static int[] x=new int[4],  y=new int[4];
/**
 * Scratch box for the other object: 0 top-left, 1 bottom-left, 2 top-right.
 */
private static int[] ex=new int[3], ey=new int[3];
/**
 * Map cell range of the box under test: columns lim[0] to lim[1] and rows lim[2] to lim[3].
 */
private static int[] lim = new int[4];
/**
 * Frames of invincibility left. While it is above 0, enemies, enemy shots and walls are not tested
 * and the ship blinks.
 */
private static short inv_flg=0;
/**
 * loopCnt is the ending's frame number; bgcol_red and bgcol_flg pulse the red backdrop of the boss
 * fight.
 */
private static int loopCnt=0, bgcol_red=0;
private static byte bgcol_flg=0;

   private static String ms ;

  private static String[] zero = {
      "00000000", "0000000", "000000", "00000", "0000", "000", "00", "0", ""
    };


  /**
   * Fills the tables with 0 and "AAA" before readDB. A new record store is seeded with these
   * values, while an existing one overwrites them.
   */
  DariusgateCanvas(Dariusgate iDG) {
    this.iDG = iDG;

    for(int i=0;i<5;i++){
      hiscores[i] = 0;
      initials[i] = "AAA";
    }

    readDB(); //hiscore recover

  }

/*******************************************************************************/
  public void run() {
/* data set begin */

   /**** Gauge image load ****/
   // If the gauge image fails to load, gagebar is left null and drawProgressBar must handle that.
    try{
      gagebar = Image.createImage("/gauge.png");
    }catch(Exception e){
      System.out.println("Exception : Bar image load > Exception=" +e);
    }

  /* enemy attack information */
  eneAmap[0][0]=(short) 0x3024;
  eneAmap[0][1]=1;

  eneAmap[1][0]=(short) 0x9024;
  eneAmap[1][1]=1;

  eneAmap[2][0]=(short) 0x202A;
  eneAmap[2][1]=5;

  eneAmap[3][0]=(short) 0x6033;
  eneAmap[3][1]=2;

  eneAmap[4][0]=(short) 0x9034;
  eneAmap[4][1]=5;

  eneAmap[5][0]=(short) 0x103E;
  eneAmap[5][1]=5;

  eneAmap[6][0]=(short) 0x504C;
  eneAmap[6][1]=2;

  eneAmap[7][0]=(short) 0x704E;
  eneAmap[7][1]=2;

  eneAmap[8][0]=(short) 0x305E;
  eneAmap[8][1]=5;

  eneAmap[9][0]=(short) 0x8060;
  eneAmap[9][1]=3;

  eneAmap[10][0]=(short) 0x905F;
  eneAmap[10][1]=5;

  eneAmap[11][0]=(short) 0x206B;
  eneAmap[11][1]=5;

  eneAmap[12][0]=(short) 0xA06D;
  eneAmap[12][1]=5;

  eneAmap[13][0]=(short) 0x306F;
  eneAmap[13][1]=3;

  eneAmap[14][0]=(short) 0xA075;
  eneAmap[14][1]=5;

  eneAmap[15][0]=(short) 0x707D;
  eneAmap[15][1]=3;

  eneAmap[16][0]=(short) 0xA07D;
  eneAmap[16][1]=5;

  eneAmap[17][0]=(short) 0x9083;
  eneAmap[17][1]=5;

  eneAmap[18][0]=(short) 0x508C;
  eneAmap[18][1]=3;

  eneAmap[19][0]=(short) 0x108E;
  eneAmap[19][1]=5;

  eneAmap[20][0]=(short) 0x4094;
  eneAmap[20][1]=5;

  eneAmap[21][0]=(short) 0x90A6;
  eneAmap[21][1]=5;

  eneAmap[22][0]=(short) 0x90AF;
  eneAmap[22][1]=6;

  eneAmap[23][0]=(short) 0x30B5;
  eneAmap[23][1]=1;

  eneAmap[24][0]=(short) 0x70B2;
  eneAmap[24][1]=6;

  eneAmap[25][0]=(short) 0x10BF;
  eneAmap[25][1]=7;

  eneAmap[26][0]=(short) 0xB0CA;
  eneAmap[26][1]=8;

  eneAmap[27][0]=(short) 0x10D3;
  eneAmap[27][1]=7;

  eneAmap[28][0]=(short) 0x90D3;
  eneAmap[28][1]=6;

  eneAmap[29][0]=(short) 0x10DC;
  eneAmap[29][1]=7;

  eneAmap[30][0]=(short) 0x60DF;
  eneAmap[30][1]=2;

  eneAmap[31][0]=(short) 0x40E3;
  eneAmap[31][1]=7;

  eneAmap[32][0]=(short) 0x40E5;
  eneAmap[32][1]=7;

  eneAmap[33][0]=(short) 0xA0ED;
  eneAmap[33][1]=6;

  eneAmap[34][0]=(short) 0x40F7;
  eneAmap[34][1]=3;

  eneAmap[35][0]=(short) 0x90FE;
  eneAmap[35][1]=4;

  eneAmap[36][0]=(short) 0x3107;
  eneAmap[36][1]=3;

  eneAmap[37][0]=(short) 0x710E;
  eneAmap[37][1]=4;

  eneAmap[38][0]=(short) 0xB11A;
  eneAmap[38][1]=8;

  eneAmap[39][0]=(short) 0x512F;
  eneAmap[39][1]=4;

  eneAmap[40][0]=(short) 0x2130;
  eneAmap[40][1]=5;

  eneAmap[41][0]=(short) 0x9130;
  eneAmap[41][1]=6;

  eneAmap[42][0]=(short) 0x6142;
  eneAmap[42][1]=2;

  eneAmap[43][0]=(short) 0x314B;
  eneAmap[43][1]=1;

  eneAmap[44][0]=(short) 0x914C;
  eneAmap[44][1]=1;

  eneAmap[45][0]=(short) 0x8157;
  eneAmap[45][1]=1;

  eneAmap[46][0]=(short) 0x4159;
  eneAmap[46][1]=1;

  eneAmap[47][0]=(short) 0xB16A;
  eneAmap[47][1]=8;

  eneAmap[48][0]=(short) 0x9176;
  eneAmap[48][1]=4;

  eneAmap[49][0]=(short) 0x3183;
  eneAmap[49][1]=1;

  eneAmap[50][0]=(short) 0x9186;
  eneAmap[50][1]=1;

  eneAmap[51][0]=(short) 0x318A;
  eneAmap[51][1]=1;

  eneAmap[52][0]=(short) 0x9196;
  eneAmap[52][1]=5;

  eneAmap[53][0]=(short) 0x919F;
  eneAmap[53][1]=6;

  eneAmap[54][0]=(short) 0x31A1;
  eneAmap[54][1]=7;

  eneAmap[55][0]=(short) 0x31A3;
  eneAmap[55][1]=7;

  eneAmap[56][0]=(short) 0x31AA;
  eneAmap[56][1]=1;

  eneAmap[57][0]=(short) 0xB1B1;
  eneAmap[57][1]=8;

  eneAmap[58][0]=(short) 0x11B7;
  eneAmap[58][1]=5;

  eneAmap[59][0]=(short) 0x31BA;
  eneAmap[59][1]=5;

  eneAmap[60][0]=(short) 0xB1BE;
  eneAmap[60][1]=8;

  eneAmap[61][0]=(short) 0x11C3;
  eneAmap[61][1]=7;

  eneAmap[62][0]=(short) 0x11C5;
  eneAmap[62][1]=7;

  eneAmap[63][0]=(short) 0x11C7;
  eneAmap[63][1]=7;

  eneAmap[64][0]=(short) 0x71C7;
  eneAmap[64][1]=6;

  eneAmap[65][0]=(short) 0x61D1;
  eneAmap[65][1]=4;


/****************************************************/
/* OffScreen Image Build (GW+OW, GH+OH) */
  ofSc = Image.createImage(SW+OW+16, SH);
  ofSg = ofSc.getGraphics();

//Initial display for Now loading
  ofDg = DirectUtils.getDirectGraphics(ofSg);
  // Paints a loading screen into the buffer and shows it before the slow resource reads. Each
  // later drawProgressBar call, followed by repaint and yield, updates the gauge.
  ofSg.setClip(8, 0, SW, SH);
  ofSg.setColor(0, 0, 0);
  ofSg.fillRect(8, 0, SW, SH);
  ofSg.setFont(fnt);
  ofSg.setColor(255, 255, 255);
  ofSg.drawString("Now loading", 72, 55, Graphics.TOP|Graphics.HCENTER);
  drawProgressBar(ofSg, 1 );
  repaint();
  Thread.yield();

/********************************************************/
/* SOUND data read */

  try{
	  // sound.dat holds an int count and then, for each sound, an int length and that many bytes.
	  // Each sound must fit the 256-byte buffer or readFully throws and the remaining sounds stay
	  // unloaded, and the count must not exceed the three slots of ph.
	  byte[] rdbuf = new byte[256];
	  int len;
	  int buflen;
	  DataInputStream stream;
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("sound.dat"));
	  buflen=stream.readInt();
	  for (int i=0; i<buflen; i++) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(192);
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    baos.write(rdbuf, 0, len);
	    // Data in the Nokia tone format, played later with the loop count and gain that PlayPhrase
	    // passes.
	    ph[i] = new Sound(baos.toByteArray(), Sound.FORMAT_TONE);
	    baos.close();
	    drawProgressBar( ofSg, i );
	    repaint();
	    Thread.yield();
	  }
	  stream.close();
	  stream = null;
  } catch (Exception e) {
      System.out.println("sound data read > Exception");
  }

  try{
	  // images.dat holds an int count and then length-prefixed images in a fixed order: 17 ship, 4
	  // item, 3 explosion, 7 status-bar, 24 enemy and 5 others, 60 in all, each up to 2304 bytes.
	  byte[] rdbuf = new byte[256*9];
	  int len;
	  int count=0;
	  int buflen;
	  DataInputStream stream;

	/* char data read and display counter*/
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("images.dat"));

	// Counter for progress bar
	  buflen=stream.readInt();

	  for (int i=0; i<17; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    sh[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    count++;

	     drawProgressBar( ofSg, 3+i);
	    repaint();
	    Thread.yield();
	  }
	  for(int i=0; i<4; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    items[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    count++;

	     drawProgressBar( ofSg, 20+i); //20,21,22,23
	    repaint();
	    Thread.yield();
	  }
	  for(int i=0; i<3; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    explode[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    count++;

	    drawProgressBar( ofSg, 24+i);
	    repaint();
	    Thread.yield();
	  }
	  for(int i=0; i<7; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    sysinfo[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    count++;

	     drawProgressBar( ofSg, 27+i);
	    repaint();
	    Thread.yield();
	  }
	  for(int i=0; i<24; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    enemy[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    count++;

	     drawProgressBar( ofSg, 34+i);
	    repaint();
	    Thread.yield();
	  }
	  for(int i=0; i<5; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    // The last five images are, in order, the scrolling backdrop, the title logo and the up,
	    // down and right arrows.
	    if(i == 0) {
	      bgi = Image.createImage(baos.toByteArray(), 0, len);
	    } else if(i == 1){
	      tli = Image.createImage(baos.toByteArray(), 0, len);
	    } else if(i == 2){
	      uarw = Image.createImage(baos.toByteArray(), 0, len);
	    } else if(i == 3){
	      darw = Image.createImage(baos.toByteArray(), 0, len);
	    } else if(i == 4){
	      rarw = Image.createImage(baos.toByteArray(), 0, len);
	    }
	    baos.close();
	    count++;

	     drawProgressBar( ofSg, 58+i);
	    repaint();
	    Thread.yield();
	  }
	  stream.close();
	  stream = null;
	  System.gc();
	  // A mismatch with the header count throws into the catch below, which only prints it; the
	  // images already read stay loaded.
	  if(buflen != count) {
	    throw new Exception("image.dat("+buflen+") : read counter(" +count+ ") unmatch!"); }
    } catch (Exception e) {
      System.out.println("Exception : Image load=" +e);
    }

//stage data read
  try{
	  byte[] rdbuf = new byte[256];
	  int len;
	  int buflen;
	  DataInputStream stream;
	  // map_A.dat uses the same count-and-length format. Its images fill map[] in order, and
	  // drawAMap indexes them by tile number minus 1, so the count must stay within 34.
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("map_A.dat"));
	  buflen=stream.readInt();
	  for (int i=0; i<buflen; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    map[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    if(i%5==0){
	     drawProgressBar( ofSg, 64+(i/5));
	     repaint();
	     Thread.yield();
	    }
	  }
	  stream.close();
	  stream = null;

	  System.gc();
    } catch (Exception e) {
        System.out.println("A-spec stage data read > Exception");
    }

//Bonus map read
  try{
	  byte[] rdbuf = new byte[256];
	  int len;
	  int buflen;
	  DataInputStream stream;
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("Bmap_A.dat"));
	  buflen=stream.readInt();
	  // Only the first three bonus tiles are read, whatever the header says; drawABMap cycles
	  // through exactly bmap[0] to bmap[2].
	  for (int i=0; i<3; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    bmap[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    if(i>2){
	    drawProgressBar( ofSg, 74+(i-2));
	    repaint();
	    Thread.yield();
	    }
	  }
	  stream.close();
	  stream = null;

	  System.gc();
    } catch (Exception e) {
	System.out.println("Exception : map load > Exception=" +e);
    }

//advance reading attack pattern data
  try{
	  byte[] rdbuf = new byte[13];
	  int buflen;
	  DataInputStream stream;
	  // aspec.dat holds a block count, then for each block an int that is read and dropped,
	  // followed by 80 rows of 13 bytes. Block 0 fills idxAmap and every later block is read into
	  // atrAmap, so when there are several later blocks the last one is what remains.
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("aspec.dat"));
	  buflen=stream.readInt();
	  for(int stageidx=0;stageidx<buflen;stageidx++){
	    stream.readInt();

	    for (int i=0; i<80; i++) {
	    if(stageidx==0) {
	      stream.readFully(idxAmap[i], 0, 13);
	      if(i%11==0){
	       drawProgressBar( ofSg, 84+(i/11));
	       repaint();
	       Thread.yield();
	      }
	    }
	    else{
	      stream.readFully(atrAmap[i], 0, 13);
	      if((stageidx==1)&&(i==0)){
	       drawProgressBar( ofSg, 100 );
	       repaint();
	       Thread.yield();
	      }
	    }
	    }
	  }
	  stream.close();
	  stream = null;

	  System.gc();
    } catch (Exception e) {
	System.out.println("Exception : aspec load > Exception=" +e);
    }

//---------- Initial (Title) -------------------------------------------

  try{
      ofSg.setColor(0,0,0);
      ofSg.fillRect(8, 0, SW, SH);

      sd = new int[40];
      titleinit();
	  // The gauge is needed only during loading, so its reference is dropped to let the collector
	  // free it.
	  gagebar=null;
      System.gc();

    } catch (Exception e) {
	System.out.println("Exception : aspec load > Exception=" +e);
    }

  // Main loop: each pass does one update and one draw into the offscreen buffer, then a wait and a
  // blocking repaint. An exception inside a frame is printed and the loop goes on.
  while (true) {
    long frmStart = System.currentTimeMillis();
    if(++frmCounter < 0)
      frmCounter = 0;

    /**** Game control item ****/
    try {
      mupdate();
      mypaint();
    } catch (Exception e) {
      System.out.println("runtime > Exception=" +e);
    }

    // While stage play (state 0) is paused, the pass skips the timed wait and the repaint and just
    // polls every 50 ms; mupdate and mypaint already do nothing in this case.
    if (pauseFlg && ST == 0) {
      try {
	Thread.sleep(50);
      } catch (Exception e) {
	System.out.println("run() > Exception");
      }
      continue;
    }

    try {
      // Each pass takes at least 50 ms, about 20 frames a second: the sleep takes what is left
      // of it, and never less than 1 ms, so the processor is always yielded.
      Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - frmStart)));
    } catch (Exception e) {
      System.out.println("sleep() > Exception");
    }

    // serviceRepaints blocks until paint() has copied the buffer, so the next pass does not draw
    // into ofSc while it is being shown.
    repaint();
    serviceRepaints();
  }
}


    /**
     * Enters the title state. Slot data is left as it was, and the title sound (sound 0) is
     * started.
     */
    public void titleinit() {
        ST = 4;
        this.pauseFlg = false;
        snddatano = 0;
        PlayPhrase(0, 64);
        System.gc();
    }

    /**
     * Enters the warning before the boss. Slot 1 is freed and its ianim and ofanim become the
     * warning's frame and letter counters, and the warning sound (sound 2) replaces the stage
     * sound.
     */
    public void wrninit() {
        ST = 2;
        this.pauseFlg = false;
        kind[1] = 0;
        subkind[1] = 0;
        subkind2[1] = 0;
        ianim[1] = 0;
        ofanim[1] = 0;
        max_wrn_line = 0;
        wrnStr[2] = "";
        wrnStr[1] = "";
        wrnStr[0] = "";
        StopPhrase();
        snddatano = 2;
        PlayPhrase(2, 64);
        System.gc();
    }

    /**
     * Sets up entry of the initials for rank l_num (1 to 5), starting from "AAA" with the first
     * letter selected.
     */
    public void initsinit(int l_num) {
        ST = 5;
        this.pauseFlg = false;
        LK = l_num;
        idx_inits_w = 0;
        idx_inits_h = 0;
        inits_cnt = 0;
        nowinits[1] = 'A';
        nowinits[2] = 'A';
        nowinits[0] = 'A';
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
        // The status bar is drawn once here with its clip. The clip is then set to the 128x128
        // play area, for the clearing below the bar and the per-frame initsdraw.
        sysinfodraw(0);
        ofSg.setClip(8, 0, 128, 128);
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 24, 128, 104);
    }

    private void initsupd() {
        // Only the low five bits matter here: 1 left, 2 right, 4 up, 8 down, 16 submit. If several
        // are set, only the first in the order right, left, up, down, submit acts.
        int keyStat = GetKey & 31;
        if (keyStat > 0) {
            if ((keyStat & 2) != 0) {
                idx_inits_w++;
                if (idx_inits_w > 2) {
                    idx_inits_w = 0;
                }
                idx_inits_h = 0;
                // Moving to another letter finds that letter's position in initsBuf by linear
                // search, so up and down continue from the character already shown; for example, a
                // 'C' gives index 2. A character not in the list falls back to index 0.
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
                // Up steps back one character and down steps forward one, wrapping between index 0
                // ('A') and 56 ('>'), and the choice is written straight into nowinits.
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
                // The three chars become the table entry for the rank getHSLank reserved, and
                // control goes back to the title.
                initials[LK - 1] = new StringBuffer().append(nowinits[0]).append(nowinits[1]).append(nowinits[2]).toString();
                titleinit();
            }
        }
        // Clearing the bits every frame makes each press act once. keyReleased ignores state 5, so
        // nothing else clears them.
        GetKey = 0;
    }

    public void initsdraw() {
        // Redraws the whole entry screen every frame over the scrolling backdrop; the selected
        // letter blinks while the other two stay visible.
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
        ofSg.drawString("You got a high score!", 18, 32, Graphics.TOP | Graphics.LEFT);
        ofSg.drawString("Please enter your", 18, sh2 + 32, Graphics.TOP | Graphics.LEFT);
        ofSg.drawString("initials.", 18, 32 + (sh2 * 2), Graphics.TOP | Graphics.LEFT);
        ofSg.drawImage(uarw, xx, th, Graphics.TOP | Graphics.HCENTER);
        ofSg.drawImage(darw, xx, yy, Graphics.TOP | Graphics.HCENTER);
        ofSg.drawImage(rarw, 128, yy - 8, Graphics.TOP | Graphics.HCENTER);
        ofSg.drawString(st[LK - 1], 34, 32 + (sh2 * 4), Graphics.TOP | Graphics.LEFT);
        // The selected letter, with its underline, is drawn only on the frame where inits_cnt
        // passes 4, and then the counter restarts, so it shows on one frame in five. The letters
        // sit at x 77, 86 and 95 in buffer coordinates.
        for (int i = 0; i < 3; i++) {
            if (i == idx_inits_w) {
                inits_cnt++;
                if (inits_cnt > 4) {
                    initStr = new StringBuffer().append(nowinits[i]).toString();
                    ofSg.drawString(initStr, (69 + (i * 9)) + 8, 32 + (sh2 * 4), Graphics.TOP | Graphics.LEFT);
                    ofSg.drawLine((69 + (i * 9)) + 8, (32 + (sh2 * 5)) + 1, ((69 + (i * 9)) + 7) + 8, (32 + (sh2 * 5)) + 1);
                    inits_cnt = 0;
                }
            } else {
                initStr = new StringBuffer().append(nowinits[i]).toString();
                ofSg.drawString(initStr, (69 + (i * 9)) + 8, 32 + (sh2 * 4), Graphics.TOP | Graphics.LEFT);
            }
        }
        ofSg.setColor(128, 255, 255);
        ofSg.drawString("Submit", 16, 117, Graphics.TOP | Graphics.LEFT);
    }

    public void titdraw() {
        // Redraws the whole title every frame, status bar included; the clip is reset here because
        // sysinfodraw leaves it on the bar.
        sysinfodraw(0);
        ofSg.setClip(8, 0, 128, 128);
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 24, 128, 104);
        drawBG();
        _setColor(ofSg, 255, 0, 255);
        ofSg.drawImage(tli, 72, 50, Graphics.TOP | Graphics.HCENTER);
        ofSg.setFont(fnt);
        ofSg.drawString("A-spec", 96, 77, Graphics.TOP | Graphics.LEFT);
        _setColor(ofSg, 255, 255, 255);
        ofSg.drawString("(c)TAITO 2003", 72, 99, Graphics.TOP | Graphics.HCENTER);
        _setColor(ofSg, 128, 255, 255);
        ofSg.drawString("Menu", 16, 115, Graphics.TOP | Graphics.LEFT);
        ofSg.drawString("Exit", (128 - (fnt.stringWidth("Exit") + 8)) + 8, 115, Graphics.TOP | Graphics.LEFT);
        _setColor(ofSg, 255, 255, 255);
    }

    private void sysinfodraw(int mode) {
        String scoreStr;
        int digits;
        int labelWidth;
        int i;
        // The status bar is the top 24 rows. The clip stays set to it on return, so callers that
        // draw elsewhere afterwards must set their own clip.
        ofSg.setClip(8, 0, 128, 24);
        // Mode 1 only blacks out and redraws the score digits and the level; addScore calls it
        // after every score change. Mode 0 redraws the whole bar.
        if (mode == 1) {
            scoreStr = Integer.toString(SC);
            digits = scoreStr.length();
            labelWidth = fnt.stringWidth("Sc");
            _setColor(ofSg, 0, 0, 0);
            // zero[digits] pads the score to 8 digits. For example, SC = 1234 has 4 digits, and
            // zero[4] = "0000" gives "00001234". SC must stay between 0 and 99999999, because a
            // ninth digit or a minus sign overruns the array.
            ofSg.fillRect((8 + labelWidth) + 2, 2, fnt.stringWidth(new StringBuffer().append(zero[digits]).append(scoreStr).toString()), fnt.getHeight());
            _setColor(ofSg, 255, 255, 255);
            ofSg.drawString(new StringBuffer().append(zero[digits]).append(scoreStr).toString(), (8 + labelWidth) + 2, 2, Graphics.TOP | Graphics.LEFT);
            _setColor(ofSg, 255, 128, 64);
            ms = Integer.toString(roundLevel);
            ofSg.drawString(new StringBuffer().append(sLV).append(ms).toString(), 112, 2, Graphics.TOP | Graphics.LEFT);
            return;
        }
        _setColor(ofSg, 0, 0, 0);
        ofSg.fillRect(8, 0, 128, 24);
        _setColor(ofSg, 255, 0, 0);
        ofSg.drawString("Sc", 9, 2, Graphics.TOP | Graphics.LEFT);
        scoreStr = Integer.toString(SC);
        digits = scoreStr.length();
        labelWidth = fnt.stringWidth("Sc");
        _setColor(ofSg, 255, 255, 255);
        ofSg.drawString(new StringBuffer().append(zero[digits]).append(scoreStr).toString(), (8 + labelWidth) + 2, 2, Graphics.TOP | Graphics.LEFT);
        _setColor(ofSg, 255, 0, 0);
        ofSg.drawRoundRect(80, 1, 28, 12, 2, 2);
        ofSg.drawImage(sh[0], 82, 2, Graphics.TOP | Graphics.LEFT);
        ms = Integer.toString(myshipLeft);
        _setColor(ofSg, 255, 255, 255);
        ofSg.drawString(ms, 100, 2, Graphics.TOP | Graphics.LEFT);
        _setColor(ofSg, 255, 128, 64);
        ms = Integer.toString(roundLevel);
        ofSg.drawString(new StringBuffer().append(sLV).append(ms).toString(), 112, 2, Graphics.TOP | Graphics.LEFT);
        // Three gauges of four boxes each: missiles, lasers and arm. The missile icon is
        // sysinfo[missLank*2] and the laser icon sysinfo[bombLank*2+1], so icons 0, 2, 4 and 1, 3,
        // 5 track the lanks, and 6 is the arm icon. A box is lit while its index is below the
        // level.
        ofSg.drawImage(sysinfo[missLank * 2], 12, 15, Graphics.TOP | Graphics.LEFT);
        for (i = 0; i < 4; i++) {
            if (i < missLevel) {
                _setColor(ofSg, 255, 255, 128);
            } else {
                _setColor(ofSg, 96, 96, 96);
            }
            ofSg.fillRect((15 + (i * 7)) + 8, 15, 6, 8);
        }
        ofSg.drawImage(sysinfo[(bombLank * 2) + 1], 51, 15, Graphics.TOP | Graphics.LEFT);
        for (i = 0; i < 4; i++) {
            if (i < bombLevel) {
                _setColor(ofSg, 255, 255, 128);
            } else {
                _setColor(ofSg, 96, 96, 96);
            }
            ofSg.fillRect((54 + (i * 7)) + 8, 15, 6, 8);
        }
        ofSg.drawImage(sysinfo[6], 90, 15, Graphics.TOP | Graphics.LEFT);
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
     * Modes 1 to 5 go through the Nokia DirectGraphics: mode 1 flips horizontally, mode 2 flips
     * vertically, and modes 3 to 5 rotate by 90, 180 and 270 degrees. Mode 0 and unknown modes
     * draw without any transform.
     */
    private void _drawSprite4Trans(Image img, int x, int y, int flipmode) {
        if (flipmode == 0) {
            ofSg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (flipmode == 1) {
            ofDg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        } else if (flipmode == 2) {
            ofDg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
        } else if (flipmode == 3) {
            ofDg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_90);
        } else if (flipmode == 4) {
            ofDg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_180);
        } else if (flipmode == 5) {
            ofDg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_270);
        } else {
            ofSg.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /*
     * ゲームを最初から始めます。
     */
    public void gameinit() {
        // Starts a new game from round 1. It clears the score, sets lives to 3 and all weapon
        // levels to their lowest, then rebuilds the slots with only the player alive.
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
        // Weapon settings are always read from the tables for the current lank and level, which is
        // why every reset path repeats this block.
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

        // Clears slots 39 down to 1; slot 0 is set up as the player right after.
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
        // 30 frames of invincibility, about a second and a half at the frame rate run() keeps.
        inv_flg = 60 / 2;
    }

    public void bgameinit() {
        // Starts the boss fight (state 1), keeping the score and weapon levels from the stage. The
        // player goes back to slot 0 and the boss takes slots 1 to 3.
        System.gc();
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 0, 128, 128);
        ofSg.setClip(8, 0, 128, 128);
        ST = 1;
        missAutoFrame = 0;
        bombAutoFrame = 0;
        // After arriving, the boss waits maxtime (5 s) before it starts to move, and its first
        // volley comes wntime (10 s) after that.
        ntime = stime = wntime = wstime = 0L;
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
        // Counts the millions already reached, so addScore rewards only the next million; for
        // example, SC 2,345,000 gives 2.
        pnt[0] = (short) (SC / 1000000);

        // ボス出現
        kind[1] = 5;
        // The boss body enters from (81, 128) moving -2, -4 a frame. bossCtrl stops it once it is
        // at x <= 49 and y <= 56, which happens after 18 frames, at (45, 56).
        subkind[1] = 20;
        nx[1] = 81;
        ny[1] = 128;
        velx[1] = -2;
        vely[1] = -4;
        ianim[1] = 0;
        ofanim[1] = 0;

        // ボスの各部
        kind[2] = 5;
        // Slots 2 and 3 are the boss's two parts. They have no position of their own; the
        // collision code places their boxes relative to nx[1], ny[1].
        subkind[2] = 21;
        kind[3] = 5;
        subkind[3] = 22;

        // Hit points and points rise with the round. The body's pnt is multiplied by 100 when it
        // falls, so round 1 pays 100,000 for the body and 3,000 for each part.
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
        // Called when the boss-beaten message ends. It either moves to the ending or starts the
        // next stage at the raised round, keeping score, lives and weapons.
        System.gc();
        ofSg.setColor(0, 0, 0);
        ofSg.fillRect(8, 24, 128, 128);

        // levelUp returns nonzero only once round 5 is beaten, so the ending follows the fifth
        // boss.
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
        // Enters the message state after the boss goes. stime starts the 5-second timer that
        // bendingupd checks, and the sound is stopped.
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

        // After setOver, this countdown runs 20 frames, about one second, before the high-score
        // check. getHSLank inserts the score itself, and a rank of 1 to 5 leads to initials entry.
        if (over > 0 && --over <= 0) {

            int hsLank = getHSLank();
            if (hsLank > 0) {
                initsinit(hsLank);
            } else {
                titleinit();
            }
            return;
        }

        // The status bar is redrawn on every invincible frame.
        if (inv_flg > 0) {
            inv_flg--;
            sysinfodraw(0);
        }

        // Handles the fire and fire-mode keys before anything moves.
        myshipManualCtrl();

        int chk = 0;

        // 編隊から敵を順に出す
        for (int recnum = 0; recnum < eneForm.length; recnum++) {

            // Formations release their remaining members over time. makeEnemy spawned the first
            // member, and the counter in [1] adds one more every 5 frames (patterns 1, 3 and 4) or
            // every 10 frames (pattern 2), up to three more. That makes four in all, matching the
            // count of 4 that frees a formation.
            switch (eneForm[recnum][0]) {

                case 1:

                    if (eneForm[recnum][1] < 5 * 3) {
                        eneForm[recnum][1]++;
                        if (eneForm[recnum][1] % 5 == 0) {
                            // With no free slot the member is dropped, since the counter has
                            // already moved on.
                            if ((chk = searchFree()) < 0)
                                continue;
                            kind[chk] = 4;
                            nx[chk] = eneForm[recnum][2];
                            ny[chk] = eneForm[recnum][3];
                            ox[chk] = nx[chk];
                            oy[chk] = ny[chk];
                            pnt[chk] = 10 * 30;
                            hd[chk] = 1;
                            form[chk] = (short) recnum;
                            velx[chk] = -2 * 3;
                            // Members spawned below y 76 climb at 5 a frame, and the rest descend.
                            vely[chk] = 5 * (ny[chk] - 24 > 52 ? -1 : 1);
                            ianim[chk] = 0;
                            ofanim[chk] = 0;
                            // Only the last member, spawned when the counter reaches 15, gets a
                            // random subkind 36 to 39. Subkinds other than 36 drop an item when
                            // destroyed.
                            subkind[chk] = (eneForm[recnum][1] < 5 * 3) ? (short) 36
                                            : (short) (36 + random(4));
                        }
                    }

                    break;

                case 2:

                    // Pattern 2 takes twice as long, so its members appear at counts 10, 20 and
                    // 30, and the last one is randomised to 40 to 43.
                    if (eneForm[recnum][1] < 5 * 3 * 2) {
                        eneForm[recnum][1]++;
                        if (eneForm[recnum][1] % (5 * 2) == 0) {
                            if ((chk = searchFree()) < 0)
                                continue;
                            kind[chk] = 4;
                            nx[chk] = eneForm[recnum][2];
                            ny[chk] = eneForm[recnum][3];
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
                            nx[chk] = eneForm[recnum][2];
                            ny[chk] = eneForm[recnum][3];
                            ox[chk] = nx[chk];
                            oy[chk] = ny[chk];
                            pnt[chk] = 20 * 30;
                            hd[chk] = 1;
                            form[chk] = (short) recnum;
                            velx[chk] = -2 * 3;
                            vely[chk] = 0;
                            // ianim records whether the member started in the upper half;
                            // enemyCtrl uses it to choose whether to turn down or up at the left
                            // edge.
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
                            nx[chk] = eneForm[recnum][2];
                            ny[chk] = eneForm[recnum][3];
                            ox[chk] = nx[chk];
                            oy[chk] = ny[chk];
                            pnt[chk] = 20 * 40;
                            hd[chk] = 1;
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

        // sd is rebuilt from the highest slot down, and each live object is added before its
        // update, so killObj can take it out again during that update. searchFree hands out the
        // highest free slot, so an object created in a slot below the one being visited is still
        // reached this frame.
        sdnum = 0;
        for (int recnum = 40 - 1; recnum >= 0; recnum--) {
            switch (kind[recnum]) {
                case 1:
                    sd[sdnum++] = recnum;
                    myshipCtrl();
                    // hit_flg was set by last frame's collision checks. The map column is saved
                    // for LostLifeSW, and the player slot itself becomes the explosion, so the end
                    // of that explosion is what costs the life.
                    if (hit_flg > 0) {

                        store_idx_start_amap = idx_start_amap;

                        killObj(0);

                        vibeSw(true);

                        makeExCloud(nx[0], ny[0], 5 * 2, true);
                        hit_flg = 0;

                    } else {

                        // Toggles the lower ship image every 2 frames.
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
                    // Only the body (subkind 20) moves. The parts are still listed in sd so the
                    // collision loops find them.
                    if (subkind[recnum] == 20) {
                        sd[sdnum++] = recnum;
                        bossCtrl(recnum);
                    } else {
                        sd[sdnum++] = recnum;
                    }
                    break;
                case 6:
                    sd[sdnum++] = recnum;
                    enemyweaponCtrl(recnum);
                    break;
                case 7:

                    sd[sdnum++] = recnum;

                    // An explosion that leaves the view is removed by excloudCtrl; if it was the
                    // player's, the life is taken at once.
                    if (excloudCtrl(recnum)) {

                        if (recnum == 0) {
                            LostLifeSW();
                        }

                    } else {

                        // Otherwise the size steps every 5 frames from 10 through 11 and 12, and
                        // the slot is freed on reaching 13, so an explosion lasts 15 frames; for
                        // slot 0 that also costs the life.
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

        // Player shots and items are tested every frame. Contact with enemies, enemy shots and
        // walls is tested only once invincibility has run out.
        if (kind[0] == 1) {
            myshipweaponCchk();
            if (inv_flg <= 0) {
                enemyweaponCchk();
                myshipAndEnemyCchk();
                myshipAndFmapCchk();
            }
            myshipAndItemCchk();
        }

        // Auto missiles fire only in auto mode and while below missMax, while lasers always fire
        // on their own timer.
        makeEnemy();
        if (kind[0] == 1) {
            if (manual_flg == 0 && missCnt < missMax) {
                if (missAutoFrame >= missAutoFrameMax) {
                    makeMissile();
                    missAutoFrame = 0;
                } else {
                    missAutoFrame += missAutoVel;
                }
            }
            // bombAutoFrame counts up once every 10 frames; for example, with bombAutoFrameMax 3 a
            // laser volley goes out about every 30 frames.
            if (bombAutoFrame >= bombAutoFrameMax) {
                makeBomb();
                bombAutoFrame = 0;
            } else {
                if ((frmCounter % 10) == 0) {
                    bombAutoFrame++;
                }
            }
        }

    }

    public void wrnupdate() {
        // ianim[1] counts frames. 35 frames after the warning starts, ofanim[1] begins revealing
        // the three lines, one character a frame.
        ianim[1]++;
        if (ianim[1] > 25 + 10) {
            ofanim[1]++;
            if (ofanim[1] >= 1 && ofanim[1] <= 19) {
                wrnStr[0] = "A huge battle ship".substring(0, ofanim[1] - 1);
                max_wrn_line = 1;
            } else if (ofanim[1] >= 20 && ofanim[1] <= 33) {
                wrnStr[1] = "'King fossil'".substring(0, ofanim[1] - 20);
                max_wrn_line = 2;
            } else if (ofanim[1] >= 34 && ofanim[1] <= 54) {
                wrnStr[2] = "is approaching fast.".substring(0, ofanim[1] - 34);
                max_wrn_line = 3;
            } else if (ofanim[1] >= 120) {
                // After 120 letter frames, 155 frames in all, the boss fight begins.
                bgameinit();
            }
        }

    }

    public void gmdraw() {
        // The clip covers the play area below the 24-row status bar; the bar itself is redrawn
        // only by sysinfodraw.
        ofSg.setClip(8, 24, 128, 128);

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

        // Walks sd backwards, so low slots are drawn first and higher slots end up on top; the
        // player in slot 0 is drawn first.
        for (int i = sdnum - 1; i >= 0; i--) {
            drawGobj(sd[i]);
        }

        if (over > 0) {

            _setColor(ofSg, 255, 255, 255);
            putAlphaCX2(88 / 2, sGOVER);
        }
    }


	public void wrndraw(){
		//背景
		ofSg.setClip(8, 0, 128, 128);
		ofSg.setColor(0, 0, 0);
		ofSg.fillRect(8, 24, 128, 104);
		
		// "Warning!" is drawn only on frames where the counter is a multiple of 7, so it flashes.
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
			// The cases have no break, so max_wrn_line 3 draws all three lines and 2 draws the
			// first two.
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
		// Returns 1 once the round would go past 5, and leaves it at 5.
		roundLevel++;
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
		// The cap keeps the score at 8 digits, the widest the status bar's zero padding can
		// handle.
		if (SC > 99999999){
			SC = 99999999;
		}
		// Each time a new million is reached during stage play, an extra-life item (99, made into
		// item 7) appears at (112, 76). For example, going from 990,000 to 1,010,000 gives mileage
		// 1, above pnt[0] = 0, so one item appears and pnt[0] becomes 1. Crossing two millions in
		// one call gives a single item.
		int mileage = SC / 1000000;
		if ((mileage > 0) && (mileage > pnt[0]) && (ST == 0)){
			makeItem(112, 76, (short)99);
			pnt[0] = (short)mileage;
		}
		sysinfodraw(1); //スコアだけ描画
	}
	
	private void drawProgressBar(Graphics g, int percent){
		int w = 100;
		// percent runs 0 to 100 and scales to a 100-pixel bar. The full gauge image is drawn, then
		// everything from 22 + x rightwards is blacked out; for example, 50 leaves x 22 to 71
		// showing.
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
			// Opens the store, creating it if missing. A new store is seeded in the same order the
			// else branch reads: record 1 sound, 2 vibration, 3 fire mode, 4 to 8 scores, 9 to 13
			// initials, all as decimal text. A record that fails to parse ends the read in the
			// catch, and the values read before it stay.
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
					byte[] dat = initials[i].getBytes();
					rs.addRecord(dat, 0, dat.length);
				}
			}
			else{//データファイルが存在した場合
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
			try{ if(rs!=null) rs.closeRecordStore(); }catch(Exception e2){}
		}
	}
	
	public void writeDB(){
		RecordStore rs = null;
		try {
			// Overwrites the 13 records readDB created, in the same layout; any failure is printed
			// and the store closed.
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
				rs.setRecord(i+4, dat, 0, dat.length);
			}
			// イニシャルの保存
			for (int i=0; i<5; i++){
				byte[] dat = initials[i].getBytes();
				rs.setRecord(i+9, dat, 0, dat.length);
			}
			rs.closeRecordStore();
			rs = null;
		} catch (Exception e) {
			System.out.println("writeDB : write error");
			try{ if(rs!=null) rs.closeRecordStore(); }catch(Exception e2){}
		}
	}	
	
	private int random(int limit){
		// The unsigned shift clears the sign bit, so the remainder lies in 0 to limit-1; for
		// example, random(4) gives 0 to 3.
		return (rnd.nextInt()>>>1)%limit;
	}
	public synchronized void paint(Graphics g) {
			// Drawing at -8 makes buffer column 8 the left edge of the screen. It is synchronized
			// like the key handlers.
			g.drawImage(ofSc, -8, 0, Graphics.TOP | Graphics.LEFT);
	} //end of paint

	
	private void mupdate(){
		//ステータス
		switch (ST){
			// Dispatches one update per frame on ST. Paused states 0 to 2 skip their update, so
			// nothing moves, and the title needs no update.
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
		// Draws the frame for ST. Paused play states draw nothing, so the buffer keeps the last
		// frame.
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
				// While invincible, the ship is drawn only when bit 1 of inv_flg is clear, so it
				// blinks two frames on and two off, except in the boss fight, where it is always
				// drawn.
				if (inv_flg <= 0){
					// Arm level 1 adds the small overlay sh[15], and level 2 or more the large one
					// sh[16], each offset to sit around the ship.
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
					ofSg.drawImage(sh[ofanim[0]+1], nx[0]+8, ny[0]+4, Graphics.TOP | Graphics.LEFT);
				}
				else{ //みずしん点滅表現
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
					// The missile level maps to a frame step: 0 gives 0, 1 and 2 give 1, and 3 and
					// 4 give 2, so each lank has three images.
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
					ofSg.drawImage(sh[3+(missLank*3+ff)], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
				}else if(subkind[i] == 2){ //レーザー
					// Lasers use the same level-to-frame mapping, taken from bombLevel. Directions
					// 1 and 4 from makeBomb are the down-right and up-left lasers, whose x and y
					// speeds share a sign.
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
						// These laser directions are drawn mirrored.
						ofDg.drawImage(sh[12+ff], nx[i]+8, ny[i], Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
					} else {
						ofSg.drawImage(sh[12+ff], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
			case 3: //アイテム
				// Item subkinds 4, 5 and 6 pick icons 1, 2 and 3, and 7, the extra life, picks
				// icon 0.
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
				// The enemy image is enemy[subkind - 28], so subkinds 30 to 51 use enemy[2] to
				// enemy[23]. Subkinds 44 to 47 are transformed by ofanim, and 48 to 51, 31 and 32
				// by subkind2, both as _drawSprite4Trans modes.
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
				// Aimed shots are drawn as lines between their two ends, which enemyweaponCtrl
				// moves together; other shots use the round image enemy[0].
				if (subkind[i] == 1){ //パターン1 弾け回るレーザー
					ofSg.setColor(255,255, 128);
					ofSg.drawLine(nx[i]+8, ny[i], ox[i]+8, oy[i]);
				}
				else{
					ofSg.drawImage(enemy[0], nx[i]+8, ny[i], Graphics.TOP | Graphics.LEFT); //全方向なぞキャノン
				}
				break;
			case 7: //爆発
				// Sizes 10, 11 and 12 select explode[0] to explode[2], so the image grows as
				// gmupdate steps the size.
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
		// Key 0 (0x1000) toggles the fire mode, and key 5 (0x1000000) fires in manual mode. Both
		// bits are cleared here rather than by keyReleased, so a press acts once and holding the
		// key does not repeat.
		int c = (GetKey & 0x1001000); //センターキーとFire Aキーのビットだけ見る
		if (c > 0){
			switch( c ){
				case 0x0001000:
					if (manual_flg == 1){
						// Entering auto mode resets the counter, so the first auto missile waits a
						// full missAutoFrameMax cycle.
						missAutoFrame = 0;
						manual_flg = 0; //オートモード
					} else{
						manual_flg = 1;
					}
					GetKey &= (~0x00001000);//センタークリア
					break;
				case 0x1000000: //Fire A キー
					if ((manual_flg == 1) && (kind[0] == 1) && (missCnt < missMax)){
						makeMissile();
					}
					GetKey &= (~0x01000000);//Fire Aクリア
					break;
			}
		}
	}
	
	private void myshipCtrl(){
		// Only the arrow bits and keys 1 to 4 and 6 to 9 count, and the whole masked value must
		// equal one case. Left plus up from the arrows (5) therefore moves diagonally, while any
		// other mix, such as two number keys, matches nothing and the ship stays still.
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
		
		// Keeps the ship inside x 0 to 112 and y 24 to 118, below the status bar.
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
		// Moves a player shot and frees it once it leaves the view.
		switch(subkind[gobjid]){
			case 1: //ミサイル?
				ox[gobjid] = nx[gobjid];
				nx[gobjid] += velx[gobjid];
				if (nx[gobjid] >= 128){
					kind[gobjid] = 0;
					// Freeing a missile lowers missCnt so another may be fired; lasers never count
					// toward it.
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
		// Items drift left 2 a frame and 1 up or down, and are lost past x -8, above y 24 or below
		// y 128.
		ox[gobjid] = nx[gobjid];
		oy[gobjid] = ny[gobjid];
		nx[gobjid] += velx[gobjid];
		ny[gobjid] += vely[gobjid];
		if (nx[gobjid] <= -8){
			killObj(gobjid);
		}else if((ny[gobjid] <= 24) || (ny[gobjid] >= 128)){ //縦に逃げるとチャンスが無くなる
			killObj(gobjid);//画面の上下端を超えたら削除
		}
	}
	
	

	private void enemyCtrl(int idx)
	{
		int tmpx;
		// Each subkind has its own path and firing points. Each firing point is used once, which
		// ianim tracks, and every shot is gated by getProbavilityEWeapon.
		switch(subkind[idx])
		{
			case 30:
				ox[idx]=nx[idx];
				oy[idx]=ny[idx];
				nx[idx]+=velx[idx];
				ny[idx]+=vely[idx];
				// Subkind 30 fires aimed shots at two points: once x drops below 64, and again
				// below 16.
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
				// From x 60 on, the subkind becomes 32, which changes the image. In the upper half
				// the shots go down-left and down (ids 1 and 2); in the lower half they go up-left
				// and up (ids 3 and 4).
				if(nx[idx]<=60) subkind[idx]=32;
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
				// From x 60 on, the subkind becomes 33. Each of the two firing points releases a
				// three-shot spread.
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
				// Subkind 35 moves only sideways until it is within 32 pixels of the player
				// horizontally, then it also drops by vely each frame.
				if(ianim[idx]==0)
				{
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
				// A single chance to fire, when x first falls below 110.
				if(ianim[idx]==0 && nx[idx]<110) 
				{
					if(getProbavilityEWeapon(subkind[idx]))
					{
						makeEWeapon(idx, 1);
					}
					ianim[idx]=1;
				}
				// Leaving the view counts as a lost member; when four are gone, shot or not, the
				// formation record is freed.
				if(nx[idx]<0)
				{
					killObj(idx);
					eneForm[form[idx]][4]++;
					if(eneForm[form[idx]][4]>=4) killForm(form[idx]);
				}
				else if((ny[idx]<24)||(ny[idx]>=128))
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
				// Three chances to fire, at x 110, 96 and 60, each in a different direction.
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
				// On reaching the left edge the enemy is put back, its transform is set to rotate
				// 90 or 270, and it moves down or up at 4 a frame, depending on where it started.
				// subkind2 is raised here and again below on that same frame, so it reaches 11
				// nine frames later, after 36 pixels; the enemy then turns and flies right at 4
				// until it passes x 123.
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
				if(subkind2[idx]>0) subkind2[idx]++;
				if(subkind2[idx]>10)
				{
					subkind2[idx]=0;
					ofanim[idx]=1;
					velx[idx]=4;
					vely[idx]=0;
				}
				if(nx[idx]+5>128)
				{
					killObj(idx);
					eneForm[form[idx]][4]++;
					if(eneForm[form[idx]][4]>=4) killForm(form[idx]);
				}
					break;
			case 48:	case 49: case 50: case 51:
				// ianim counts frames. On frames 8 to 31 and 38 to 61 the enemy follows the 24
				// offsets of balviRoundTbl from the position saved on frames 8 and 38; the last
				// offset is 0, 0, so each loop ends where it began. On other frames it moves by
				// its speed.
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
				// Every second frame subkind2 steps through 0, 3, 4, 5, which are the no-transform
				// and three rotation modes, so the sprite spins.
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
		// Moves the boss body. ianim 0 is the entry and wait, 1 to 6 are a six-leg path that
		// repeats, 7 is sinking, and 8 is leaving to the right.
		ox[idx]=nx[idx];
		oy[idx]=ny[idx];
		nx[idx]+=velx[idx];
		ny[idx]+=vely[idx];
		// During the path, once maxtime (set to 300,000 ms when the path starts) runs out, rounds
		// 1 to 4 send the boss off to the right and round 5 makes it sink. Both end in bossEndInit
		// when the body leaves the view.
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
		// Arriving at x <= 49, y <= 56 starts the wait. After maxtime the boss takes the first
		// leg, the volley timer starts, and any invincibility the player still has ends.
		if(ianim[idx]==0)
		{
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
					maxtime=300000;
					stime=System.currentTimeMillis();
					wstime=stime;
					ntime=0L;
					velx[idx]=-1; vely[idx]=-2;
					inv_flg=0;
				}
			}
		}else if(ianim[idx]==1){
			// Each leg ends when its corner is reached and sets the next speed; for example, leg
			// 1, from (45, 56) at -1, -2, ends after 16 frames at (29, 24).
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
		// While sinking, three small clouds are set off at fixed points on the hull every fourth
		// frame until the body passes y 128.
		if(ianim[idx]==7)
		{
			if(ny[idx]>=128) { killObj(idx); bossEndInit(); }
			if(frmCounter%4==0)
			{
				makeExCloud(nx[idx]+7, ny[idx]+22, 10, 1);
				makeExCloud(nx[idx]+45, ny[idx]+5, 10, 1);
				makeExCloud(nx[idx]+99, ny[idx]+35, 10, 1);
			}
		}else if(ianim[idx]==8){
			if(nx[idx]>=128) { killObj(idx); bossEndInit(); }
		}else{
			// Fires a four-shot volley every wntime ms. In every round the gap drops from 10 s to
			// 5 s once the body's hit points fall below half their starting value, for example
			// below 30 of 60 in round 1.
			if(ianim[idx]>0)
			{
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
		// Aimed shots (subkind 1) keep velx as the slope dy*100/dx set by makeEWeapon, and vely as
		// the y step. Both ends advance by vely, and x is recomputed so the point stays on the
		// slope: it becomes (x*velx/100 + vely)*100/velx. Example: velx 200, vely -4 and x 72 give
		// (144 - 4)*100/200 = 70, two pixels left for four up.
		if(subkind[idx]==1)
		{
			oy[idx]+=vely[idx];
			ny[idx]+=vely[idx];
			if(velx[idx]!=0 && vely[idx]!=0)
			{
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
		// Clouds are removed past x -8 or at the top of the play area; the return value true tells
		// the caller the slot was freed.
		if(nx[idx]<=-8 || ny[idx]<=24) { killObj(idx);return true; }
		return false;
	}

	private void enemyweaponCchk()
	{
		// The player's box is inset from the 16x10 sprite: x from nx+4 to nx+13 and y from ny+3 to
		// ny+10.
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
					// Round shots are 4x4 boxes. Each axis overlaps when an edge of one box lies
					// strictly inside the other's span, so boxes that only touch do not count.
					if((y[0]>ey[0]&&y[0]<ey[1])||(ey[0]>y[0]&&ey[0]<y[1])||
					(y[1]>ey[0]&&y[1]<ey[1])||(ey[1]>y[0]&&ey[1]<y[1]))
					{
						if((x[0]>ex[0]&&x[0]<ex[2])||(ex[0]>x[0]&&ex[0]<x[2])||
						(x[2]>ex[0]&&x[2]<ex[2])||(ex[2]>x[0]&&ex[2]<x[2]))
						{
							// An arm level absorbs the hit instead of the life, and only the first
							// hit of a frame is taken.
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
					// Aimed line shots are tested as a segment crossing the bottom edge of the
					// ship's box.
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
				if(kind[0]!=1) return;
			}
		}
	}

	private void getMyshipweaponPos(int idx)
	{
		// Fills the x, y box for a player shot; the tallest lank 2 missiles are clipped to the
		// play area, y 24 to 128.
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
					// Lank 1 missiles are 2 pixels tall, centred on ny, and widen with level.
					y[0]=ny[idx]-1; y[1]=y[0]+2; y[2]=y[0]; y[3]=y[1];
				}else if(missLank==2){
					// Lank 2 missiles are tall beams, 12, 20 or 32 pixels depending on level,
					// matching the start offsets in makeMissile.
					if(missLevel==0) { x[0]=nx[idx]+2; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+12; x[2]=x[0]+3; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; }
					else if(missLevel==1||missLevel==2) { x[0]=nx[idx]+1; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+20; x[2]=x[0]+5; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; }
					else if(missLevel==3||missLevel==4) { x[0]=nx[idx]+3; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+32; x[2]=x[0]+8; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; if(y[0]<=24) y[0]=y[2]=24; if(y[1]>=128) y[1]=y[3]=128; }
					else { x[0]=nx[idx]+2; y[0]=ny[idx]; x[1]=x[0]; y[1]=y[0]+12; x[2]=x[0]+3; y[2]=y[0]; x[3]=x[2]; y[3]=y[1]; }
				}
						break;
			case 2:
				// Lasers are 3x3.
				x[0]=nx[idx];y[0]=ny[idx];
				x[1]=x[0];y[1]=y[0]+3;
				x[2]=x[0]+3;y[2]=y[0];
				x[3]=x[2];y[3]=y[1];
						break;
		}
	}

	private void myshipweaponCchk()
	{
		// Tests each player shot against enemies. A lank 0 missile is removed when it hits and
		// reloads auto fire at once; lank 1 and 2 missiles keep flying; lasers are removed.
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
								if(missCnt>0) missCnt--;
								// Setting the counter to its limit lets the next auto missile go
								// out on the next frame.
								missAutoFrame=missAutoFrameMax;
							}
						}else if(missLank==1){
							// myshipweaponSubCchk returns true only for shots that stop on impact,
							// so a piercing shot goes on to damage every enemy it overlaps in the
							// same frame; the result is ignored here.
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

//自機と自機のアイテムとの当たり判定
private void myshipAndItemCchk(){
  // Items are caught only in stage play. The ship box here is 16x10 and items are 9x9, and a catch
  // needs a corner of one box strictly inside the other.
  int c1=16;
  int c2=9;
  if(ST!=0)return;
//0-3が自機座標  
  x[0]=nx[0];y[0]=ny[0];//左上座標  
  x[1]=x[0];y[1]=y[0]+10;//左下座標  
  x[2]=x[0]+c1;y[2]=y[0];//右上座標
  x[3]=x[0]+c1;y[3]=y[0]+10;//右下座標
  int onec;
  for(int i=0;i<sdnum;i++){
    onec=sd[i];
    if(kind[onec]!=3)continue;
    switch(subkind[onec]){
    case 4:case 5:case 6:case 7:
//0-2が対象座標  

      ex[0]=nx[onec];ey[0]=ny[onec];//左上座標  
      ex[1]=ex[0];ey[1]=ey[0]+c2;//左下座標  
      ex[2]=ex[0]+c2;ey[2]=ey[0];//右上座標
      if(x[0]>ex[0]&&x[0]<ex[2]&&y[0]>ey[0]&&y[0]<ey[1]||
	 x[1]>ex[0]&&x[1]<ex[2]&&y[1]>ey[0]&&y[1]<ey[1]||
	 x[2]>ex[0]&&x[2]<ex[2]&&y[2]>ey[0]&&y[2]<ey[1]||
	 x[3]>ex[0]&&x[3]<ex[2]&&y[3]>ey[0]&&y[3]<ey[1]||
	 ex[0]>x[0]&&ex[0]<x[2]&&ey[0]>y[0]&&ey[0]<y[1]||
	 ex[1]>x[0]&&ex[1]<x[2]&&ey[1]>y[0]&&ey[1]<y[1]||
	 ex[2]>x[0]&&ex[2]<x[2]&&ey[2]>y[0]&&ey[2]<y[1]){
	getItem(nx[onec],ny[onec],subkind[onec]);
	killObj(onec);
      }
      break;
    }
  }//end for
}

//敵自機の武器と敵グループ座標との当たり判定
private boolean myshipweaponSubCchk(int p){
  // Builds the target box of each enemy or boss piece and lets myshipweaponSubColl apply the
  // damage. It returns true as soon as a shot that stops on impact hits.
  int c1=16;
  int c2=9;
  int onec;
  for(int i=0;i<sdnum;i++){
    onec=sd[i];
    if(kind[onec]<4||kind[onec]>5)continue;
    switch(subkind[onec]){
    case 20://スペシャル地面側
      // The boss body can be hit only along its path, not during entry or while leaving. Its box
      // is 7x9 at offset 5, 18.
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
      break;
//青レーザー 
    case 30://0-2が対象座標  
      // Most enemy boxes reach from the current position to the previous one plus the sprite size,
      // so a fast enemy cannot step over a shot.
      ex[0]=nx[onec]+2;ey[0]=ny[onec]+1;//左上座標  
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
      // For subkinds 44 to 47 the box follows the current axis of travel, from whichever end is
      // leftmost or topmost to the other end plus 8.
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
private boolean myshipweaponSubColl(int p,int onec,int base){
  // Applies a hit when the boxes overlap, and here touching edges count. p 0 is a missile,
  // damaging by missPower, and p 1 a laser, damaging by bombPower. The result is true on any
  // overlap, even if the target survives. base says how a kill is handled: 20 for the boss body,
  // 21 and 22 for boss parts, a formation's base subkind, or -1 for single enemies.
  if(p==0){//ショットの当たり判定
    if(missLank==0){
      if((y[0]>=ey[0]&&y[0]<=ey[1]||ey[0]>=y[0]&&ey[0]<=y[1]||
	  y[1]>=ey[0]&&y[1]<=ey[1]||ey[1]>=y[0]&&ey[1]<=y[1])&&
	 (x[0]>=ex[0]&&x[0]<=ex[2]||ex[0]>=x[0]&&ex[0]<=x[2]||
	  x[2]>=ex[0]&&x[2]<=ex[2]||ex[2]>=x[0]&&ex[2]<=x[2])){//一応全部なめて
	// Example: a round 1 part has 30 hit points, so at missPower 1 it takes 30 hits.
	hd[onec]-=missPower;
	if(hd[onec]<=0){
	  // A base 20 kill pays pnt times 100 and leaves the object alive, falling with vely 2 and
	  // ianim 7.
	  if(base==20){//スペシャルミサイルとの当たり判定
	    ianim[onec]=7;
	    velx[onec]=0;vely[onec]=2;
	    addScore(pnt[onec]*100);
	    return true;
	  }
	  if(base==21||base==22){//次の爆発雲生成
	    makeExCloud(x[0],y[0],10,false);
	    hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	    addScore(pnt[onec]);
	    return true;
	  }
	  // Formation members report the kill to their formation. A member whose subkind equals the
	  // base only explodes; any other drops the item that makeItem maps from its subkind.
	  if(base>0){
	    decFormMember(onec);                         //近寄り陣形の場合
	    // When subkind equals base the kill only explodes; any other subkind drops an item of
	    // that subkind.
	    if(subkind[onec]==base){//アイテムソースみたいなものかアイテムなの判定
	      makeExCloud(nx[onec],ny[onec],10,false);
	    }else{
	      makeItem(nx[onec],ny[onec],subkind[onec]);
	    }
	  }else{
	    makeExCloud(nx[onec],ny[onec],10,false);
	  }
	  // The points are paid before the slot is freed, and addScore may spawn an extra-life item.
	  addScore(pnt[onec]);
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
	  if(base==20){//スペシャルミサイルとの当たり判定
	    makeExCloud(x[0],y[0],10,false);
	    ianim[onec]=7;
	    velx[onec]=0;vely[onec]=2;
	    addScore(pnt[onec]*100);
	    return true;
	  }
	  if(base==21||base==22){//次の爆発雲生成
	    makeExCloud(x[0],y[0],10,false);
	    hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	    addScore(pnt[onec]);
	    return true;
	  }
	  if(base>0){
	    decFormMember(onec);                         //近寄り陣形の場合
	    if(subkind[onec]==base){//アイテムソースみたいなものかアイテムなの判定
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
	  if(base==20){//スペシャルミサイルとの当たり判定
	    makeExCloud(x[0],y[0],10,false);
	    ianim[onec]=7;
	    velx[onec]=0;vely[onec]=2;
	    addScore(pnt[onec]*100);
	    return true;
	  }
	  if(base==21||base==22){//次の爆発雲生成
	    makeExCloud(x[0],y[0],10,false);
	    hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	    addScore(pnt[onec]);
	    return true;
	  }
	  if(base>0){
	    decFormMember(onec);                         //近寄り陣形の場合
	    if(subkind[onec]==base){//アイテムソースみたいなものかアイテムなの判定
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
    // Lasers follow the same kill handling, damaging by bombPower.
    if((y[0]>=ey[0]&&y[0]<=ey[1]||ey[0]>=y[0]&&ey[0]<=y[1]||
	y[1]>=ey[0]&&y[1]<=ey[1]||ey[1]>=y[0]&&ey[1]<=y[1])&&
       (x[0]>=ex[0]&&x[0]<=ex[2]||ex[0]>=x[0]&&ex[0]<=x[2]||
	x[2]>=ex[0]&&x[2]<=ex[2]||ex[2]>=x[0]&&ex[2]<=x[2])){//一応全部なめて
      hd[onec]-=bombPower;
      if(hd[onec]<=0){
	if(base==20){//スペシャルミサイル下向きとの当たり
	  makeExCloud(x[0],y[0],10,false);
	  ianim[onec]=7;
	  velx[onec]=0;vely[onec]=2;
	  addScore(pnt[onec]*100);
	  return true;
	}
	if(base==21||base==22){//次の爆発雲生成
	  makeExCloud(x[0],y[0],10,false);
	  hd[onec]=0;ianim[onec]=0;ofanim[onec]=0;
	  addScore(pnt[onec]);
	  return true;
	}
	if(base>0){
	  decFormMember(onec);                         //近寄り陣形の場合
	  if(subkind[onec]==base){//アイテムソースみたいなものかアイテムなの判定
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
    // Rejects first when end a meets start b or start a meets end b, then when the spans on either
    // axis do not overlap, and finally with a sign test. tp1 and tp2 are cross products telling
    // which side of one segment each end of the other lies on, and equal signs mean no crossing.
    // Example: (0,0)-(10,0) against (5,-5)-(5,5) gives 50 and -50, then -50 and 50, so the
    // segments cross.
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
    int tp1 = (ax1 - ax2) * (by1 - ay1) + (ay1 - ay2) * (ax1 - bx1);
    int tp2 = (ax1 - ax2) * (by2 - ay1) + (ay1 - ay2) * (ax1 - bx2);
    if (tp1 * tp2 > 0) return false;
    tp1 = (bx1 - bx2) * (ay1 - by1) + (by1 - by2) * (bx1 - ax1);
    tp2 = (bx1 - bx2) * (ay2 - by1) + (by1 - by2) * (bx1 - ax2);
    if (tp1 * tp2 > 0) return false;
    return true;
}

	private void myshipAndEnemyCchk(){
		int ptr;
		// Player contact with enemies and the boss uses the same inset ship box as the shot test
		// and one box per enemy subkind.
		x[0] = nx[0]+4; y[0] = ny[0]+3;
		x[1] = x[0]; y[1] = y[0]+10-3;
		x[2] = nx[0]+16-3; y[2] = y[0];
		x[3] = x[2]; y[3] = y[1];
		for (int i = 0; i < sdnum; i++) {
			ptr = sd[i];
			if (!(kind[ptr] >= 4 && kind[ptr] <= 5)) continue;
			switch (subkind[ptr]) {
				case 20://sysNP
					// The body box set here is replaced in myshipAndEnemySubCchk by two smaller
					// boxes on the hull.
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
						ex[2] = ex[0] + 12; ey[2] = ey[0];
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
			if(kind[0]!=1)break;//死亡したらチェック終了
		}
	}
	private void myshipAndEnemySubCchk(int i,int base){
		int flg=0;
		if(base==20){//sysdead
			// Two field boxes, 14x10 at offset 38, 0 and 10x5 at offset 52, 33. Touching either
			// costs an arm level or the life, and the boss takes no damage.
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
			// Touching any other enemy costs an arm level or the life, but it also destroys the
			// enemy and pays its points, with the same formation and item handling as a shot.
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
				if(base>0){//フォーメーションか
					decFormMember(i);
					if(subkind[i]==base)//カプセル状態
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
		// [4] counts every member gone and [5] only those shot down. The fourth member shot down
		// pays the bonus in [6] and frees the formation. Otherwise, four gone in any mix frees it
		// with no bonus, for example three shot down and one escaped.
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
		// Tests the ship (num 0) and then every player shot against the solid parts of the map.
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
			// Columns come from x relative to the scrolled grid; for example, with idx_start_amap
			// 10 and w_start_amap -4, x 20 falls in column 24/8 + 10 = 13.
			lim[0]=(x[0]-w_start_amap)/8 + idx_start_amap;
			lim[1]=(x[2]-w_start_amap)/8 + idx_start_amap;
			// Map rows count up from the bottom: row = 12 - (y - 24)/8, so y 24 to 31 is row 12
			// and y 120 to 127 is row 0. A box reaching y 128 gives row -1, which is clamped to 0.
			lim[2]=13-(y[1]-24)/8-1;
			lim[3]=13-(y[0]-24)/8-1;
			if(lim[2]<0)lim[2]=0;
			for(m=lim[0];m<=lim[1];m++){
				// Columns past 79 wrap to the start of the 80-column data.
				n=(m>=80)?m-80:m;
				x1 = ((m-idx_start_amap)*8)+w_start_amap;
				for(y1=lim[2];y1<=lim[3];y1++){
					// In the boss fight only the top and bottom rows are solid, the corridor walls
					// drawn by drawABMap, and every pixel of them counts.
					if(ST==1){
						if(y1!=0&&y1!=12)continue;
						if(y1==0)ym=24+12*8;
						else ym=24; 
					}else{
						// In the stage, a cell whose attribute has no mask is skipped.
						nb=((atrAmap[n][y1]>>4)&0x0f)-1;
						if(nb==-1)continue;
						ym = 24+(13-y1-1)*8;
					}
					//自機または自弾の四隅ごとに判定
					for(cnr=0;cnr<4;cnr++){
					    if(x1 <= x[cnr] && (x1+8) > x[cnr] && ym <= y[cnr] && (ym+8) > y[cnr]){
						// The quarter of the tile the corner is in, (dx/4)*2 + dy/4 from 0 to 3,
						// selects the bit tested in the maskedAmap entry.
						nb = (x[cnr]-x1)/4*2+(y[cnr]-ym)/4;
						if(ST==1){
							if(num==0){
								if(armLevel<=0) hit_flg ++;
								else {
									armLevel --;
									sysinfodraw(0);
								}
								
							}else{
								// In the boss fight the first corner inside a wall ends the whole
								// check for this frame. Lank 0 and 1 missiles and all lasers are
								// stopped by walls, while lank 2 beams pass through.
								if(subkind[ptr]==1&&missLank<2){
									if(missCnt>0) missCnt--;
									missAutoFrame=missAutoFrameMax;
									killObj(ptr);
								}else if(subkind[ptr]==2)
									killObj(ptr);
							}
							return;
						}else if((maskedAmap[((atrAmap[n][y1]>>4)&0x0f)-1]>>nb*2&1)==1){
						    	if(num==0){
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
		// Applies a caught item: 4 missiles, 5 lasers, 6 arm (up to 4), 7 an extra life.
		switch(kind){
			case 4:
				// Past level 4 the lank rises and the level restarts at 0; at lank 2 the level
				// stays at 4. For example, lank 0 level 4 plus one item gives lank 1 level 0.
				if((++missLevel)>4){
					if(missLank<2){
						missLank++;
						missLevel=0;
					}else missLevel=4;
				}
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
				if(armLevel<4)
					armLevel++;
				sysinfodraw(0);
				break;
			case 7:
				// There is no break, so this falls into default, which does nothing.
				myshipLeft++;
				sysinfodraw(0);
			default:
				break;
		}
	}

    private void makeEnemy(){
        short start=0;
        int esoko=0;
        int eform=0;
        // Runs once per new map column (when w_start_amap is back at 0), and only in stage play.
        if(w_start_amap !=0) return;
        if(ST != 0) return;
        // start is the map column just past the right edge, counted over all six passes:
        // idx_start_amap + 80*passes + 15.
        start=(short)(idx_start_amap + idx_amap_480 * 10 *8 + 16);
        start -= 1;
        int x=0;
        int y=0;

        for(int n=0;n<66;n++){
            // Every record for that column spawns; when no formation record is free, that spawn is
            // skipped.
            if((eneAmap[n][0] & 0xfff)==start){
                eform=searchForm();
                if(eform < 0) continue;
                switch(eneAmap[n][1]){
                         case 1://ZAKO1
                                eneForm[eform][0]=1;    //patern
                                eneForm[eform][1]=0;    //patern_counter
                                // With column == start, x = w_start_amap + 16*8 = 128, just right
                                // of the view. Rows here count down from the top: y = row*8 + 24.
                                x=w_start_amap + ((eneAmap[n][0] & 0xfff)-(start -16))*8;
                                eneForm[eform][2]=(short)x;
                                y=(((eneAmap[n][0]>>12) & 0xf)*8)+24;
                                eneForm[eform][3]=(short)y;
                                eneForm[eform][4]=0;    //Auxiliary
                                eneForm[eform][5]=0;
                                eneForm[eform][6]=3000;
                                if(eneForm[eform][1] >15){
                                    return;
                                }
                                esoko=searchFree();
                                if(esoko < 0) return;

                                kind[esoko]=4;
                                nx[esoko]=eneForm[eform][2];
                                ny[esoko]=eneForm[eform][3];
                                ox[esoko]=nx[esoko];
                                oy[esoko]=ny[esoko];

                                pnt[esoko]=300;
                                hd[esoko]=1;
                                form[esoko]=(short)eform;
                                velx[esoko]=-6;
                                // Members that start in the lower half (y > 76) climb at 5 a frame
                                // and the others descend; ianim keeps which.
                                if(ny[esoko] -24 > 52){
                                    ianim[esoko]=0;
                                    vely[esoko]=-1;
                                    
                                }else{
                                    ianim[esoko]=1;
                                    vely[esoko]=1;
                                }
                                vely[esoko]*=5;
                                ofanim[esoko]=0;

                                // The counter was set to 0 just above, so the first member always
                                // gets the plain subkind.
                                if(eneForm[eform][1]>=15)
                                    subkind[esoko]=(short)(36+random(4));
                                else
                                    subkind[esoko]=36;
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
                                nx[esoko]=eneForm[eform][2];
                                ny[esoko]=eneForm[eform][3];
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
                                    subkind[esoko]=40;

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
                                nx[esoko]=eneForm[eform][2];
                                ny[esoko]=eneForm[eform][3];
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
                                    subkind[esoko]=44;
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
                                nx[esoko]=eneForm[eform][2];
                                ny[esoko]=eneForm[eform][3];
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
                                    subkind[esoko]=48;
                                break;

                         // Types 5 to 8 are single enemies with no formation: subkinds 31, 34, 35
                         // and 30.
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
                                form[esoko]=0;
                                velx[esoko]=-2;
                                vely[esoko]=0;
                                subkind[esoko]=31;
                                // subkind2 2 is the vertical flip, so this enemy is drawn upside
                                // down in the upper half.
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
                                form[esoko]=0;
                                velx[esoko]=-2;
                                vely[esoko]=0;
                                subkind[esoko]=34;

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
                                form[esoko]=0;
                                velx[esoko]=-2;
                                vely[esoko]=4;
                                subkind[esoko]=35;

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
                                form[esoko]=0;
                                velx[esoko]=-4;
                                vely[esoko]=0;
                                subkind[esoko]=30;

                                ianim[esoko]=0;
                                ofanim[esoko]=0;
                                break;

                     }

                     
            }


        }


    }




private boolean getProbavilityEWeapon(short wepnum){
    boolean ret=false;
    int rnd=0;

    // rnd is 0 to 99, and "<= 30" holds for 31 of those values. For subkinds 30 to 34 the chances
    // are therefore 31, 51, 71, 91 and 96 percent for rounds 1 to 5.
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
            // Formation subkinds 36 to 43 never fire in round 1 and fire with a 31 to 91 percent
            // chance in rounds 2 to 5; all other subkinds never fire.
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

private void makeEWeapon(int chr,int id){
    int esoko=0;
    int spd=0;

        // Creates one enemy shot for shooter chr, with id picking the direction. Shots are round
        // (subkind 0) unless the shooter is subkind 30. With no free slot nothing happens.
        esoko=searchFree();
        if(esoko < 0) return;

        kind[esoko]=6;
        subkind[esoko]=0;
        ianim[esoko]=0;
        ofanim[esoko]=0;
        switch(subkind[chr]){


            // The boss fires from (nx+5, ny+22) at -4 across and -3, -1, 1 or 3 down for ids 1 to
            // 4, a fan of four.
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
                  // The shot speed grows with the round, from 4 in round 1 to 8 in round 5.
                  spd=4+(roundLevel-1);
                  // The player's centre is taken as nx[0]+8, ny[0]+5. When the player is straight
                  // above or below the shooter, the shot goes straight up at spd and starts 16
                  // pixels higher. A player level with or below the shooter, or so little above it
                  // that the slope rounds to 0, gets a level shot.
                  if(nx[0]+8-ox[esoko] == 0){
                    velx[esoko]=0;
                    vely[esoko]=-1*spd;
                    nx[esoko]=ox[esoko];
                    ny[esoko]=oy[esoko]-16;
                  }else
                  if(ny[0]+5-oy[esoko] >= 0 || (ny[0]+5-oy[esoko])*100/(nx[0]+8-ox[esoko]) == 0){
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
                    // Example: a shooter at 80, 100 and the player's centre at 60, 60 give slope
                    // (-40*100)/(-20) = 200. The shot starts at x (-16 + 160)*100/200 = 72 and y
                    // 84, 16 up and 8 left along the aim line.
                    velx[esoko]=(ny[0]+5-oy[esoko])*100/(nx[0]+8-ox[esoko]);
                    vely[esoko]=-1*spd;
                    // velx is nonzero on this branch: a slope that rounds to 0 was handled before.
                    nx[esoko]=(-16+ox[esoko]*velx[esoko]/100)*100/velx[esoko];
                    ny[esoko]=oy[esoko]-16;
                  }
                  break;
            
            // Ids 1 to 4 go down-left, down, up-left and up, at 6 a frame.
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
              // Ids 1 to 3 form the three-shot spread towards the upper left; id 4 repeats the
              // first direction.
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
                  // Ids for subkinds 40 to 43: 1 flies level, 2 climbs and 3 or more descends, all
                  // at 6 a frame to the left.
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
 * Spawns one missile at the ship's nose, x + 17. Callers check missCnt against missMax first.
 */
private void makeMissile(){
    int esoko=0;

        esoko=searchFree();
        if(esoko < 0) return;

        kind[esoko]=2;
        subkind[esoko]=1;

        // Lank 2 beams start higher as they grow, so each is centred on ny+5: 12 tall from ny-1,
        // 20 tall from ny-5, 32 tall from ny-11.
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
        // The missile's speed is the missAutoVel column, so faster auto fire also means faster
        // missiles.
        velx[esoko]=missRange[missLank][missLevel][1];
        vely[esoko]=0;
        ianim[esoko]=0;
        ofanim[esoko]=0;
        // Counted until the missile leaves the view or is removed by a hit.
        missCnt +=1;


}

private void makeBomb(){

    int esoko=0;
    int cnt;

        // Lank 0 sends one laser, lank 1 two and lank 2 four.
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
            // If slots run out, the remaining lasers of the volley are skipped.
            if(esoko < 0) return;

            int w=0,h=0;
            // n 0 goes down-right from (nx+16, ny+10), 1 up-right from (nx+16, ny), 2 down-left
            // from (nx-3, ny+10) and 3 up-left from (nx-3, ny), all at bombAutoVel on both axes.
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

            // Direction number 1 to 4, which drawGobj uses to mirror the lasers whose speeds share
            // a sign.
            subkind2[esoko]=(short)(1+n);
            ianim[esoko]=0;
            ofanim[esoko]=0;

        }
}

private void makeItem(int _nx,int _ny,short subk){

    int esoko=0;
        // Drops the item for a destroyed enemy's subkind: 37, 41, 45 and 49 give arm (6); 38, 42,
        // 46 and 50 lasers (5); 39, 43, 47 and 51 missiles (4); and 99 an extra life (7).
        esoko=searchFree();
        if(esoko >= 0){
                kind[esoko]=3;
                nx[esoko]=_nx;
                ny[esoko]=_ny;
                ianim[esoko]=0;
                velx[esoko]=-2;
                // Frame parity decides whether the item drifts down or up.
                if((frmCounter & 1) == 0)
                 vely[esoko]=1;
                else
                 vely[esoko]=-1;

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

        // keep reuses slot 0, turning the player itself into its explosion; gmupdate then treats
        // the end of slot 0's explosion as the lost life. Other clouds take a free slot, or
        // nothing happens if all 40 are in use.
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


	private void makeExCloud(int x,int y,int ky,int tate)
	{
		//消滅時の雲を作成する
		int sol;	//sol=空きスロット番号
		// This overload, with an int last argument, is used by the sinking boss. Its clouds rise 2
		// a frame from the given point, and excloudCtrl removes them once they reach the top of
		// the play area.
		sol=searchFree();
		if(sol>=0) {
			kind[sol]=7;	//雲は種類7にする
			subkind[sol]=(short)ky;
			nx[sol]=x;
			ny[sol]=y;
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
		// Goes on to nextgame after 5 seconds of the message.
		ntime=System.currentTimeMillis();	//経過時間測定
		if((ntime-stime)>=5000) nextgame();	//5秒たったら次へ進む
	}

	private void benddraw() {

		//エンディング用描画
		int ch;
		// Round 5 gets the final message and other rounds the level-up message; the status bar
		// above stays as it was.
		ofSg.setClip(8,0,128,128);	//クリッピングはしておく
		ofSg.setColor(0,0,0);
		ofSg.fillRect(8,24,128,104);

		ch=fnt.getHeight()+4;
		ofSg.setColor(255,255,255);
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
		// After 1061 frames, about 53 seconds, the credits end with the same high-score check as a
		// game over.
		if(loopCnt>=1061) {
			int rank;
			rank=getHSLank();
			if(rank>0) {
				initsinit(rank);	//ハイスコアに入っていたらスコア打ち込み画面へ
			} else {
				titleinit();
			}
		}

	}

	private void enddraw() {

		// The credits are a script keyed on loopCnt. Each range of frames sets at most one image
		// and two strings with their positions and anchors, and one shared block at the end draws
		// them.
		Image curimg=null;
		int curx=0;
		int cury=0;
		int tr=0;	//0:通常描画 1:左右反転描画
		int anc=0;	//画像のアンカー
		String strs=null;
		int strx=0;
		int stry=0;
		int strAnc=0;
		String strs2=null;
		int strx2=0;
		int stry2=0;
		int strAnc2=0;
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
				// The slide-in ends on frame 9 exactly at the resting x, so 10 continues
				// without a jump.
				strx=50+(loopCnt-9)*15;	//左からびゅーんと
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
			strAnc=Graphics.TOP|Graphics.LEFT;
		} else if (111<=loopCnt && loopCnt <=200) {
			//制作時々重なる	111-120/121-180/181-200
			curimg=sh[0];
			curx=curxcenter;
			cury=curycenter;
			if(111<=loopCnt && loopCnt <=120) {
				strs="Production";
				// Slide-ins use rest + (loopCnt - last frame of the slide)*14, which stays
				// negative until that last frame; for example, at 111 the first line is at 10 -
				// 9*14 = -116, and it reaches 10 at 120. The second string subtracts the same
				// amount, so it comes in from the right. Slide-outs count from the first frame of
				// the exit instead.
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
			strAnc=Graphics.TOP|Graphics.LEFT;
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
			strAnc=Graphics.TOP|Graphics.LEFT;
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
			strAnc=Graphics.TOP|Graphics.LEFT;
			strAnc2=Graphics.TOP|Graphics.LEFT;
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
			strAnc=Graphics.TOP|Graphics.LEFT;
			strAnc2=Graphics.TOP|Graphics.LEFT;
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
			strAnc=Graphics.TOP|Graphics.LEFT;
			strAnc2=Graphics.TOP|Graphics.LEFT;
		} else if (601<=loopCnt && loopCnt <=615) {
			//敵の出現に見せかける	601-615
			if(loopCnt==601) {
				// The warning sound is played once, on the first frame of this range.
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
			strAnc=Graphics.TOP|Graphics.LEFT;
		} else if (631<=loopCnt && loopCnt <=675) {
			//自機を表示してゆらすだけ	631-675
			if(631<=loopCnt && loopCnt <=650) {
				//ゆら
				if((loopCnt%10/5)==1) {	//5フレームごとに上下に動く
					// loopCnt%10/5 is 1 for the last five frames of each ten, so the ship moves
					// between 1 above and 1 below its rest position every 5 frames.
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
				// Flees right 10 pixels a frame, from 64 to 204 by frame 675, out of the view.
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
					// The mirrored boss image slides in from the left at 4 a frame, reaching the
					// centre at frame 740, and is raised 1 pixel on alternate blocks of 10 frames.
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
			strAnc=Graphics.TOP|Graphics.LEFT;
			strAnc2=Graphics.TOP|Graphics.LEFT;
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
			strAnc=Graphics.TOP|Graphics.HCENTER;
		} else if (991<=loopCnt && loopCnt <=1060) {
			//最後のあいさつ	991-1025/1026-1060
			if(991<=loopCnt && loopCnt <=1025) {
				// The greeting fades in from black, with red and green at (loopCnt-991)*2, up to
				// 68.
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
			strAnc=Graphics.TOP|Graphics.HCENTER;
		}

		
		// tr 1 draws mirrored through DirectGraphics. Frames that set no image leave curimg null
		// and draw only text.
		if(curimg!=null){
			if (tr == 0) {
				ofSg.drawImage(curimg, curx+8, cury, anc);	//あとは描画する
			} else if (tr == 1) {	//左右反転して描画
				ofDg.drawImage(curimg, curx+8, cury, anc, DirectGraphics.FLIP_HORIZONTAL);
			}
		}
		
		// Yellow, except while the closing greeting fades in.
		if(loopCnt<991 || loopCnt>1025) ofSg.setColor(255,255,0);	//黄色
		if(strs!=null) ofSg.drawString(strs,strx+8,stry,strAnc);
		// strAnc2 stays 0 in phases that do not set it; 0 is the default TOP|LEFT anchor in MIDP.
		if(strs2!=null) ofSg.drawString(strs2,strx2+8,stry2,strAnc2);

	}

	private void killObj(int ioid) {
		int i;
		// Frees a slot and takes it out of sd, shifting later entries down so the order, which
		// decides the draw order, is kept. Other fields are left for the next spawner to
		// overwrite.
		kind[ioid]=0;
		subkind[ioid]=0;
		subkind2[ioid]=0;
		if(ioid==0) hit_flg=0;
		if(sdnum>0) {
			for(i=sdnum-1;i>=0;i--) {
				if(sd[i]==ioid) {
					//シフトさせる
					int count;
					count=sdnum-1-i;
					if(count>0) System.arraycopy(sd,i+1,sd,i+0,count);
					sdnum--;
					return;	//destroyed
				}
			}
		}
	}

	/**
	 * Zeroing [0] marks the formation free for searchForm and stops gmupdate from spawning for it.
	 */
	private void killForm(int fno){
		//全員0にする
		for(int i=0;i<7;i++) eneForm[fno][i]=0;
	}

	private void drawBG() {
		//背景
		int y;
		// The backdrop scrolls left one pixel per call and repeats every 64 pixels; it is drawn as
		// copies 64 apart at y 35 so the strip stays covered.
		y=35;
		bg_top_W--;
		if(bg_top_W<=-64) bg_top_W=0;
		if((bg_top_W<0)&&(bg_top_W>-64)) {
			ofSg.drawImage(bgi,bg_top_W+64+8,y,Graphics.TOP|Graphics.LEFT);
			ofSg.drawImage(bgi,bg_top_W+128+8,y,Graphics.TOP|Graphics.LEFT);
		} else {
			ofSg.drawImage(bgi,8+64,y,Graphics.TOP|Graphics.LEFT);
		}
		ofSg.drawImage(bgi,bg_top_W+8,y,Graphics.TOP|Graphics.LEFT);
		//背景色を変える
		if(ST==1) {
			// In the boss fight the red level rises and falls by 16 each frame between 0 and 240,
			// a 30-frame cycle that gmdraw uses as the fill colour.
			if(bgcol_flg==0) {
				bgcol_red+=16;
				if(bgcol_red>=240) bgcol_flg=1;
			} else {
				bgcol_red-=16;
				if(bgcol_red<=0) bgcol_flg=0;
			}
		}
	}

    private void drawAMap() {

        int     x
        ,   i
        ,   j
        ,   y;
        byte[]  ip;
        int     l;
        byte[]  alayer;

        // Scrolls 2 pixels a frame, so a new column starts every 4 frames. 80 columns make a pass,
        // and after 6 passes, 1920 frames or about 96 seconds, the warning begins.
        w_start_amap -= 2;
        if (w_start_amap <= -8) {
            w_start_amap=0;
            idx_start_amap++;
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

        // Draws 17 columns while a column is partly scrolled and 16 when aligned. Row 0 goes at y
        // 120 and each row 8 higher, with the tile's transform taken from the low nibble of its
        // attribute.
        for (i=0; i<17; i++) {
            l= 120;
            if ( (i == 16) && (w_start_amap == 0) ) { break; }
            x= w_start_amap + i*8;
            if ( (j= idx_start_amap+i) >= 80 ) {
                j-= 80;
            }
            alayer= atrAmap[j];
            ip= idxAmap[j];
            for (j=0; j<13; j++) {
                if ((y= ip[j]) != 0) {
                    _drawSprite4Trans(map[y-1], x+8, l, alayer[j]&0x0f);
                }
                l-=8;
            }
        }
    }

    private void drawABMap() {

        int     x
        ,   i
        ,   j;

        // Draws the boss corridor: the same 3 tiles repeat, flipped at the top (y 24) and normal
        // at the bottom (y 120), and myshipAndFmapCchk treats exactly those rows as walls.
        w_start_amap -= 2;
        if (w_start_amap <= -8) {
            w_start_amap=0;
            idx_start_amap++;
            if (idx_start_amap >= 3) {
                idx_start_amap=0;
            }
        }

        j = idx_start_amap;

        for (i=0; i<17; i++) {
            if ( (i == 16) && (w_start_amap == 0) ) { break; }
            x= w_start_amap + i*8;
            if ( ++j >= 3 ) {
                j = 0;
            }
            int xx = x + 8;
            _drawSprite4Trans(bmap[j], xx, 24, 2);
            _drawSprite4Trans(bmap[j], xx, 120, 0);
        }
    }

    public void PauseGame(boolean pause) {
        // Clears held keys; then, only in states 0 to 2, records the pause and the state for
        // ContinueGame.
        GetKey = 0;
        snddatano = 0;
        if ((ST < 0) || (ST > 2)) { return; }
        pauseFlg = pause;
        ST_BAK = ST;
        // In the boss fight the time already spent is taken off maxtime, and ContinueGame restarts
        // stime, so the pause does not count.
        if (ST == 1) maxtime -= (ntime - stime);

        // When pausing, tells the owner that its menu can offer to continue.
        if (pauseFlg) {iDG.MenuScreenSetContinue();};
            System.gc();
        }

        private void LostLifeSW() {

        // Called when the player's explosion ends. The last life calls setOver. Otherwise the
        // player keeps the lanks but loses the arm and one level of missiles and lasers,
        // formations are dropped, and the map goes back to the column saved at the hit.
        myshipLeft --;
        if (myshipLeft <= 0) {
            setOver();
                return;
        }
        armLevel= 0;
        missAutoFrame= 0;
        bombAutoFrame= 0;
        hit_flg = 0;
        if (missLevel > 0) --missLevel;
        if (bombLevel > 0) --bombLevel;
        for ( int i = 0; i < 5; i++ ) {
            eneForm[i][0] = 0;
        }

        // drawAMap kept scrolling during the explosion, so this rewinds to where the hit happened.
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

        // In the boss fight slots 1 to 3 (body and parts) survive; otherwise every slot but the
        // player's is cleared.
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
        // 30 frames of invincibility after respawning; the status bar is redrawn to show the lost
        // life.
        inv_flg = 30;
        sysinfodraw(0);
    }

    private void putAlphaCX2(int ypos, String str) {

        int     x;

        // Centres the text in the 128-pixel view, then adds the buffer's 8-pixel offset.
        x= (128-fnt.stringWidth(str))/2; //stringxcentering
    ofSg.drawString(str,x+8,ypos, Graphics.TOP|Graphics.LEFT);
    }

    private int searchFree() {
        // Returns the highest free slot, so slot 0 is chosen only when slots 1 to 39 are all
        // taken; returns -1 when none is free.
        for ( int i=39; i>=0; i--){
            if (kind[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    private short searchForm() {

        short   i;

        // Returns the first free formation record, or -1 when all five are in use.
        for ( i=0; i<5; i++) {
            if ( eneForm[i][0] == 0 ) {
                return i;
            }
        }
        return -1;
    }

    private void setOver() {
        // Only the first call counts: the player slot is freed and the 20-frame countdown starts.
        if (over != 0) return;
        kind[0]= 0;
        over= 20;
        StopPhrase();
        snddatano = 0;
    }

    private int getHSLank() {

        int     score;
        int     i;

        // Inserts the score at the first rank it beats, shifting the rest down and dropping the
        // last, and returns that rank, 1 to 5. A score of 0, or one that beats none, returns -1,
        // and a tie does not rank above an equal score. Example: with 500, 400, 300, 200, 100, a
        // score of 350 becomes rank 3 and the table becomes 500, 400, 350, 300, 200.
        score= SC;

        if (score==0) {
            return (-1);
        } else {
            for ( i=0; i<5; i++) {
                if ( score > hiscores[i] ) {
                    if ( i+1 < 5 ) {
                        System.arraycopy(hiscores,i,hiscores,i+1,5-i-1);
                        System.arraycopy(initials,i,initials,i+1,5-i-1);
                    }
                    hiscores[i]= score ;
                    initials[i]= "AAA" ;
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

    private void vibeSw(boolean buzz) {

        // Each branch first probes with startVibra(0, 0). If that throws, vibration is marked
        // unavailable and vibemode is forced off, and a later probe that works clears the mark.
        // Only a buzz request with vibemode 1 then vibrates, at 70 for 100 ms.
        if (buzz) {
            if (vibemode == 1) {
                int ng = 0;
                try {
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
			// Plays sound snddatano only when sound is on, so callers set snddatano before
			// calling. Errors are printed and ignored.
			if (sndmode == 1) {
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
			// Stops the current sound only if it is playing. Callers stop before changing
			// snddatano, so the old sound does not keep playing.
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
        // Input is ignored until the title is up. Negative key codes are turned into game actions
        // and positive ones are compared as they are, so the number keys match their KEY_NUM
        // codes.
        if(ST<0){GetKey = 0; return;};
        // Chase key code if negative
        int keyGameCode = keyCode;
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
    // The left soft key opens the menu in states below 5 and pauses the game. In state 5 it
    // replaces every key bit with 0x10.
    if (keyCode == KEY_SOFTKEY1)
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
    else if (keyCode == KEY_SOFTKEY2)
    {
    	// In state 4, the right soft key exits the application.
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
    // Number keys add movement bits for myshipCtrl, while 5 fires and 0 toggles the fire mode
    // through myshipManualCtrl.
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
        // In state 5 releases are ignored, since initsupd clears all bits each frame. Keys 5 and 0
        // are not cleared here; myshipManualCtrl clears them after use.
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
    if (keyCode == KEY_SOFTKEY1)
    {
        GetKey &= ~0x10;
    } else
        if (keyCode == KEY_SOFTKEY2)
        {
            GetKey &= ~0x20;
        }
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
        // Pauses whenever the canvas is hidden.
        PauseGame(true);
    }

    protected void showNotify() {
        // On return, a paused game goes back to the owner's menu. Otherwise the title sound is
        // restarted when on the title, and the screen is repainted.
        if (pauseFlg) {
			iDG.MenuScreenRequest();
        } else {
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
        // Only clears the pause flag and repaints; the state is not changed.
        pauseFlg = false;

        this.repaint();//paint画像を更新する
        serviceRepaints();
    }
    public void ContinueGame()
    {
        // Restores the state saved by PauseGame, restarts the boss timer base in the boss fight,
        // and picks the sound for that state.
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
        // Toggles sound: the current sound is stopped before turning off and restarted after
        // turning on.
        if (sndmode == 1) StopPhrase();
        sndmode++;
        if(sndmode > 1) sndmode = 0;
        if (sndmode == 1) PlayPhrase(0,64);//sndmode=1でサウンドON;サウンドON時のみサウンドはエンドレス
    }

    // ステートがポーズであろうとサウンドON/OFFを有効にする
    public void MuteSound()
    {
        // The same toggle as SetSound, bound to the star key, and it works in any state.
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

        // Probes the vibrator and returns 1 when vibration is not available.
        vibeSw(false);

        return vibe_not_allow;
    }

    public void SetVibrate()
    {
        // Does nothing when vibration is unavailable. Otherwise toggles it and, unless stage play
        // is running, gives a short buzz as feedback when it is turned on.
        vibeSw(false);
        if (vibe_not_allow != 0) {
            return;
        }
        vibemode ^= 1;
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

        // Toggles between manual (1) and auto (0) fire.
        manual_flg++;
        if ( manual_flg > 1 ) {
            manual_flg = 0;
        }
    }
}

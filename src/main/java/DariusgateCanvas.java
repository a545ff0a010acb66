import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DariusgateCanvas extends FullCanvas implements Runnable {
  public static Image bgi;
  public static Image[] sh = new Image[17];
  public static Image[] items = new Image[4];
  public static Image ofSc;
  public static Graphics ofSg;
  public static DirectGraphics ofDg;

  public static int[] hiscores=new int[5];
  public static String[] initials=new String[5];
  public boolean pauseFlg = false;

  public static Image uarw, darw, rarw;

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
 * Indexed by three groups, then five levels, with four values per entry; the first three values
 * rise with the level.
 */
private static final short[][][] missRange ={
	{{3, 6, 1,16},{3, 6, 2,16},{4, 8, 2,12},{3, 8, 3,16},{4,10, 3,12}},
	{{3, 6, 3,16},{3, 6, 4,16},{4, 8, 4,12},{3, 8, 5,16},{4,10, 5,12}},
	{{3, 6, 5,16},{3, 6, 6,16},{3, 8, 6,12},{3, 8, 7,16},{3,10, 7,12}},
};
/**
 * All three groups are the same; each entry has three values.
 */
private static final short[][][] bombRange ={
	{{3, 2, 4},{3, 2, 8},{2, 3, 8},{2, 3,16},{1, 4,16}},
	{{3, 2, 4},{3, 2, 8},{2, 3, 8},{2, 3,16},{1, 4,16}},
	{{3, 2, 4},{3, 2, 8},{2, 3, 8},{2, 3,16},{1, 4,16}},
};
/**
 * Each value is a sum of the bits 1, 4, 16 and 64, as broken down below.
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


private static byte[][] idxAmap=new byte[80][13];
private static byte[][] atrAmap=new byte[80][13];
private static short[][] eneAmap=new short[66][2];
private static short[][] eneForm=new short[5][7];

private static int frmCounter = 0;
private static int SC=0, ST=-1, ST_BAK=ST, LK=0;
private static Sound[] ph = new Sound[3];
private Image[] explode = new Image[3];
private Image[] sysinfo = new Image[7];
private Image[] enemy = new Image[24];
private Image[] map = new Image[34];
private Image[] bmap = new Image[12];
private static Image tli;
private static Image gagebar;

private static int GetKey = 0;
private static short manual_flg = 1;
private static short vibemode = 1;
private static short sndmode = 1;
private static short info_cou, info_st;

private static short idx_inits_w=0, idx_inits_h=0, inits_cnt=0;
private static char[] nowinits = new char[3];
private static char[] initsBuf = new char[57];
//
private static String[] wrnStr = new String[3];
private static int max_wrn_line= 0;
//
private static int[] nx=new int[40], ny=new int[40];
private static int[] ox=new int[40], oy=new int[40];
private static int[] velx=new int[40], vely=new int[40];
private static short[] kind=new short[40];
private static short[] subkind=new short[40];
private static short[] subkind2=new short[40];
private static short[] pnt=new short[40];
private static short[] hd=new short[40];
private static short[] form=new short[40];
private static short[] ianim=new short[40];
private static short[] ofanim=new short[40];
private byte hit_flg=0;

private static int[] sd ;
private static int sdnum;

/******************************************************************************/
private static int over=0, bg_top_W=0;
private static int myshipLeft=3, roundLevel=1, missLank=0, missLevel=0,
		bombLank=0, bombLevel=0, armLevel=0, snddatano=-1,
		missMax=0, missCnt=0, missAutoFrame=0, missAutoFrameMax=0, missPower=0,
		missAutoVel=0,
		bombPower=0, bombAutoFrame=0, bombAutoFrameMax=0, bombAutoVel=0,
		idx_start_amap=0, store_idx_start_amap=0, idx_amap_480=0, w_start_amap=0;
private static short vibe_not_allow=0;
private static long stime=0, ntime=0, maxtime=0, wstime=0, wntime=0;
private static int[] x=new int[4],  y=new int[4];
private static int[] ex=new int[3], ey=new int[3];
private static int[] lim = new int[4];
private static short inv_flg=0;
private static int loopCnt=0, bgcol_red=0;
private static byte bgcol_flg=0;

   private static String ms ;

  /**
   * zero[k] has 8-k zeros, for left-padding a number with k digits to 8 characters; a number with
   * 9 or more digits is out of range.
   */
  private static String[] zero = {
      "00000000", "0000000", "000000", "00000", "0000", "000", "00", "0"
    };


  DariusgateCanvas(Dariusgate iDG) {
    this.iDG = iDG;

    // Default scores are set before readDB, so they remain if nothing has been stored yet.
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
   String  str = "/gauge.png";
   // If the gauge image fails to load, gagebar is left null and drawProgressBar must handle that.
   Image retImg = null;
    try{
      retImg = Image.createImage(str);
    }catch(Exception e){
      System.out.println("Exception : Bar image load > Exception=" +e);
    }
    gagebar = retImg;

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
  ofSg.setClip(8, 0, SW, SH);
  ofSg.setColor(0, 0, 0);
  ofSg.fillRect(8, 0, SW, SH);
  ofSg.setFont(fnt);
  ofSg.setColor(255, 255, 255);
  // x 72 is the centre of the clipped area, 8 + 128/2.
  ofSg.drawString("Now loading", 72, 55, Graphics.TOP|Graphics.HCENTER);
  drawProgressBar(ofSg, 1 );
  repaint();
  // The loading screen is repainted and the thread yields after each step, so the display updates
  // while the resources load on this thread.
  Thread.yield();

/********************************************************/
/* SOUND data read */

  try{
	  // Sound records share a 256-byte buffer; a longer record throws and ends sound loading.
	  byte[] rdbuf = new byte[256];
	  int len;
	  int buflen;
	  DataInputStream stream;
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("sound.dat"));
	  buflen=stream.readInt();
	  // The loop trusts the count in the file, but ph holds only three sounds; a fourth record
	  // would overflow the array.
	  for (int i=0; i<buflen; i++) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(192);
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    baos.write(rdbuf, 0, len);
	    // Each record is handed to Sound as tone-format data, so sound.dat must hold tone
	    // sequences, not sampled audio.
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
	  // Each image record is copied through this buffer, so no single record may exceed 2304 bytes
	  // (256*9) or readFully throws and the rest of the images are skipped.
	  byte[] rdbuf = new byte[256*9];
	  int len;
	  int count=0;
	  int buflen;
	  DataInputStream stream;

	/* char data read and display counter*/
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("images.dat"));

	// Counter for progress bar
	  buflen=stream.readInt();

	  // The image resource is read in a fixed order: 17 ship, 4 item, 3 explosion, 7 system info,
	  // 24 enemy and 5 single images. Changing any loop count shifts every later image, and the
	  // total must equal the count stored at the head of the file.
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
	  // The count check runs only after every image has been read, so a mismatch is reported but
	  // the images already loaded stay in place.
	  if(buflen != count) {
	    throw new Exception("image.dat("+buflen+") : read counter(" +count+ ") unmatch!"); }
    } catch (Exception e) {
      System.out.println("Exception : Image load=" +e);
    }

//stage data read
  try{
	  byte[] rdbuf = new byte[256];
	  int len;
	  int count=0;
	  int buflen;
	  DataInputStream stream;
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("map_A.dat"));
	  buflen=stream.readInt();
	  // The map count comes from the file while map holds 34 images, so map_A.dat must not list
	  // more than that.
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
	  int count=0;
	  int buflen;
	  DataInputStream stream;
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("Bmap_A.dat"));
	  buflen=stream.readInt();
	  // Only the first three bonus maps are read, whatever count the file header holds.
	  for (int i=0; i<3; i++) {
	    len=stream.readInt();
	    stream.readFully(rdbuf, 0, len);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
	    baos.write(rdbuf, 0, len);
	    bmap[i] = Image.createImage(baos.toByteArray(), 0, len);
	    baos.close();
	    // With i running from 0 to 2, this condition never holds, so bonus map loading never moves
	    // the progress bar.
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
	  int  mj;
	  DataInputStream stream;
	  stream = new DataInputStream(Class.forName("Dariusgate").getResourceAsStream("aspec.dat"));
	  buflen=stream.readInt();
	  for(int stageidx=0;stageidx<buflen;stageidx++){
	    // The per-stage leading int is read only to skip it.
	    mj=stream.readInt();

	    // The first stage record fills idxAmap. Each later record overwrites atrAmap, so only the
	    // last one remains. Each record is 80 rows of 13 bytes, read straight into the row arrays.
	    for (int i=0; i<80; i++) {
	    if(stageidx==0) {
	      stream.readFully(idxAmap[i], 0, 13);
	      // Rows 0, 11, 22 ... 77 move the bar to steps 84 through 91.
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
	  // The gauge image is needed only while loading, so it is dropped here to free memory before
	  // the game starts.
	  gagebar=null;
      System.gc();

    } catch (Exception e) {
	System.out.println("Exception : aspec load > Exception=" +e);
    }

  while (true) {
    // The counter wraps back to 0 on int overflow, so frame-based modulo checks never see a
    // negative value.
    if(++frmCounter < 0)
      frmCounter = 0;

    /**** Game control item ****/
    try {
      mupdate();
      mypaint();
    } catch (Exception e) {
      System.out.println("runtime > Exception=" +e);
    }

    // While paused in state 0, the loop idles at 50 ms and skips the repaint, so the last frame
    // stays on screen.
    if (pauseFlg && ST == 0) {
      try {
	Thread.sleep(50);
      } catch (Exception e) {
	System.out.println("run() > Exception");
      }
      continue;
    }

    try {
      // The 1 ms sleep mainly yields the processor; frame pacing comes from mupdate and
      // serviceRepaints.
      Thread.sleep(1);
    } catch (Exception e) {
      System.out.println("sleep() > Exception");
    }

    repaint();
    // Waiting for the paint to finish keeps the next update from changing state while the last
    // frame is still being drawn.
    serviceRepaints();
  }
}

}

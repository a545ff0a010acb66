/*
 * Runs the game as a MIDlet that owns one canvas and one menu screen and switches the display
 * between them. The canvas's thread is started once, on the first startApp, and the menu reaches
 * the canvas through this class. Most public methods pass calls straight to the canvas, covering
 * settings such as sound, vibration and shot mode, title and game setup, and images. Canvas data
 * is written out whenever the app is destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Dariusgate extends MIDlet {
  public DariusgateCanvas canvas = new DariusgateCanvas(this);
  private Display mDisplay;
  /**
   * Static, so only the first startApp starts the canvas thread; later calls after a pause just
   * show the canvas again.
   */
  private static int start_flg = 0;
  private MenuScreen mMenu;
  public Dariusgate() {
    try {
      mDisplay = Display.getDisplay(this);
      mMenu = new MenuScreen(this,canvas);
    }catch(Exception ex) {System.out.println("Dariusgate() Exception");}
  }

  public void startApp() {
    mDisplay.setCurrent(canvas);
    if(start_flg == 0) {
      new Thread(canvas).start();
      start_flg = 1;
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    SetWriteDB();
  }
  
  public void ExitGame(){
    // Calling destroyApp first saves through writeDB before notifyDestroyed ends the MIDlet.
    destroyApp(false);
    this.notifyDestroyed();
  }
  
  public void NewGame(){
    // The menu's continue entry is removed before the canvas starts a new game.
    MenuScreenRemoveContinue();
    canvas.gameinit();
    mDisplay.setCurrent(canvas);
  }
  
  public void MenuScreenRequest() {
    // The canvas is flagged as paused before the menu takes the display.
    canvas.pauseFlg = true;
    mMenu.menu_init();
    mDisplay.setCurrent(mMenu);
  }
  
  public void MenuScreenBackRequest() {
    canvas.titleinit();
    canvas.titdraw();
    mDisplay.setCurrent(canvas);
  }

  public void ContinueGame() {
    canvas.ContinueGame();
    mDisplay.setCurrent(canvas);
  }

  public void MenuScreenSetContinue() {
    mMenu.SetContinue();
  }
  
  public void MenuScreenRemoveContinue() {
    mMenu.RemoveContinue();
  }
 
  public int GetSoundState() {
    return (canvas.GetSound());
  }

  public void SetSoundState() {
    canvas.SetSound();
  }
  
  public int GetVibrateState(){
    return (canvas.GetVibrate());
  }
  
  public void SetVibrateState(){
    canvas.SetVibrate();
  }
  
  public short GetShotState(){
    return (canvas.GetShot());
  }
  
  public void SetShotState(){
    canvas.SetShot();
  }

  public Image GetBGImage() {
    return (DariusgateCanvas.bgi);
  }

  public void SetWriteDB(){
    canvas.writeDB();
  }
  
  public Image GetMyShipImage(){
    return(DariusgateCanvas.sh[0]);
  }
  
  public short GetAllowVibra(){
    return (canvas.GetVibAllow());
  }
  
  public void ReplaySound(){
    canvas.PlayPhrase(0,64);
  }
}

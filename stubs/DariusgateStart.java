/*
 * The start for MicroEmulator: the MIDlet Dariusgate, with an empty Form made current before the
 * game canvas. MicroEmulator calls a Canvas's showNotify() before it sets the Display's current
 * screen, and its serviceRepaints() reads that screen, so a first screen whose showNotify() calls
 * serviceRepaints() (DariusgateCanvas does) kills its event thread with a NullPointerException.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class DariusgateStart extends Dariusgate {
  public void startApp() {
    Display display = Display.getDisplay(this);
    if (display.getCurrent() == null) {
      display.setCurrent(new Form(""));
    }
    super.startApp();
  }
}

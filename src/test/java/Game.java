import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game window-less through its emulator start, and reaches into the one game class.
 * Each test class runs in a JVM of its own, since the game keeps its state in static fields.
 */
final class Game {
  static Dariusgate midlet;
  static DariusgateCanvas canvas;

  private Game() {
  }

  /** Starts the MIDlet with the given record store kind and waits for the title. */
  static void start(String rms) {
    // --usesystemclassloader makes the MIDlet's classes the same ones that the casts and
    // reflection here use.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "DariusgateStart"});
    midlet = (Dariusgate) MIDletBridge.getCurrentMIDlet();
    canvas = midlet.canvas;
    // ST 4 is the title.
    waitFor(() -> num("ST") == 4 && current() == canvas);
  }

  static Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  static MenuScreen menu() {
    waitFor(() -> current() instanceof MenuScreen);
    settle();
    return (MenuScreen) current();
  }

  /**
   * Waits until the emulator's event thread has handled what was queued so far, such as the game
   * canvas's hideNotify, which pauses play whenever it comes.
   */
  static void settle() {
    boolean[] done = {false};
    // callSerially runs after every event already queued, so done turns true only once those are
    // handled.
    Display.getDisplay(midlet).callSerially(() -> done[0] = true);
    waitFor(() -> done[0]);
  }

  /** Menu, then New game: the keys a player presses, from the title or in play. */
  static void newGame() {
    if (current() == canvas) {
      canvas.keyPressed(-6);
    }
    // In play the cursor opens on Continue (0), so it is stepped down to New game (1).
    if (menuNum("menu_flg") == 0) {
      menuPress(-2);
    }
    menu().keyPressed(-6);
    waitFor(() -> num("ST") == 0 && current() == canvas);
    settle();
  }

  /** The pause key in play: the menu opens and the game waits behind it. */
  static void pause() {
    canvas.keyPressed(-6);
    menu();
  }

  /** A private field of the menu screen that is current. */
  static int menuNum(String name) {
    try {
      Field f = MenuScreen.class.getDeclaredField(name);
      f.setAccessible(true);
      return ((Number) f.get(menu())).intValue();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A menu key: the menu's own thread takes the up and down bits, so wait until it has. */
  static void menuPress(int key) {
    menu().keyPressed(key);
    waitFor(() -> menuNum("GetKey") == 0);
  }

  /** The colour of one pixel of the game's off-screen image. */
  static int rgb(int x, int y) {
    int[] p = new int[1];
    DariusgateCanvas.ofSc.getRGB(p, 0, 1, x, y, 1, 1);
    // Drops the alpha byte, so colours compare as 0xRRGGBB.
    return p[0] & 0xFFFFFF;
  }

  static void press(int key) {
    canvas.keyPressed(key);
    canvas.keyReleased(key);
  }

  static Object get(String name) {
    try {
      return field(name).get(canvas);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  static int num(String name) {
    return ((Number) get(name)).intValue();
  }

  static int[] ints(String name) {
    Object a = get(name);
    if (a instanceof int[]) {
      return (int[]) a;
    }
    // A short array comes back as a copy, so writing into it does not reach the game; use put.
    short[] s = (short[]) a;
    int[] r = new int[s.length];
    for (int i = 0; i < s.length; i++) {
      r[i] = s[i];
    }
    return r;
  }

  static void set(String name, Object value) {
    try {
      field(name).set(canvas, value);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Sets one element of a short or int array field. */
  static void put(String name, int index, int value) {
    Object a = get(name);
    if (a instanceof int[]) {
      ((int[]) a)[index] = value;
    } else {
      ((short[]) a)[index] = (short) value;
    }
  }

  static Object call(String name, Object... args) {
    for (Method m : DariusgateCanvas.class.getDeclaredMethods()) {
      // Matches by name and argument count only, and takes the first such method. Arguments must
      // box to the exact parameter types; a (short) cast is needed for a short.
      if (m.getName().equals(name) && m.getParameterCount() == args.length) {
        m.setAccessible(true);
        try {
          return m.invoke(canvas, args);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
          // Rethrows what the game threw, so a test failure names it.
          throw new AssertionError(name + " threw " + e.getCause(), e.getCause());
        }
      }
    }
    throw new IllegalArgumentException(name);
  }

  /**
   * Runs body while the game loop waits in its serviceRepaints, the emulator's paint of the
   * canvas being held back by this thread owning the canvas; frames are then run by hand.
   */
  static void held(Runnable body) {
    synchronized (canvas) {
      // The wait runs while holding the lock, so the loop cannot start a new pass once it is seen
      // parked.
      waitFor(Game::loopParked);
      body.run();
    }
  }

  /** One pass of the game loop: the counter, the update and the paint into the off-screen image. */
  static void frames(int n) {
    for (int i = 0; i < n; i++) {
      set("frmCounter", num("frmCounter") + 1);
      call("mupdate");
      call("mypaint");
    }
  }

  /** Runs frames until the condition holds, at most max of them. */
  static void framesUntil(int max, BooleanSupplier done) {
    // Checks before each frame, so a condition already true runs none.
    for (int i = 0; i < max && !done.getAsBoolean(); i++) {
      frames(1);
    }
    if (!done.getAsBoolean()) {
      fail("not reached in " + max + " frames");
    }
  }

  /** The first slot holding an object of this kind and subkind, or -1. */
  static int find(int kind, int subkind) {
    int[] k = ints("kind");
    int[] s = ints("subkind");
    for (int i = 0; i < k.length; i++) {
      if (k[i] == kind && (subkind < 0 || s[i] == subkind)) {
        return i;
      }
    }
    return -1;
  }

  static void waitFor(BooleanSupplier condition) {
    // 20 seconds, far longer than any of these waits needs.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * The loop waits in its repaint or serviceRepaints, and its frame counter stays put a while, so
   * that it is held there and not passing through.
   */
  private static boolean loopParked() {
    int frame = num("frmCounter");
    try {
      // The counter must stay the same over 20 ms to show the loop is held and not just passing
      // through a repaint.
      Thread.sleep(20);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
      boolean loop = false;
      boolean repaints = false;
      for (StackTraceElement s : e.getValue()) {
        loop |= s.getClassName().equals("DariusgateCanvas") && s.getMethodName().equals("run");
        // Matches both repaint and serviceRepaints.
        repaints |= s.getMethodName().endsWith("epaint") || s.getMethodName().endsWith("epaints");
      }
      if (loop) {
        return repaints && e.getKey().getState() != Thread.State.RUNNABLE && frame == num("frmCounter");
      }
    }
    // With no loop thread found, the loop is not parked.
    return false;
  }

  private static Field field(String name) {
    try {
      // Only fields declared in DariusgateCanvas are found, not inherited ones.
      Field f = DariusgateCanvas.class.getDeclaredField(name);
      f.setAccessible(true);
      return f;
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException(name, e);
    }
  }
}

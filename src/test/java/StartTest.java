/*
 * Checks what loading leaves behind: the image arrays and single images are filled, two attack-map
 * tables hold values at row 79, the gauge is dropped and the title phrase plays. It then draws the
 * loading bar at 50 percent, and opens the menu from the title and closes it again.
 */
import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Jobs 1 and 2: loading with its bar, the title, and Menu and Back on it. */
public class StartTest {
  @BeforeClass
  public static void start() {
    Game.start("memory");
  }

  @Test
  public void loadsEveryResourceAndShowsTheTitle() {
    for (String name : new String[] {"explode", "sysinfo", "enemy"}) {
      for (Image image : (Image[]) Game.get(name)) {
        assertNotNull(name, image);
      }
    }
    for (Image image : DariusgateCanvas.sh) {
      assertNotNull(image);
    }
    for (Image image : DariusgateCanvas.items) {
      assertNotNull(image);
    }
    assertNotNull(DariusgateCanvas.bgi);
    assertNotNull(Game.get("tli"));
    assertNotNull(DariusgateCanvas.rarw);
    assertNotNull(((Image[]) Game.get("map"))[0]);
    assertNotNull(((Image[]) Game.get("bmap"))[2]);
    // Row 79's first entries in idxAmap and atrAmap show that the map data was read.
    assertEquals(1, ((byte[][]) Game.get("idxAmap"))[79][0]);
    assertEquals(0x70, ((byte[][]) Game.get("atrAmap"))[79][0]);
    assertNull("the gauge is dropped once loaded", Game.get("gagebar"));
    Sound[] phrases = (Sound[]) Game.get("ph");
    assertEquals(Sound.SOUND_PLAYING, phrases[0].getState());
    assertNotNull(phrases[2]);
    // Held after a paint, pixel 80,60 of the off-screen image must have the title logo's colour.
    Game.held(() -> assertEquals("title logo", 0x005AFF, Game.rgb(72 + 8, 60)));
  }

  @Test
  public void loadingBarShowsTheShareLoaded() throws Exception {
    // The gauge image is loaded again because loading left the field null.
    Game.set("gagebar", Image.createImage("/gauge.png"));
    Game.held(() -> {
      Game.call("drawProgressBar", DariusgateCanvas.ofSg, 50);
      // At 50 percent the bar that starts at x 22 is filled at x 62 and empty at x 82, and its
      // frame is white at x 22.
      assertEquals("gauge", 0x00DC00, Game.rgb(22 + 40, 78));
      assertEquals("rest", 0, Game.rgb(22 + 60, 78));
      assertEquals("frame", 0xFFFFFF, Game.rgb(22, 78));
    });
  }

  @Test
  public void menuOpensFromTheTitleAndBackReturns() {
    // Menu from the title opens at New game, row 1; -7 returns to the title, ST 4.
    Game.canvas.keyPressed(-6);
    assertEquals(1, Game.menuNum("menu_flg"));
    Game.menu().keyPressed(-7);
    Game.waitFor(() -> Game.current() == Game.canvas);
    assertEquals(4, Game.num("ST"));
    assertSame(Game.canvas, Game.current());
  }
}

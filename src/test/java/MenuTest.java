/*
 * Starts its own game and walks the menu from the title. It checks the cursor wrap both ways, then
 * opens each of the four screens by moving down one row at a time. Each screen is painted into a
 * 128 by 128 image so it must draw without throwing. It ends by choosing New game.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Jobs 3 and 11: the menu cursor, the High scores, Settings, Instructions and About screens, New game. */
public class MenuTest {
  @Test
  public void cursorWrapsScreensOpenAndNewGameStartsPlay() {
    Game.start("memory");
    Game.canvas.keyPressed(-6);
    MenuScreen menu = Game.menu();
    assertEquals("New game", 1, Game.menuNum("menu_flg"));
    Game.menuPress(-1);
    assertEquals("up from New game to Exit", 6, Game.menuNum("menu_flg"));
    Game.menuPress(-2);
    assertEquals("down from Exit to New game", 1, Game.menuNum("menu_flg"));

    // Row mode + 1 opens screen mode, so rows 2 to 5 open screens 1 to 4; -7 closes each screen
    // back to sc_mode 0.
    for (int mode = 1; mode <= 4; mode++) {
      Game.menuPress(-2);
      menu.keyPressed(-6);
      assertEquals(mode, Game.menuNum("sc_mode"));
      menu.paint(Image.createImage(128, 128).getGraphics());
      if (mode == 2) {
        // In Settings each select toggles the row at the cursor: auto shot on, then sound off,
        // then vibration off. Down from the last of these rows goes back to row 1.
        menu.keyPressed(-6);
        assertEquals("auto shot on", 0, Game.canvas.GetShot());
        Game.menuPress(-2);
        menu.keyPressed(-6);
        assertEquals("sound off", 0, Game.canvas.GetSound());
        Game.menuPress(-2);
        menu.keyPressed(-6);
        assertEquals("vibration off", 0, Game.canvas.GetVibrate());
        Game.menuPress(-2);
        assertEquals("wraps to the first row", 1, Game.menuNum("settings_flg"));
        menu.paint(Image.createImage(128, 128).getGraphics());
      }
      if (mode == 3) {
        // Eight selects page forward but stop at the last page, 7.
        for (int page = 0; page < 8; page++) {
          Game.menuPress(-6);
        }
        assertEquals("stops at the last page", 7, Game.menuNum("inst_flg"));
        menu.paint(Image.createImage(128, 128).getGraphics());
      }
      menu.keyPressed(-7);
      assertEquals(0, Game.menuNum("sc_mode"));
    }

    // The loop leaves the cursor on row 5. Down twice goes to Exit, row 6, and wraps to New game,
    // row 1.
    Game.menuPress(-2);
    Game.menuPress(-2);
    menu.keyPressed(-6);
    Game.waitFor(() -> Game.current() == Game.canvas);
    assertEquals("New game starts play", 0, Game.num("ST"));
    assertSame(Game.canvas, Game.current());
  }
}

/*
 * Plays a new game into the terrain until every life is gone, counting the vibra lines written to
 * System.out, and then enters initials. A second test checks that terrain past the map's wrap is
 * solid. A third checks how getHSLank ranks a score and shifts the table. Frames run by hand under
 * Game.held.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 7, 9 and 14: terrain, lost lives, respawn, game over, initials entry, the vibra. */
public class LifeTest {
  @BeforeClass
  public static void start() {
    Game.start("memory");
  }

  /**
   * split with limit -1 keeps empty parts at the end, so n matches always give n + 1 parts.
   */
  private static int vibrations(ByteArrayOutputStream out) {
    return out.toString().split("vibra 70 for 100 ms", -1).length - 1;
  }

  @Test
  public void terrainTakesEachLifeThenInitialsAreEntered() {
    Game.newGame();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    // Autoflush puts each printed line into out at once, before it is counted.
    System.setOut(new PrintStream(out, true));
    try {
      Game.held(() -> {
        int column = Game.num("idx_start_amap");
        // Four frames scroll the terrain by one map column.
        Game.frames(4);
        assertEquals("the terrain scrolls a column in 4 frames", column + 1, Game.num("idx_start_amap"));
        Game.call("addScore", 1234);
        // '8' is held through all three lives and keeps driving the ship down into the terrain.
        Game.canvas.keyPressed('8');
        for (int left = 2; left >= 0; left--) {
          Game.framesUntil(80, () -> Game.ints("kind")[0] == 7);
          // Vibration starts on, so the first crash counts 1. '#' after it turns vibration off, so
          // the second crash adds none; '#' again turns it on, so the third brings the count to 2.
          assertEquals("no vibra while '#' has it off", left == 0 ? 2 : 1, vibrations(out));
          if (left > 0) {
            Game.press('#');
            // Each respawn puts the ship at 4,76 with inv_flg 30, and myshipLeft now equals left.
            Game.framesUntil(40, () -> Game.ints("kind")[0] == 1);
            assertEquals(left, Game.num("myshipLeft"));
            assertEquals(4, Game.ints("nx")[0]);
            assertEquals(76, Game.ints("ny")[0]);
            assertEquals(30, Game.num("inv_flg"));
          }
        }
        Game.canvas.keyReleased('8');
        // The last crash leads to initials entry, ST 5, with 1234 first in hiscores.
        Game.framesUntil(60, () -> Game.num("ST") == 5);
        assertEquals(1234, DariusgateCanvas.hiscores[0]);

        // A frame after each key lets the game read it; these six keys leave "CA>" and return to
        // the title, ST 4.
        int[] keys = {-2, -3, -1, -7, -2, -6};
        for (int key : keys) {
          Game.press(key);
          Game.frames(1);
        }
        assertEquals("CA>", DariusgateCanvas.initials[0]);
        assertEquals(4, Game.num("ST"));
      });
    } finally {
      // System.out is restored even when an assertion fails.
      System.setOut(console);
    }
  }

  @Test
  public void terrainPastTheMapsWrapIsSolid() {
    Game.newGame();
    Game.held(() -> {
      // Nine frames of '9' move the ship down and right; play then continues until invincibility
      // is nearly over (inv_flg 3 or less) with the ship still alive.
      Game.canvas.keyPressed('9');
      Game.frames(9);
      Game.canvas.keyReleased('9');
      Game.framesUntil(30, () -> Game.num("inv_flg") <= 3);
      assertEquals(1, Game.ints("kind")[0]);
      // Scroll column 78 puts the ship's columns, scroll plus (nx + 4) / 8, at 80 or more. The
      // wrapped terrain there must register a hit by the time inv_flg reaches 0.
      Game.set("idx_start_amap", 78);
      Game.framesUntil(4, () -> Game.num("inv_flg") == 0);
      assertTrue("the ship's columns lie past column 80", Game.num("idx_start_amap") + (Game.ints("nx")[0] + 4) / 8 >= 80);
      assertTrue(Game.num("hit_flg") > 0);
    });
    Game.pause();
  }

  @Test
  public void scoresRankStrictlyAndShiftTheTable() {
    Game.held(() -> {
      // With the table at 500 to 100, SC 300 ties the third score and goes below it, at rank 4 and
      // index 3, with AAA. The entries from there move down one and ZZZ's 100 drops off. Then 200
      // only ties the new last entry and 0 ranks nowhere, both -1, while 900 takes rank 1 and
      // pushes 500 to index 1.
      int[] table = {500, 400, 300, 200, 100};
      System.arraycopy(table, 0, DariusgateCanvas.hiscores, 0, 5);
      String[] names = {"EEE", "DDD", "CCC", "BBB", "ZZZ"};
      System.arraycopy(names, 0, DariusgateCanvas.initials, 0, 5);
      Game.set("SC", 300);
      assertEquals("a tie goes below", 4, Game.call("getHSLank"));
      assertEquals(300, DariusgateCanvas.hiscores[3]);
      assertEquals(200, DariusgateCanvas.hiscores[4]);
      assertEquals("AAA", DariusgateCanvas.initials[3]);
      assertEquals("BBB", DariusgateCanvas.initials[4]);
      Game.set("SC", 200);
      assertEquals(-1, Game.call("getHSLank"));
      Game.set("SC", 0);
      assertEquals(-1, Game.call("getHSLank"));
      Game.set("SC", 900);
      assertEquals(1, Game.call("getHSLank"));
      assertEquals(500, DariusgateCanvas.hiscores[1]);
    });
  }
}

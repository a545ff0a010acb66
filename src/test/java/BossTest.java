/*
 * Drives one started game through the boss stage by reading and writing the canvas's fields
 * through Game. Most steps run inside Game.held, where the test holds the canvas lock, so the game
 * loop stays parked and frames advance only by hand. The first test sets map positions so the
 * warning comes at once. It then waits in real time for the boss to move, steers the ship level
 * with it until it sinks, and follows ST through level-up, ending and initials. The other two
 * check that the boss stage's walls take lives and where the credits text stops.
 */
import com.nokia.mid.sound.Sound;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: warning, boss fight, level-up, ending; the boss stage's walls and the credits' slide-in. */
public class BossTest {
  @BeforeClass
  public static void start() {
    // Started once for the class; the tests share this game, and the credits test works on it as
    // the earlier tests left it.
    Game.start("memory");
  }

  /**
   * Runs frames at about 100 a second while the condition holds, 10 s at most: the game's waits
   * here are in real time.
   */
  private static void framesWhile(BooleanSupplier condition) {
    // Reaching the deadline is not a failure: the loop just stops, and the assertions after each
    // call show whether the condition really ended.
    long end = System.currentTimeMillis() + 10000;
    while (condition.getAsBoolean() && System.currentTimeMillis() < end) {
      Game.frames(1);
      try {
        // Game.frames runs a frame at once, so the sleep is what lets wall-clock time pass;
        // without it a real-time wait would take thousands of frames.
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Test
  public void warningBossLevelUpAndEnding() {
    Game.newGame();
    Game.held(() -> {
      Sound[] phrases = (Sound[]) Game.get("ph");
      // Placing the scroll at these map positions makes ST turn 2, the warning, within 8 frames;
      // phrases[2] must then be playing.
      Game.set("idx_amap_480", 5);
      Game.set("idx_start_amap", 79);
      Game.framesUntil(8, () -> Game.num("ST") == 2);
      assertEquals(Sound.SOUND_PLAYING, phrases[2].getState());
      // After the warning, ST 1 has the boss in slot 1, with subkind 20 and hd 60, and wrnStr
      // holds the three warning lines.
      Game.framesUntil(200, () -> Game.num("ST") == 1);
      assertArrayEquals(new String[] {"A huge battle ship", "'King fossil'", "is approaching fast."},
          (String[]) Game.get("wrnStr"));
      assertEquals(20, Game.ints("subkind")[1]);
      assertEquals(60, Game.ints("hd")[1]);

      // Slot 1's ianim stays 0 while the boss waits, and that wait is timed in real time, so
      // framesWhile is used; 4900 ms allows some timer slack around five seconds.
      long entered = System.currentTimeMillis();
      framesWhile(() -> Game.ints("ianim")[1] == 0);
      assertTrue("the boss waits before it circles", System.currentTimeMillis() - entered >= 4900);

      // manual_flg 1 means auto shot is off, so '0' turns it on and the ship fires while the loop
      // below only steers.
      if (Game.num("manual_flg") == 1) {
        Game.press('0');
      }
      // Each frame aims the ship at the boss's y plus 12, capped at 100: '2' moves up, '8' down
      // and '5' holds the row. For example, boss ny 80 and ship ny 70 give dy = 92 - 70 = 22, so
      // '8'. ianim 7 on slot 1 marks the boss sinking.
      for (int i = 0; i < 2000 && Game.ints("ianim")[1] != 7; i++) {
        int dy = Math.min(Game.ints("ny")[1] + 12, 100) - Game.ints("ny")[0];
        int key = dy < -2 ? '2' : dy > 2 ? '8' : '5';
        Game.canvas.keyPressed(key);
        Game.frames(1);
        Game.canvas.keyReleased(key);
      }
      assertEquals("the boss is destroyed and sinks", 7, Game.ints("ianim")[1]);
      assertEquals(3, Game.num("myshipLeft"));
      // ST 7 follows the sinking and ends by itself in real time, leading to ST 0 with roundLevel
      // 2.
      Game.framesUntil(60, () -> Game.num("ST") == 7);
      framesWhile(() -> Game.num("ST") == 7);
      assertEquals("next level", 0, Game.num("ST"));
      assertEquals(2, Game.num("roundLevel"));

      // Setting level 5 and calling bossEndInit directly brings back state 7, which this time ends
      // in the ending, ST 6.
      Game.set("roundLevel", 5);
      Game.call("bossEndInit");
      framesWhile(() -> Game.num("ST") == 7);
      assertEquals("ending after level 5", 6, Game.num("ST"));
      // The ending lasts up to 1100 frames and then goes to initials entry, ST 5; key -6 leaves it
      // for the title, ST 4.
      Game.framesUntil(1100, () -> Game.num("ST") != 6);
      assertEquals("initials for the score", 5, Game.num("ST"));
      Game.press(-6);
      Game.frames(1);
      assertEquals(4, Game.num("ST"));
    });
  }

  @Test
  public void bossStageWallsAreSolid() {
    Game.newGame();
    Game.held(() -> {
      // bgameinit sets up the boss stage directly, without the map before it.
      Game.call("bgameinit");
      // '8' drives the ship down and '2' up into the stage's edges. Each key is pressed only once
      // the ship is kind 1 with inv_flg 0, and it is held until slot 0 explodes (kind 7).
      for (char key : new char[] {'8', '2'}) {
        Game.framesUntil(80, () -> Game.ints("kind")[0] == 1 && Game.num("inv_flg") == 0);
        Game.canvas.keyPressed(key);
        Game.framesUntil(20, () -> Game.ints("kind")[0] == 7);
        Game.canvas.keyReleased(key);
      }
      // myshipLeft drops between an explosion and the next ship, so after two crashes, the second
      // not yet respawned, it reads 2.
      assertEquals(2, Game.num("myshipLeft"));
    });
    // The menu opens with play paused behind it, ready for the next newGame.
    Game.pause();
  }

  /** The left edge of the yellow (smoothed) text drawn at the top of the credits at this frame. */
  private static int creditsX(int frame) {
    // Sets loopCnt to the frame and draws the ending once into the off-screen image. It then scans
    // column by column from the left over the top 24 rows and returns the first x holding a yellow
    // pixel, or -1 if there is none.
    Game.set("loopCnt", frame);
    Game.call("enddraw");
    for (int x = 0; x < DariusgateCanvas.ofSc.getWidth(); x++) {
      for (int y = 0; y < 24; y++) {
        int c = Game.rgb(x, y);
        // Yellow here means no blue and green equal to red; the bound on red skips dark pixels.
        if ((c & 0xFF) == 0 && c >> 16 > 0x40 && (c >> 8 & 0xFF) == c >> 16) {
          return x;
        }
      }
    }
    return -1;
  }

  @Test
  public void creditsSlideInToTheirRestingPlace() {
    Game.held(() -> {
      // At frame 9 the text already sits where it is at frame 50; at frame 8 it lies 15 pixels
      // further left, so it slides in from the left and stops at frame 9.
      int rest = creditsX(50);
      assertEquals(rest, creditsX(9));
      assertEquals(rest - 15, creditsX(8));
    });
  }
}

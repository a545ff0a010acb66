/*
 * Times play on its own thread to check the frame rate, then drives keys frame by frame under
 * Game.held. These steps cover ship moves, missiles, auto shot, bombs, the '*' and '#' toggles and
 * the score cap. Each test starts a new game and ends paused.
 */
import com.nokia.mid.sound.Sound;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 4 and 12: the pace of play; moving, firing and bombs; '*' and '#' in play; the score display. */
public class PlayTest {
  @BeforeClass
  public static void start() {
    Game.start("memory");
  }

  @Test
  public void playRunsAtAboutTwentyFramesASecond() throws InterruptedException {
    Game.newGame();
    int first = Game.num("frmCounter");
    // One second of real time must give between 1 and 25 frames.
    Thread.sleep(1000);
    int frames = Game.num("frmCounter") - first;
    assertTrue(frames + " frames in a second", frames > 0 && frames <= 25);
    Game.pause();
  }

  @Test
  public void shipMovesFiresAndBombs() {
    Game.newGame();
    Game.held(() -> {
      // From the start at 4,76, key -4 moves the ship 4 right, to 8. '3' moves it 4 right and 4
      // up, to 12 and 72. Twenty frames of '1' stop it at x 0 and y 24, the limits it cannot pass.
      Game.canvas.keyPressed(-4);
      Game.frames(1);
      Game.canvas.keyReleased(-4);
      assertEquals(8, Game.ints("nx")[0]);
      Game.canvas.keyPressed('3');
      Game.frames(1);
      Game.canvas.keyReleased('3');
      assertEquals(12, Game.ints("nx")[0]);
      assertEquals(72, Game.ints("ny")[0]);
      Game.canvas.keyPressed('1');
      Game.frames(20);
      Game.canvas.keyReleased('1');
      assertEquals(0, Game.ints("nx")[0]);
      assertEquals(24, Game.ints("ny")[0]);

      // A '5' press fires one missile; after one frame it lies 23 right of and 5 below the ship at
      // 0,24.
      Game.press('5');
      Game.frames(1);
      assertEquals(1, Game.num("missCnt"));
      int missile = Game.find(2, 1);
      assertEquals(17 + 6, Game.ints("nx")[missile]);
      assertEquals(24 + 5, Game.ints("ny")[missile]);

      // '0' turns auto shot on (manual_flg 0), missCnt then builds up to 3, and '0' again turns it
      // off.
      Game.press('0');
      Game.frames(1);
      assertEquals(0, Game.num("manual_flg"));
      Game.framesUntil(20, () -> Game.num("missCnt") >= 3);
      Game.press('0');
      Game.frames(1);
      assertEquals(1, Game.num("manual_flg"));

      // A bomb (kind 2, subkind 2) launches by itself within 60 frames, with subkind2 1 for
      // down-right.
      Game.framesUntil(60, () -> Game.find(2, 2) >= 0);
      assertEquals("down-right", 1, Game.ints("subkind2")[Game.find(2, 2)]);
    });
    Game.pause();
  }

  @Test
  public void starAndPoundToggleSoundAndVibration() {
    Game.newGame();
    Game.held(() -> {
      Sound phrase = ((Sound[]) Game.get("ph"))[1];
      // '*' toggles sound and stops or restarts the play phrase with it; '#' toggles vibration.
      Game.press('*');
      assertEquals(0, Game.canvas.GetSound());
      assertNotEquals(Sound.SOUND_PLAYING, phrase.getState());
      Game.press('*');
      assertEquals(1, Game.canvas.GetSound());
      assertEquals(Sound.SOUND_PLAYING, phrase.getState());
      Game.press('#');
      assertEquals(0, Game.canvas.GetVibrate());
      Game.press('#');
      assertEquals(1, Game.canvas.GetVibrate());
    });
    Game.pause();
  }

  @Test
  public void scoreOfEightDigitsIsDrawnAndCapped() {
    Game.newGame();
    Game.held(() -> {
      Game.call("addScore", 12345678);
      assertEquals(12345678, Game.num("SC"));
      // Adding 99999999 to 12345678 would pass eight digits, so SC stays at 99999999; titdraw must
      // then draw it without throwing.
      Game.call("addScore", 99999999);
      assertEquals(99999999, Game.num("SC"));
      Game.call("titdraw");
    });
    Game.pause();
  }
}

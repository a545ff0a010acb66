/*
 * Follows one game from the title into play, a pause, Continue, and a second pause left with Back,
 * and checks which phrase plays: ph[0] on the title, ph[1] in play. Play runs on its own thread
 * here, not under Game.held, so the waits are in real time.
 */
import com.nokia.mid.sound.Sound;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 10 and 14: pause and Continue in play, and the phrase that plays in each state. */
public class PauseTest {
  @Test
  public void pauseOpensTheMenuWithContinueAndContinueResumes() throws Exception {
    Game.start("memory");
    Sound[] phrases = (Sound[]) Game.get("ph");
    assertEquals("title", Sound.SOUND_PLAYING, phrases[0].getState());
    Game.newGame();
    assertEquals("play", Sound.SOUND_PLAYING, phrases[1].getState());
    assertNotEquals(Sound.SOUND_PLAYING, phrases[0].getState());

    // Pausing in play opens the menu at Continue, row 0, which is part of the wrap: up from it
    // goes to Exit, row 6.
    Game.pause();
    assertTrue(Game.canvas.pauseFlg);
    assertEquals("Continue", 0, Game.menuNum("menu_flg"));
    Game.menuPress(-1);
    assertEquals("up from Continue to Exit", 6, Game.menuNum("menu_flg"));
    Game.menuPress(-2);
    assertEquals("down from Exit to Continue", 0, Game.menuNum("menu_flg"));
    int column = Game.num("idx_start_amap");
    int x = Game.ints("nx")[0];
    // 300 ms of real time with the menu open must not move the scroll column.
    Thread.sleep(300);
    assertEquals("play waits", column, Game.num("idx_start_amap"));

    Game.menu().keyPressed(-6);
    Game.waitFor(() -> Game.current() == Game.canvas);
    assertEquals(0, Game.num("ST"));
    // Continue resumes the same game: the ship keeps its x, the play phrase plays again and the
    // scroll moves on.
    assertEquals(x, Game.ints("nx")[0]);
    assertEquals(Sound.SOUND_PLAYING, phrases[1].getState());
    assertNotEquals(Sound.SOUND_PLAYING, phrases[0].getState());
    Game.waitFor(() -> Game.num("idx_start_amap") != column);

    Game.pause();
    assertEquals("Continue is offered again", 0, Game.menuNum("menu_flg"));
    // -7 on the pause menu leaves play for the title, ST 4.
    Game.menu().keyPressed(-7);
    Game.waitFor(() -> Game.current() == Game.canvas);
    assertSame(Game.canvas, Game.current());
    assertEquals("Back goes to the title", 4, Game.num("ST"));
  }
}

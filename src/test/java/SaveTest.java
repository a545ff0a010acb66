/*
 * Starts a game that saves to files under a new user.home and changes two settings in the menu and
 * the top score. It exits from the title, starts again and reads the values back. It then checks
 * the thirteen records of the game's store as text, and that Exit in the menu saves too.
 */
import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** Jobs 2, 11 and 13: Exit on the title or in the menu saves, and the next start reads it back. */
public class SaveTest {
  private static String record(RecordStore store, int id) throws Exception {
    return new String(store.getRecord(id));
  }

  @Test
  public void exitSavesSettingsAndScoresForTheNextStart() throws Exception {
    File home = Files.createTempDirectory("dariusgate").toFile();
    // Pointing user.home at a new directory gives the file store no data from earlier runs.
    System.setProperty("user.home", home.getPath());
    Game.start("file");
    Game.canvas.keyPressed(-6);
    // Down twice reaches row 3, which opens Settings. Select toggles auto shot, then down and
    // select toggle sound, and -7 twice goes back through the menu to the title.
    Game.menuPress(-2);
    Game.menuPress(-2);
    Game.menu().keyPressed(-6);
    Game.menu().keyPressed(-6);
    Game.menuPress(-2);
    Game.menu().keyPressed(-6);
    Game.menu().keyPressed(-7);
    Game.menu().keyPressed(-7);
    Game.waitFor(() -> Game.current() == Game.canvas);
    DariusgateCanvas.hiscores[0] = 4321;
    DariusgateCanvas.initials[0] = "XYZ";
    Dariusgate first = Game.midlet;
    // -7 on the title exits; the wait lasts until the bridge no longer reports the first MIDlet.
    Game.canvas.keyPressed(-7);
    Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != first);

    // The static settings and the table are changed before the restart, so only the saved data can
    // bring back the values asserted below.
    Game.canvas.SetShot();
    Game.canvas.SetSound();
    DariusgateCanvas.hiscores[0] = 0;
    DariusgateCanvas.initials[0] = "AAA";
    Game.start("file");
    assertNotSame(first, Game.midlet);
    assertEquals("auto shot on", 0, Game.canvas.GetShot());
    assertEquals("sound off", 0, Game.canvas.GetSound());
    assertEquals(1, Game.canvas.GetVibrate());
    assertEquals(4321, DariusgateCanvas.hiscores[0]);
    assertEquals("XYZ", DariusgateCanvas.initials[0]);

    RecordStore store = RecordStore.openRecordStore("Dariusgate", false);
    assertEquals(13, store.getNumRecords());
    // Records 4 to 8 hold the five scores and records 9 to 13 the five initials.
    String[] layout = {"0", "1", "0", "4321", "0", "0", "0", "0", "XYZ", "AAA", "AAA", "AAA", "AAA"};
    for (int id = 1; id <= 13; id++) {
      assertEquals("record " + id, layout[id - 1], record(store, id));
    }
    store.closeRecordStore();

    DariusgateCanvas.initials[1] = "QRS";
    // From the title, Menu, then up from New game to Exit, row 6, then select exits; record 10,
    // the second initials, must hold the new value.
    Game.canvas.keyPressed(-6);
    Game.menuPress(-1);
    Game.menu().keyPressed(-6);
    Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
    store = RecordStore.openRecordStore("Dariusgate", false);
    assertEquals("menu Exit saves too", "QRS", record(store, 10));
  }
}

/*
 * Checks enemies, enemy shots, items and extra lives by running frames by hand under Game.held and
 * reading the canvas's slot arrays (kind, subkind, nx, ny), in which slot 0 is the ship. The first
 * two tests make play repeatable with seededAutoShot and then watch objects appear by kind. The
 * rest build one situation by writing slots directly, call a single game method such as getItem,
 * LostLifeSW, myshipAndEnemyCchk or makeEWeapon, and compare fields. Each test starts a new game
 * and ends paused in the menu.
 */
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 6: enemies from the attack map, shots, items and the 1-up; the rules under them. */
public class EnemyTest {
  @BeforeClass
  public static void start() {
    Game.start("memory");
  }

  /** Presses the number key that moves the ship's centre toward the object in the slot for a frame. */
  private static void steerTo(int slot) {
    // Compares the object's point at +4,+4 with the ship's centre at +8,+5; within 2 pixels counts
    // as lined up.
    int dx = Game.ints("nx")[slot] + 4 - (Game.ints("nx")[0] + 8);
    int dy = Game.ints("ny")[slot] + 4 - (Game.ints("ny")[0] + 5);
    int col = dx < -2 ? 0 : dx > 2 ? 2 : 1;
    int row = dy < -2 ? 0 : dy > 2 ? 2 : 1;
    // The keypad's 3 by 3 layout turns row and column into a key, with row 0 up and column 0 left.
    // For example, dx 10 and dy -5 give column 2 and row 0, so index 2, key '3'.
    int key = "123456789".charAt(row * 3 + col);
    Game.canvas.keyPressed(key);
    Game.frames(1);
    Game.canvas.keyReleased(key);
  }

  /**
   * With auto shot off and no missile in flight, seeds the game's random numbers and starts the
   * level's scroll and frame clocks again, so that a run goes the same each time; then turns auto
   * shot on with the 0 key.
   */
  private static void seededAutoShot() {
    // manual_flg 0 means auto shot is on, so the first press turns it off. The wait then lets
    // missCnt fall to 0 before anything is reset.
    if (Game.num("manual_flg") == 0) {
      Game.press('0');
    }
    Game.framesUntil(40, () -> Game.num("manual_flg") == 1 && Game.num("missCnt") == 0);
    ((Random) Game.get("rnd")).setSeed(1);
    // Zeroing these clocks restarts the scroll from the map's first column, so enemies come in the
    // same order after the seed is set.
    for (String clock : new String[] {"frmCounter", "idx_start_amap", "w_start_amap", "bombAutoFrame"}) {
      Game.set(clock, 0);
    }
    // Auto shot is turned back on last, after seeding, so that firing starts from the same state
    // on every run.
    Game.press('0');
  }

  @Test
  public void enemiesSpawnMoveShootAndDropItemsWhenShot() {
    Game.newGame();
    Game.held(() -> {
      seededAutoShot();
      // The first kind 4 object is an enemy from the map. It enters at x 128 with subkind 36.
      Game.framesUntil(120, () -> Game.find(4, -1) >= 0);
      int enemy = Game.find(4, -1);
      assertEquals(36, Game.ints("subkind")[enemy]);
      assertEquals(128, Game.ints("nx")[enemy]);
      int y = Game.ints("ny")[enemy];
      // Map rows are 16 pixels high here: row 3 is y 48 and row 9 is y 96.
      assertTrue("rows 3 and 9 of the attack map", y == 48 || y == 96);
      Game.frames(1);
      // This enemy moves 6 pixels left each frame.
      assertEquals(128 - 6, Game.ints("nx")[enemy]);
      // In order: the auto shot scores, an item (kind 3) appears, then an enemy shot (kind 6).
      Game.framesUntil(60, () -> Game.num("SC") > 0);
      Game.framesUntil(60, () -> Game.find(3, -1) >= 0);
      Game.framesUntil(200, () -> Game.find(6, -1) >= 0);
    });
    Game.pause();
  }

  @Test
  public void itemsArePickedUpAndEveryMillionGivesOneLife() {
    Game.newGame();
    Game.held(() -> {
      seededAutoShot();
      // Item subkind 5 is the bomb power-up. Steering onto it until its slot stops being kind 3
      // picks it up and raises bombLevel from 0 to 1.
      Game.framesUntil(200, () -> Game.find(3, 5) >= 0);
      int item = Game.find(3, 5);
      for (int i = 0; i < 60 && Game.ints("kind")[item] == 3; i++) {
        steerTo(item);
      }
      assertEquals("bomb power-up", 1, Game.num("bombLevel"));

      int lives = Game.num("myshipLeft");
      // Reaching a million points puts a 1-up item, subkind 7, at x 112. The single extra point
      // after it must not release a second 1-up, and picking up the first adds one life.
      Game.call("addScore", 1000000);
      int oneUp = Game.find(3, 7);
      assertEquals(112, Game.ints("nx")[oneUp]);
      Game.call("addScore", 1);
      for (int i = 0; i < 60 && Game.ints("kind")[oneUp] == 3; i++) {
        steerTo(oneUp);
      }
      assertEquals(lives + 1, Game.num("myshipLeft"));
      assertEquals("one 1-up a million", -1, Game.find(3, 7));
    });
    Game.pause();
  }

  @Test
  public void weaponRanksRiseCapAndDropOnALostLife() {
    Game.newGame();
    Game.held(() -> {
      for (int i = 0; i < 5; i++) {
        // Five pickups of subkind 4 leave the missile at rank 1 and level 0, with missMax 3 and
        // missPower 3.
        Game.call("getItem", 0, 0, (short) 4);
      }
      assertEquals(1, Game.num("missLank"));
      assertEquals(0, Game.num("missLevel"));
      assertEquals(3, Game.num("missMax"));
      assertEquals(3, Game.num("missPower"));
      // Twenty more rounds of subkinds 4, 5 and 6 reach the caps: missile and bomb at rank 2 and
      // level 4, and the shield, armLevel, at 4.
      for (int i = 0; i < 20; i++) {
        Game.call("getItem", 0, 0, (short) 4);
        Game.call("getItem", 0, 0, (short) 5);
        Game.call("getItem", 0, 0, (short) 6);
      }
      assertEquals(2, Game.num("missLank"));
      assertEquals(4, Game.num("missLevel"));
      assertEquals(7, Game.num("missPower"));
      assertEquals(2, Game.num("bombLank"));
      assertEquals(4, Game.num("bombLevel"));
      assertEquals(16, Game.num("bombPower"));
      assertEquals("shield caps at 4", 4, Game.num("armLevel"));

      // Waits for a bomb (kind 2, subkind 2) with subkind2 4 to be in flight before the life is
      // lost.
      Game.framesUntil(40, () -> {
        for (int i = 0; i < 40; i++) {
          if (Game.ints("kind")[i] == 2 && Game.ints("subkind")[i] == 2 && Game.ints("subkind2")[i] == 4) {
            return true;
          }
        }
        return false;
      });

      // Losing a life takes one level off the missile and the bomb, keeps their ranks and removes
      // the shield completely.
      Game.call("LostLifeSW");
      assertEquals(3, Game.num("missLevel"));
      assertEquals(3, Game.num("bombLevel"));
      assertEquals(2, Game.num("missLank"));
      assertEquals(0, Game.num("armLevel"));
    });
    Game.pause();
  }

  @Test
  public void shieldTakesAShotInsteadOfTheShip() {
    Game.newGame();
    Game.held(() -> {
      Game.framesUntil(40, () -> Game.num("inv_flg") == 0);
      // One shield level; then, twice, a still enemy shot is placed in slot 39 over the ship's hit
      // area.
      Game.call("getItem", 0, 0, (short) 6);
      for (int shot = 0; shot < 2; shot++) {
        Game.put("kind", 39, 6);
        Game.put("subkind", 39, 0);
        Game.put("velx", 39, 0);
        Game.put("vely", 39, 0);
        Game.put("nx", 39, Game.ints("nx")[0] + 6);
        Game.put("ny", 39, Game.ints("ny")[0] + 4);
        Game.frames(1);
        assertEquals(0, Game.ints("kind")[39]);
        assertEquals(0, Game.num("armLevel"));
        // Each shot is removed on contact. The shield takes the first, so hit_flg stays 0; the
        // second finds no shield, sets hit_flg to 1, and the next frame the ship is kind 7.
        assertEquals(shot, Game.num("hit_flg"));
      }
      Game.frames(1);
      assertEquals("the unshielded ship explodes", 7, Game.ints("kind")[0]);
    });
    Game.pause();
  }

  @Test
  public void enemyOfSubkind31HitsOnlyWhereItIs() {
    Game.newGame();
    Game.held(() -> {
      // Slot 39 becomes an enemy of subkind 31 at x 0, y 40; sd[0] is set to 39 with sdnum 1
      // before each collision check.
      Game.put("kind", 39, 4);
      Game.put("subkind", 39, 31);
      Game.put("subkind2", 39, 2);
      Game.put("nx", 39, 0);
      Game.put("ny", 39, 40);
      Game.put("sd", 0, 39);
      Game.set("sdnum", 1);
      Game.put("nx", 0, 4);
      Game.put("ny", 0, 28);
      Game.call("myshipAndEnemyCchk");
      // With the ship at x 4, y 28 gives no hit and y 33 does, so the check uses the enemy's box
      // at its own place.
      assertEquals("ship above the box", 0, Game.num("hit_flg"));
      Game.put("ny", 0, 33);
      Game.call("myshipAndEnemyCchk");
      assertEquals("ship overlapping the box", 1, Game.num("hit_flg"));
    });
    Game.pause();
  }

  @Test
  public void aimedShotAtANearlyLevelShipFliesLevelTowardIt() {
    Game.newGame();
    Game.held(() -> {
      Game.put("kind", 38, 4);
      Game.put("subkind", 38, 30);
      Game.put("nx", 38, 120);
      Game.put("ny", 38, 60);
      Game.put("nx", 0, 0);
      Game.put("ny", 0, 54);
      // Slot 38 is an enemy at 120,60 and the ship is at 0,54, only 6 pixels higher. makeEWeapon
      // puts the shot in slot 39, 16 left of the enemy. The shot has vely 0 and velx of roundLevel
      // + 3 toward the ship, which is -4 at level 1.
      Game.call("makeEWeapon", 38, 1);
      assertEquals(6, Game.ints("kind")[39]);
      assertEquals("toward the ship", -Game.num("roundLevel") - 3, Game.ints("velx")[39]);
      assertEquals(0, Game.ints("vely")[39]);
      assertEquals(120 - 16, Game.ints("nx")[39]);
    });
    Game.pause();
  }
}

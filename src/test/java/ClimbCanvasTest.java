/*
 * Runs the ClimbCanvas game in a headless MicroEmulator, pressing keys and reading or writing its
 * private fields by reflection to check state and to force events such as a pickup landing on the
 * climber or the clock running out. key() returns only after the event thread has handled the
 * press, so assertions that follow can read the result at once, while until() polls for states the
 * game loop reaches by itself. Every helper works on the canvas stored by startMIDlet, and each
 * test relies on the screen, level and music state the previous one left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet as MicroEmulator runs it: one emulator for the whole class, so the tests run
 * in name order, each starting where the one before left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClimbCanvasTest {

    /**
     * STAR and POUND are the MIDP codes for '*' and '#'; the negative codes are what these tests
     * send for the arrows and select.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    static DisplayAccess display;
    /**
     * Kept so helpers still reach the game while a10 has a Form on the display.
     */
    static Displayable canvas;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        // Starts VMIDlet on a 240x320 resizable device; the first Displayable may not be set yet
        // when this returns.
        Headless.main(new String[] {"--resizableDevice", "240", "320", "VMIDlet"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        until(() -> display.getCurrent() != null);
        canvas = display.getCurrent();
    }

    @Test
    public void a01StartShowsSoundScreenWithMusic() throws Exception {
        assertEquals("ClimbCanvas", canvas.getClass().getName());
        assertEquals(16, get("screen"));
        // Later music() checks compare against this started state.
        assertEquals(Player.STARTED, music());
    }

    @Test
    public void a02IntroRunsToMenu() throws Exception {
        key(FIRE);
        // Screens 7, 8 and 9 follow on their own timing; each state must last long enough to be
        // seen by the 10 ms polling.
        until(() -> get("screen").equals(7));
        until(() -> get("screen").equals(8));
        until(() -> get("screen").equals(9));
    }

    @Test
    public void a03PoundSwitchesMusic() throws Exception {
        // Each POUND toggles the music, so the second press restores it for later tests.
        key(POUND);
        assertNotEquals(Player.STARTED, music());
        key(POUND);
        assertEquals(Player.STARTED, music());
    }

    @Test
    public void a04MenuSelectionWraps() throws Exception {
        // Selection wraps at both ends of 1..4: UP from 1 gives 4, DOWN from 4 gives 1; the test
        // leaves it on 2.
        key(UP);
        assertEquals(4, get("menuSelection"));
        key(DOWN);
        assertEquals(1, get("menuSelection"));
        key(DOWN);
        assertEquals(2, get("menuSelection"));
    }

    @Test
    public void a05HelpAndAboutReturnToMenu() throws Exception {
        key(FIRE);
        assertEquals(2, get("screen"));
        key(FIRE);
        assertEquals(9, get("screen"));
        key(DOWN);
        key(FIRE);
        assertEquals(3, get("screen"));
        key(FIRE);
        assertEquals(9, get("screen"));
        // Two UPs take the selection from 3 back to 1.
        key(UP); // back to Start
        key(UP);
    }

    @Test
    public void a06Play() throws Exception {
        key(FIRE);
        assertEquals(1, get("screen"));
        assertEquals(1, get("level"));
        assertTrue(System.currentTimeMillis() - (Long) get("startTime") < 1000);
        until(() -> get("timeLeft").equals(60L));
        // Without this, random objects could change score or lives during the checks.
        clearLanes();

        // From lane 2 LEFT gives 1, and three RIGHTs stop at 3, so lanes clamp rather than wrap.
        key(LEFT);
        assertEquals(1, get("playerLane"));
        key(RIGHT);
        key(RIGHT);
        key(RIGHT);
        assertEquals(3, get("playerLane"));
        key(LEFT);
        assertEquals(2, get("playerLane"));

        drop("coin10");
        until(() -> get("score").equals(10));
        drop("coin25");
        until(() -> get("score").equals(35));

        drop("hazardOne");
        until(() -> get("lives").equals(2));
        // The hit leaves the delay at 110; a speed pickup then lowers it by 10.
        assertEquals(110, get("frameDelay"));
        drop("speed");
        until(() -> get("frameDelay").equals(100));
        set("frameDelay", 30);
        drop("speed");
        // At a delay of 30 the pickup is still collected (its y resets) but the delay is left as
        // it is.
        until(() -> (Integer) get("speedY") < 0);
        assertEquals(30, get("frameDelay"));
        set("frameDelay", 100);

        drop("helmet");
        until(() -> get("helmetActive").equals(true));
        drop("hazardTwo");
        // With the helmet on, this hazard resets without costing a life.
        until(() -> (Integer) get("hazardTwoY") < 0);
        assertEquals(2, get("lives"));
        long helmetTime = (Long) get("helmetTime");
        // The plain climber, parked at y -100 in its last lane, lets the next helmet fall past.
        ((Sprite) get("climber")).setFrame(0); // MicroEmulator's pixel check fails on later frames
        set("helmetX", get("playerX"));
        set("helmetY", -100);
        // The parked helmet moving down shows it was not collected by the climber.
        until(() -> (Integer) get("helmetY") > -60);
        // helmetTime is read in the same seconds-left units setClock takes, so this puts the clock
        // 4 s, then 5 s, past the pickup: still active at 4, off at 5.
        setClock(helmetTime - 4);
        Thread.sleep(300);
        assertEquals(true, get("helmetActive"));
        setClock(helmetTime - 5);
        until(() -> get("helmetActive").equals(false));

        set("level", 3);
        int boxY = (Integer) get("boxY");
        Thread.sleep(300);
        // At level 3 the box does not move; at level 4 it falls.
        assertEquals(boxY, get("boxY"));
        set("level", 4);
        until(() -> (Integer) get("boxY") > boxY);
        set("level", 1);
    }

    @Test
    public void a07StarPausesAndResumes() throws Exception {
        key(STAR);
        // While paused the tick counter and the music both stop.
        int ticks = (Integer) get("ticks");
        Thread.sleep(300);
        assertEquals(ticks, get("ticks"));
        assertNotEquals(Player.STARTED, music());
        key(STAR);
        until(() -> (Integer) get("ticks") > ticks);
    }

    @Test
    public void a08LevelsGrowUntilGameOver() throws Exception {
        // Each level adds 60 more than the last: +60, +120, +180, +240.
        int[] lengths = {800, 860, 980, 1160, 1400};
        for (int level = 1; level <= 5; level++) {
            assertEquals(level, get("level"));
            assertEquals(lengths[level - 1], get("levelLength"));
            assertEquals(background(level), pixel(get("backgroundImage")));
            set("lives", 2);
            set("ticks", lengths[level - 1] + 1);
            // Levels 1–4 end on screen 12, the last level on screen 13, after which the game
            // returns to the menu at level 1.
            int end = level < 5 ? 12 : 13;
            until(() -> get("screen").equals(end));
            key(FIRE);
            assertEquals(3, get("lives"));
        }
        assertEquals(9, get("screen"));
        assertEquals(1, get("level"));
        assertEquals(800, get("levelLength"));
    }

    @Test
    public void a09LostByLivesOrClock() throws Exception {
        key(FIRE);
        set("score", 35);
        set("lives", 0);
        until(() -> get("screen").equals(11));
        key(FIRE);
        assertEquals(9, get("screen"));
        assertEquals(3, get("lives"));
        assertEquals(0, get("score"));

        key(FIRE);
        // One second left runs out during play, giving screen 11 as losing all lives does.
        setClock(1);
        until(() -> get("screen").equals(11));
        key(FIRE);
        until(() -> get("screen").equals(9) && get("timeLeft").equals(0L));

        // Paused for longer than the time left: the clock is past 1 when the game resumes.
        key(FIRE);
        key(STAR);
        // A clock already 5 s past the end while paused must still end the game once resumed.
        setClock(-5);
        key(STAR);
        until(() -> get("screen").equals(11));
        key(FIRE);
        assertEquals(9, get("screen"));
    }

    @Test
    public void a10HidingStopsMusic() throws Exception {
        // Two toggles leave the music as it was, which must be started here.
        key(POUND);
        key(POUND);
        assertEquals(Player.STARTED, music());
        display.setCurrent(new Form("other"));
        until(() -> music() != Player.STARTED);
        display.setCurrent(canvas);
        until(() -> display.getCurrent() == canvas);

        set("musicPlayer", null); // as when the tune could not be played
        display.setCurrent(new Form("other"));
        display.setCurrent(canvas);
        until(() -> display.getCurrent() == canvas);
    }

    @Test
    public void a11ExitDestroysMIDlet() throws Exception {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // UP from selection 1 wraps to 4, the entry that destroys the MIDlet.
        key(UP);
        key(FIRE);
        // MIDlet keeps a private destroyed flag, read by reflection.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        until(() -> destroyed.get(midlet).equals(true));
    }

    @Test
    public void laneForXSplitsTheWidthInThirds() throws Exception {
        Method laneForX = canvas.getClass().getDeclaredMethod("laneForX", int.class);
        laneForX.setAccessible(true);
        // Each pair is an x and the lane x it maps to, matching drop's table: 0–79 gives 5, 80–159
        // gives 90, 160 and up gives 175.
        int[][] cases = {{0, 5}, {79, 5}, {80, 90}, {159, 90}, {160, 175}, {240, 175}};
        for (int[] c : cases) {
            assertEquals("x " + c[0], c[1], laneForX.invoke(canvas, c[0]));
        }
    }

    /** Puts an object just below the top of the climber, in its lane. */
    static void drop(String name) throws Exception {
        set(name + "X", new int[] {5, 90, 175}[(Integer) get("playerLane") - 1]);
        set(name + "Y", 140);
    }

    /** Moves every falling object far above the screen, so only dropped ones meet the climber. */
    static void clearLanes() throws Exception {
        // -3000 keeps these objects off screen for the assertions that follow.
        for (String name : new String[] {"coin10", "coin25", "hazardOne", "hazardTwo", "speed", "helmet", "box"}) {
            set(name + "Y", -3000);
        }
    }

    /** Moves the level's clock so that it shows the given number of seconds left. */
    static void setClock(long secondsLeft) throws Exception {
        set("startTime", System.currentTimeMillis() - (60 - secondsLeft) * 1000 - 500);
    }

    /**
     * Expected colour of the background image's top-left pixel for levels 1–5, indexed by level
     * minus one.
     */
    static int background(int level) {
        return new int[] {0x285A28, 0x28285A, 0x5A2828, 0x5A5A28, 0x285A5A}[level - 1];
    }

    static int pixel(Object image) {
        int[] rgb = new int[1];
        ((Image) image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        // The mask drops alpha so the value compares with the 24-bit table.
        return rgb[0] & 0xFFFFFF;
    }

    static int music() throws Exception {
        // a10 sets musicPlayer to null, so no later test calls this.
        return ((Player) get("musicPlayer")).getState();
    }

    /** Presses a key and waits until the emulator's event thread has handled it. */
    static void key(int code) throws Exception {
        display.keyPressed(code);
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after events already queued, so the latch opens only once the press is
        // handled.
        display.getDisplay().callSerially(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    static Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    static Field field(String name) throws Exception {
        // getDeclaredField finds only fields declared in the canvas class itself, not inherited
        // ones.
        Field field = canvas.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Waits up to five seconds for the game to reach the condition. */
    static void until(Callable<Boolean> condition) throws Exception {
        // With secondsLeft 1 the start is 59.5 s ago; the extra 500 ms keeps the reading half a
        // second inside the target second rather than on its edge.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // The condition is checked before the deadline, so one that is true at the deadline
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}

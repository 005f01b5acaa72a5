/*
 * Runs the MIDlet inside a headless MicroEmulator host and checks its screen and how sounds are
 * queued, started, released and silenced. The host is started once for the whole class. All tests
 * share static state: Midlet.instance, Snd.pendingMidi, Snd.pendingSound and the sound-enabled
 * flag. Player states are read by reflection on Snd's private player field, and work done on
 * background threads is observed by polling with await. The MIDlet is destroyed only after every
 * test has run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class MidletTest {

    private static final String MIDI = "/note.mid";

    /** Starts the MIDlet in MicroEmulator once for this test JVM; the host shows its screen later. */
    @BeforeClass
    public static void startHost() throws Exception {
        // This guard stops a second host from being launched when the MIDlet already exists in
        // this JVM.
        if (Midlet.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", "Midlet"});
        }
        // The screen becomes current asynchronously, so setup blocks until a displayable is set
        // before any test reads it.
        await(() -> Display.getDisplay(Midlet.instance).getCurrent() != null);
    }

    /** Waits up to five seconds for the condition, then asserts it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checking again after the loop makes a timeout fail the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    static Player player(Snd sound) throws Exception {
        // The private field is read directly, so renaming or retyping player in Snd breaks every
        // test that uses this helper.
        Field field = Snd.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player) field.get(sound);
    }

    @Before
    public void soundOnAndSilent() {
        // The enabled flag is static, so each test starts with sound on whatever an earlier test
        // left behind.
        Snd.setEnabled(true);
    }

    @Test
    public void launchShowsTheCanvas() {
        assertSame(AtomikCanvas.getInstance(), Display.getDisplay(Midlet.instance).getCurrent());
    }

    @Test
    public void queuedMidiIsStartedByMidiRunner() throws Exception {
        Snd sound = new Snd(MIDI);
        Player player = player(sound);
        sound.play();
        // A positive media time shows playback really advanced, not just that the player entered
        // STARTED.
        await(() -> player.getState() == Player.STARTED && player.getMediaTime() > 0);
        assertNull(Snd.pendingMidi);
    }

    @Test
    public void midiQueuedWhileTheRunnerStartsAnotherIsPlayed() throws Exception {
        // Three repetitions raise the chance of hitting the window in which the runner is still
        // starting the first sound.
        for (int i = 0; i < 3; i++) {
            Snd playing = new Snd(MIDI, true), first = new Snd(MIDI), second = new Snd(MIDI);
            Player released = player(playing), player = player(second);
            playing.play();
            first.play();
            // The runner is inside first.startPlayback() once it has released the playing sound.
            while (released.getState() == Player.STARTED) { }
            // This sound is queued while the runner is busy with first, and it must still end up
            // started.
            second.play();
            await(() -> player.getState() == Player.STARTED);
        }
    }

    @Test
    public void pendingSoundIsStartedByTheCanvasThread() throws Exception {
        Snd sound = new Snd(MIDI);
        Player player = player(sound);
        // Setting the static field directly bypasses play, so only the polling loop in
        // AtomikCanvas.run can start this sound.
        Snd.pendingSound = sound;
        await(() -> player.getState() == Player.STARTED);
        assertNull(Snd.pendingSound);
    }

    @Test
    public void playNowStartsAtOnceAndReleasesThePlayingSound() throws Exception {
        Snd first = new Snd(MIDI, true), second = new Snd(MIDI, true);
        first.play();
        assertEquals(Player.STARTED, player(first).getState());
        second.play();
        assertEquals(Player.STARTED, player(second).getState());
        // REALIZED rather than CLOSED shows the replaced sound was stopped but not closed.
        assertEquals(Player.REALIZED, player(first).getState());
    }

    @Test
    public void soundOffStopsAndPlaysNothingUntilToggledOn() throws Exception {
        Snd playing = new Snd(MIDI, true), queued = new Snd(MIDI);
        playing.play();
        Snd.setEnabled(false);
        assertFalse(Snd.isEnabled());
        assertEquals(Player.REALIZED, player(playing).getState());
        queued.play();
        assertNull(Snd.pendingMidi);
        // The pause gives any background thread time to start the sound, so a still REALIZED state
        // means nothing was queued.
        Thread.sleep(300);
        assertEquals(Player.REALIZED, player(queued).getState());
        Snd.toggleEnabled();
        assertTrue(Snd.isEnabled());
        playing.play();
        assertEquals(Player.STARTED, player(playing).getState());
    }

    @Test
    public void stopAllStopsEveryPlayer() throws Exception {
        Player first = player(new Snd(MIDI)), second = player(new Snd(MIDI));
        // These players are started directly, bypassing play, so stopAll has to stop players it
        // never started itself.
        first.start();
        second.start();
        Snd.stopAll();
        assertNull(Snd.pendingMidi);
        assertNull(Snd.pendingSound);
        assertEquals(Player.REALIZED, first.getState());
        assertEquals(Player.REALIZED, second.getState());
    }

    @Test
    public void missingResourceQueuesNothing() throws Exception {
        Snd playing = new Snd(MIDI, true);
        playing.play();
        // A missing resource must queue nothing and leave the sound already playing running.
        new Snd("/missing.mid").play();
        assertNull(Snd.pendingMidi);
        Thread.sleep(300);
        assertEquals(Player.STARTED, player(playing).getState());
    }

    @AfterClass
    public static void exitHandsTheMidletBack() throws Exception {
        Midlet.instance.destroyApp(true);
        // Once destroyApp returns, the emulator's current MIDlet must no longer be this instance.
        assertNotSame(Midlet.instance, MIDletBridge.getCurrentMIDlet());
    }

}

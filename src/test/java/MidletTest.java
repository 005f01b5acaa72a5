import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class MidletTest {

    /** Starts the MIDlet in MicroEmulator once for this test JVM; the host shows its screen later. */
    @BeforeClass
    public static void startHost() throws Exception {
        if (Midlet.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", "Midlet"});
        }
        await(() -> Display.getDisplay(Midlet.instance).getCurrent() != null);
    }

    /** Waits up to five seconds for the condition, then asserts it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void launchShowsTheCanvas() {
        assertSame(AtomikCanvas.getInstance(), Display.getDisplay(Midlet.instance).getCurrent());
    }

}

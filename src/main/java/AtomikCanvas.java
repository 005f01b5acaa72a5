import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Blank placeholder screen: the game's drawing and logic are not part of this source tree.
 */
public class AtomikCanvas
extends Canvas implements Runnable {

    private static AtomikCanvas instance = null;

    public static AtomikCanvas getInstance() {
        if (instance == null) {
            instance = new AtomikCanvas();
            // The polling thread is started once, together with the single instance.
            new Thread(instance).start();
        }
        return instance;
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /** Polls forever for a queued sampled sound and starts it on this thread. */
    public void run() {
        while (true) {
            // Read the shared field once so the null check and the call use the same sound, even
            // if another thread replaces it meanwhile.
            Snd pending = Snd.pendingSound;
            if (pending != null) {
                pending.startPlayback();
            }
            // Lets other threads run between polls.
            Thread.yield();
        }
    }

}

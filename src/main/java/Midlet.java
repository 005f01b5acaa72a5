/*
 * Entry point of the MIDlet: it stores itself in a static field, starts the MidiRunner thread, and
 * shows the AtomikCanvas instance, all in the constructor. It reports pause and destroy requests
 * back to the platform at once.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Midlet
extends MIDlet {

    private static boolean destroyed = false;
    public static Midlet instance = null;
    private static Display display = null;

    public Midlet() {
	    instance = this;
	    display = Display.getDisplay(this);
	    new Thread(new MidiRunner()).start();
	    display.setCurrent(AtomikCanvas.getInstance());
    }

    protected void startApp()
    throws MIDletStateChangeException {

    }

    /**
     * startApp does nothing, so resuming relies on the display set up in the constructor.
     */
    protected void pauseApp() {
	    notifyPaused();
    }

    protected void destroyApp(boolean unconditional)
    throws MIDletStateChangeException {

	    destroyed = true;    	
        notifyDestroyed();
    }

}

/**
 * Runs forever on its own thread, taking any sound left in Snd.pendingMidi, clearing that slot and
 * starting its playback, then yielding.
 */
public class MidiRunner implements Runnable {      
    public void run() {
        while(true) {
            synchronized(this) {
                Snd midi = Snd.pendingMidi;
                if(midi != null) {
                    Snd.pendingMidi = null;    
                    midi.startPlayback();
                }
                Thread.yield();    
            }
        }
    } 
    
}

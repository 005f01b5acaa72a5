/**
 * Polls forever for a queued MIDI sound, starting it on this thread so play() never blocks.
 */
public class MidiRunner implements Runnable {      
    public void run() {
        while(true) {
            synchronized(this) {
                if(Snd.pendingMidi != null) {
                    Snd.pendingMidi.startPlayback();
                    Snd.pendingMidi = null;    
                }
                Thread.yield();    
            }
        }
    } 
    
}

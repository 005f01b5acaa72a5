/*
 * Wraps a media Player loaded from a resource and keeps at most one registered sound playing. Each
 * sound registers in a MIDI or non-MIDI list. play() either starts it at once or puts it in a
 * static pending slot, and MidiRunner starts pending MIDI. Starting a sound deallocates every
 * other registered player. stopAll(), and any change to the enabled flag, deallocate them all.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Snd {
    
    private static boolean enabled = true;
    public static boolean isEnabled() {
        return enabled;
    }
    public static void setEnabled(boolean e) {
        stopAll();
        enabled = e;
    }
    public static final void toggleEnabled() {
        stopAll();
        enabled = !enabled;
    }
    
    private Player player = null;
    /**
     * midi picks the registry list; playNow makes play() start at once instead of going through a
     * pending slot.
     */
    private boolean midi, playNow;
    public static Snd pendingSound = null, pendingMidi = null;   

    private static Vector nonMidiSounds = new Vector(), midiSounds = new Vector();

    public Snd() { }

    public Snd(String filename) {
        this(filename, false);
    }

    /**
     * Type comes from the extension: names ending in .amr or .mp3 are non-MIDI, and anything else,
     * e.g. "theme.mid", is treated as audio/midi. If createPlayer throws, player stays null and
     * the sound is never registered, so play() returns without effect.
     */
    public Snd(String filename, boolean playNow) {

        String soundType;
        InputStream in;

        in = getClass().getResourceAsStream(filename);

        try {
            midi = true;
            soundType = "audio/midi";
            if (filename.endsWith(".amr")) {
                soundType = "audio/amr";
                midi = false;
            }
            if (filename.endsWith(".mp3")) {
                soundType = "audio/mp3";
                midi = false;
            }
            player = Manager.createPlayer(in, soundType);
            player.realize();

            if (midi) {
                midiSounds.addElement(this);
            } else {
                nonMidiSounds.addElement(this);
            }
        } catch (Exception e) {
        }        
        this.playNow = playNow;
    }

    public static final void stopAll() {
        // Clearing the slots first keeps MidiRunner from starting a queued sound after everything
        // is released.
        pendingSound = pendingMidi = null;
        deallocateAll(midiSounds);
        deallocateAll(nonMidiSounds);
    }

    public final void play() {
        if(!enabled) return;
        
        if ( player == null ) {
            return;
        }

        // A later play() overwrites the pending slot, so only the last queued sound of each kind
        // is kept.
        if (playNow) {
            startPlayback();
        } else if (midi) {
            pendingMidi = this;
        } else {
            pendingSound = this;
        }
    }
    
    private static final void deallocateAll(Vector v) {        
        for (int i = 0; i < v.size(); i++) {   
            Snd s;
            s = (Snd) v.elementAt(i);
            try {
                s.player.deallocate();
            } catch (Exception e) { 
            }
        }
    }

    /** Releases every other sound and starts this one from the beginning. */
    public final void startPlayback() {
        int i;
        Vector homeVector, otherVector;
        Snd s;

        // This sound supersedes anything queued, so both slots are cancelled.
        pendingSound = pendingMidi = null;

        if (midi) {
            homeVector = midiSounds;
            otherVector = nonMidiSounds;
        } else {
            homeVector = nonMidiSounds;
            otherVector = midiSounds;
        }

        for (i = 0; i < homeVector.size(); i++) {
            s = (Snd) homeVector.elementAt(i);
            if (s != this) {
                try {
                    s.player.deallocate();
                } catch (Exception e) {
                }
            }
        }

        for (i = 0; i < otherVector.size(); i++) {
            s = (Snd) otherVector.elementAt(i);
            try {
                s.player.deallocate();
            } catch (Exception e) {
            }
        }

        try {
            Thread.yield();
        } catch (Exception e) { }

        // Rewinding to zero makes every start replay from the beginning rather than resume.
        try {
            player.setMediaTime(0L);
        } catch (Exception e) {
        }
        try {
            player.start();
        } catch (Exception e) {
        }
    }

}

/*
 * Stand-in for JSR-135's javax.microedition.media.Manager with its video part, which no registry here serves
 * (MicroEmulator 2.0.4's Manager plays only audio: its createPlayer(String) returns null for every locator).
 * It shadows MicroEmulator's Manager on the classpath, so it keeps that one's audio part as it is
 * (createPlayer(InputStream, type), playTone); for a file:// locator of a video it gives a VideoFilePlayer,
 * a player with a VideoControl and a VolumeControl that decodes nothing; for any other locator it throws
 * MediaException, as JSR-135 does.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        String type = VideoFilePlayer.contentType(locator);
        if (!locator.startsWith("file://") || type == null) {
            throw new MediaException("no player for " + locator);
        }
        Player player = new VideoFilePlayer(locator, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }
}

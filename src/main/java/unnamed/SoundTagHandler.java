package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A sound character (DefineSound). StartSound starts or stops it through
 * {@link SpriteInstance#playSound}; MP3 and uncompressed sounds are played
 * with MMAPI, other formats are not.
 */
public final class SoundTagHandler extends Element {

    /**
     * Indexed by bits 2-3 of the flags byte.
     */
    private static final int[] RATES = { 5512, 11025, 22050, 44100 };

    private int format;
    private int rate;
    private int sampleBits;
    private int channels;
    private byte[] data;
    private int offset;
    private int length;
    private Player player;

    public SoundTagHandler() {
    }

    public final Element readFrom(SwfTagReader reader, MovieDefinition parser) {
        super.readFrom(reader, parser);
        // Format is the top 4 bits, rate bits 2-3, bit 1 means 16-bit and bit 0 stereo. For
        // example, 0x2E gives format 2 (MP3), 44100 Hz, 16-bit, mono.
        int flags = reader.readUnsignedByte();
        this.format = flags >> 4;
        this.rate = RATES[(flags >> 2) & 3];
        this.sampleBits = (flags & 2) != 0 ? 16 : 8;
        this.channels = (flags & 1) + 1;
        // The sample count is not used.
        reader.readInt();
        if (this.format == 2) {
            // MP3 data starts with the seek sample count
            reader.readUnsignedShort();
        }
        // The sound bytes stay in the tag's array and are not copied here.
        this.data = reader.data;
        this.offset = reader.position;
        this.length = reader.remainingLength();
        return this;
    }

    // type 4: not an ExportableCharacter, skipped by ExportAssets
    public final int getKind() {
        return 4;
    }

    /**
     * Starts (start true) or stops this sound; loops is the play count.
     */
    public final void startSound(boolean start, int offset, int loops) {
        // Any earlier player is closed first, so at most one plays per character and a stop only
        // closes it.
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
        if (!start) {
            return;
        }
        try {
            InputStream in;
            String type;
            // Format 2 is passed as raw MP3 data, formats 0 and 3 are wrapped as WAV, and other
            // formats stay silent.
            if (this.format == 2) {
                in = new ByteArrayInputStream(this.data, this.offset, this.length);
                type = "audio/mpeg";
            } else if (this.format == 0 || this.format == 3) {
                in = new ByteArrayInputStream(this.toWave());
                type = "audio/x-wav";
            } else {
                return;
            }
            this.player = Manager.createPlayer(in, type);
            // Counts of 1 or less play once.
            if (loops > 1) {
                this.player.setLoopCount(loops);
            }
            this.player.start();
        } catch (Exception e) {
            // After any failure no player is kept.
            if (this.player != null) {
                this.player.close();
            }
            this.player = null;
        }
    }

    // the PCM samples with a RIFF/WAVE header in front
    private byte[] toWave() {
        int blockAlign = this.channels * this.sampleBits / 8;
        byte[] wave = new byte[44 + this.length];
        int p = putText(wave, 0, "RIFF");
        p = putInt(wave, p, 36 + this.length, 4);
        p = putText(wave, p, "WAVEfmt ");
        p = putInt(wave, p, 16, 4);
        p = putInt(wave, p, 1, 2);
        p = putInt(wave, p, this.channels, 2);
        p = putInt(wave, p, this.rate, 4);
        p = putInt(wave, p, this.rate * blockAlign, 4);
        p = putInt(wave, p, blockAlign, 2);
        p = putInt(wave, p, this.sampleBits, 2);
        p = putText(wave, p, "data");
        p = putInt(wave, p, this.length, 4);
        System.arraycopy(this.data, this.offset, wave, p, this.length);
        return wave;
    }

    /**
     * Each char is truncated to one byte, which is enough for the ASCII tags used.
     */
    private static int putText(byte[] out, int p, String text) {
        for (int i = 0; i < text.length(); ++i) {
            out[p++] = (byte) text.charAt(i);
        }
        return p;
    }

    /**
     * Little-endian, low byte first. For example, 44100 in 4 bytes gives 0x44 0xAC 0x00 0x00.
     */
    private static int putInt(byte[] out, int p, int value, int size) {
        for (int i = 0; i < size; ++i) {
            out[p++] = (byte) (value >> (8 * i));
        }
        return p;
    }
}

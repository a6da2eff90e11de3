package unnamed;

/**
 * A SWF SOUNDINFO record (StartSound, DefineButtonSound): whether the sound
 * is started (state 0) or stopped (state 1), and its loop count (loops).
 */
public final class SoundInfo {

    public int state;
    public int loops;

    public SoundInfo() {
    }

    public final void read(SwfTagReader reader) {
        // Optional fields follow in flag order and are read only when their bit is set.
        int flags = reader.readUnsignedByte();
        // in and out points (sample positions) are not used
        if ((flags & 1) != 0) {
            reader.readInt();
        }
        if ((flags & 2) != 0) {
            reader.readInt();
        }
        if ((flags & 4) != 0) {
            this.loops = reader.readUnsignedShort();
        } else {
            // One play when no loop count is given.
            this.loops = 1;
        }
        // envelope points: 8 bytes each
        if ((flags & 8) != 0) {
            // For example, 3 points skip 24 bytes.
            reader.skip(reader.readUnsignedByte() * 8);
        }
        // Bit 32 (0x20) marks a stop.
        this.state = (flags & 32) != 0 ? 1 : 0;
    }
}

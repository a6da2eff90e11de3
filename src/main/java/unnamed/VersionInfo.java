/*
 * Reads version numbers and a capability level from the start of a resource, then answers feature
 * queries by comparing that level with 500 and 600. Until parse reads a level record, the level
 * stays 32767, so every support check is true.
 */
package unnamed;

public final class VersionInfo {
    public int majorVersion = -1;
    public int minorVersion = -1;

    private int level = 32767;

    public boolean supportsLevel500() {
        return level >= 500;
    }

    public boolean supportsSeeking() {
        return level >= 600;
    }

    public boolean supportsFilter() {
        return level >= 600;
    }

    public boolean supportsPan() {
        return level >= 600;
    }

    public boolean supportsRotation() {
        return level >= 600;
    }

    /**
     * Strictly greater than 600, unlike the checks above.
     */
    public boolean supportsOver600() {
        return level > 600;
    }

    // a movie header has been read (parse sets majorVersion)
    public boolean isReady() {
        return majorVersion != -1;
    }

    // in-canvas editing of input text fields
    public boolean canEdit() {
        return supportsLevel500();
    }

    // selectable text fields
    public boolean canSelect() {
        return supportsLevel500();
    }

    /**
     * Takes minorVersion from the reader's version and majorVersion from its flags, using 1 when
     * flags is -1, then scans tags until tag 0 or the first 521 record. If that record's first
     * byte, read as a signed byte, exceeds 1, the scan ends with the level unchanged.
     */
    public void parse(ResourceLoader resource) {
        int tag;
        SwfTagReader reader = new SwfTagReader(resource.getBytes(), false, true);
        tag = reader.readTagCode();
        minorVersion = reader.version;
        majorVersion = reader.flags;
        if (majorVersion == -1) majorVersion = 1;
        boolean done = false;
        while (tag != 0 && !done) {
            switch (tag) {
                case 521:
                    byte recordVersion = (byte)reader.readUnsignedByte();
                    if (recordVersion > 1) {
                        done = true;
                        break;
                    }
                    this.level = reader.readUnsignedShort();
                    if (recordVersion >= 1) {
                        // remaining fields of this record are skipped
                        reader.readUnsignedByte();
                        reader.readUnsignedShort();
                        reader.readString();
                    }
                    done = true;
                    break;
            }
            tag = reader.readTagEnd();
        }
    }
}

package unnamed;

public final class UsageLimiter {

    private int flags;
    private int count;

    public UsageLimiter() {
        this.flags = 0;
    }

    public final void reset() {
        this.count = 0;
        // Clears the count and the low byte, including the exhausted bit, but keeps the high-byte
        // flags.
        this.flags &= 0xff00;
    }

    public final boolean tick() {
        ++this.count;
        // Returns true only while every flag is zero. The 50001st tick since reset returns false.
        return this.checkLimit() == 0;
    }

    // Sets the exhausted flag once the count passes the limit; returns the flags
    private int checkLimit() {
        // The limit applies only while the high byte is clear.
        if ((this.flags & 0xff00) == 0) {
            if (this.count > 50000) {
                this.flags |= 0x1;
            }
        }

        return this.flags;
    }
}

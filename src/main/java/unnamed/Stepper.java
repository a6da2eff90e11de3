/*
 * Scans samples from a bound range source into one shared SampleStats buffer, skipping elements
 * whose flags have bit 8 set unless a forced scan is running.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class Stepper
{
    public SampleStats buffer = new SampleStats();

    public boolean hasFlag;
    public boolean ready;

    public RangeSource source;
    public boolean matched;
    public boolean forced;

    public int index;

    public final void bind(RangeSource source)
    {
        this.source = source;

        this.hasFlag = false;
        this.matched = false;
        this.ready = false;
    }

    public final boolean hasInput()
    {
        return this.source.hasMore();
    }

    /**
     * The scan result lands in buffer and matched; afterwards index is left at headMin, not at its
     * earlier value.
     */
    public final void peekAt(int headMin,
                             int headMax)
    {
        // Scan once at headMax regardless of the flag, then restore headMin.
        if (this.source.hasMore()) {
            this.forced = true;
            this.index = headMax;
            this.ready = true;
            advance();
            this.index = headMin;
            this.forced = false;
        }
    }

    public final SampleStats advance()
    {
        this.ready = false;
        if (this.source.hasMore()) {
            this.hasFlag = (this.source.current().getFlags() & 8) != 0;
            if (this.forced || !this.hasFlag) {
                this.ready = true;
                // A scan that runs past the end keeps the previous matched value while ready stays
                // true.
                try {
                    this.matched = this.buffer.scanFrom(this.source, this.index);
                } catch (NoSuchElementException e) {
                    // ignored: scanning ran past the end
                }
            }
        }
        return this.buffer;
    }
}

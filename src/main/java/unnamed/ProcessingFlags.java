package unnamed;

public final class ProcessingFlags
{

    public BitmapFont target;
    public int targetIndex;
    private int fillValue;
    private int rangeMin;
    private int rangeMax;
    private int flagBits;
    public int mode;
    
    public ProcessingFlags() {
    }
    
    public ProcessingFlags(final int flagBits, final BitmapFont target, final int targetIndex, final int fillValue, final int rangeMin, final int rangeMax, final int mode) {
        this.target = target;
        this.targetIndex = targetIndex;
        this.fillValue = fillValue;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.flagBits = flagBits;
        this.mode = mode;
    }
    
    public final int apply(final BitmapFont bitmapFont, int fillValue) {
        if (this.hasFlag(1)) {
            if (bitmapFont != null) {
                bitmapFont.resetScale();
            }
            final BitmapFont target;
            (target = this.target).setScale(this.targetIndex);
        }
        if (this.hasFlag(2)) {
            fillValue = this.fillValue;
        }
        return fillValue;
    }
    
    public final long transform(final long n) {
        return PairPacker.pack(this.hasFlag(8) ? this.rangeMin : PairPacker.getRow(n), this.hasFlag(4) ? this.rangeMax : PairPacker.getCol(n));
    }
    
    private boolean hasFlag(final int n) {
        if ((this.flagBits & n) == n) {
            return true;
        }
        return false;
    }
}

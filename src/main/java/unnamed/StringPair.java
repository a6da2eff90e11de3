/*
 * Holds two single-element String arrays; clear sets both entries to null without replacing the
 * arrays.
 */
package unnamed;

public final class StringPair
{

    public String[] firstValues;
    public String[] secondValues;
    
    public StringPair() {
        this.firstValues = new String[] { null };
        this.secondValues = new String[] { null };
    }
    
    public final void clear() {
        this.firstValues[0] = null;
        this.secondValues[0] = null;
    }
}

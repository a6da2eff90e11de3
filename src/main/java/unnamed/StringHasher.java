/*
 * Bucket map whose static stringHash negates a negative String.hashCode result, so a hash of -7
 * becomes 7.
 */
package unnamed;

public final class StringHasher extends BucketMap
{
    public StringHasher(int initialBuckets, boolean flag)
    {
        super(initialBuckets, flag);
    }
        
    public static int stringHash(String s)
    {
        int hash = s.hashCode();
        
        if (hash < 0)
        {
            return -hash;
        }
        
        return hash;
    } 
}

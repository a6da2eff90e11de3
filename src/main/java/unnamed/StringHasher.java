package unnamed;

public final class StringHasher extends HashKey
{
    public StringHasher(int flags, boolean flag)
    {
        super(flags, flag);
    }
        
    public static int stringHash(String s)
    {
        int i = s.hashCode();
        
        if (i < 0)
        {
            return -i;
        }
        
        return i;
    } 
}

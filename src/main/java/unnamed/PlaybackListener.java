package unnamed;

public interface PlaybackListener
{
    void setLevel(final int p0);
    
    void setTimestamp(final long p0);
}

/*
 * Callback interface with one call carrying a frame delay and one carrying a time value.
 */
package unnamed;

public interface PlaybackListener
{
    void onAdded(final int frameDelay);
    
    void onFrame(final long now);
}

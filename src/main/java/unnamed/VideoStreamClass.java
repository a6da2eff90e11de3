/*
 * Script-visible VideoStream native. setContext publishes numeric constants for stream kinds and
 * playback states. Method id -1 creates a StreamPlayer on the shared canvas and wraps it for
 * scripts, returning UNDEFINED when creation yields null.
 */
package unnamed;

public final class VideoStreamClass extends NativeClassBase
{

    private final PlayerContext context;
    private final VideoCanvas canvas;

    public VideoStreamClass(final PlayerContext context, final VideoCanvas canvas) {
        this.context = context;
        this.canvas = canvas;
    }
    
    public final void setContext(final ScriptBridge bridge) {
        // Two groups reuse numbers: the kinds use 0 to 3, and the playback states use 0 to 8 and
        // 10. For example, UNKNOWN and BUFFERING are both 0, so a value means something only
        // within its own group.
        bridge.setValue("AUDIO_VIDEO", new Integer(1));
        bridge.setValue("VIDEO_ONLY", new Integer(2));
        bridge.setValue("AUDIO_ONLY", new Integer(3));
        bridge.setValue("UNKNOWN", new Integer(0));
        bridge.setValue("BUFFERING", new Integer(0));
        bridge.setValue("CLOSED", new Integer(1));
        bridge.setValue("CLOSING", new Integer(2));
        bridge.setValue("OPENING", new Integer(3));
        bridge.setValue("PAUSED", new Integer(4));
        bridge.setValue("PLAYING", new Integer(5));
        bridge.setValue("PLAY_END", new Integer(6));
        bridge.setValue("STREAM_NOT_FOUND", new Integer(7));
        bridge.setValue("ERROR", new Integer(8));
        bridge.setValue("READY", new Integer(10));
    }
    
    public final String[] getPropertyNames() {
        return null;
    }
    
    public final Object callMethod(final int method, final ObjectArray args) {
        switch (method) {
            case -1: {
                final StreamPlayer player;
                if ((player = StreamPlayer.create(this.context, this.canvas)) != null) {
                    return new HostClass(player);
                }
                // A null player falls through to UNDEFINED, as does every other method id.
                break;
            }
        }
        return ScriptOps.UNDEFINED;
    }
    
    public final String getClassName() {
        return "VideoStream";
    }
}

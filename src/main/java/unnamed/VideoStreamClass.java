package unnamed;

public final class VideoStreamClass extends NativeClassBase
{

    private final PlayerContext context;
    private final VideoCanvas canvas;

    public VideoStreamClass(final PlayerContext context, final VideoCanvas canvas) {
        this.context = context;
        this.canvas = canvas;
    }
    
    public final void setContext(final ScriptBridge cx) {
        cx.setValue("AUDIO_VIDEO", new Integer(1));
        cx.setValue("VIDEO_ONLY", new Integer(2));
        cx.setValue("AUDIO_ONLY", new Integer(3));
        cx.setValue("UNKNOWN", new Integer(0));
        cx.setValue("BUFFERING", new Integer(0));
        cx.setValue("CLOSED", new Integer(1));
        cx.setValue("CLOSING", new Integer(2));
        cx.setValue("OPENING", new Integer(3));
        cx.setValue("PAUSED", new Integer(4));
        cx.setValue("PLAYING", new Integer(5));
        cx.setValue("PLAY_END", new Integer(6));
        cx.setValue("STREAM_NOT_FOUND", new Integer(7));
        cx.setValue("ERROR", new Integer(8));
        cx.setValue("READY", new Integer(10));
    }
    
    public final String[] getPropertyNames() {
        return null;
    }
    
    public final Object callMethod(final int method_id, final ObjectArray args) {
        switch (method_id) {
            case -1: {
                final StreamPlayer player;
                if ((player = StreamPlayer.create(this.context, this.canvas)) != null) {
                    return new HostClass(player);
                }
                break;
            }
        }
        return ScriptOps.UNDEFINED;
    }
    
    public final String getClassName() {
        return "VideoStream";
    }
}

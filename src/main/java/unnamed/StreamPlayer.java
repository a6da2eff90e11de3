/*
 * Script-facing media stream object that exposes six script methods by index through callMethod
 * and drives a VideoPlayer obtained from PlayerFactory. Player events arrive in onEvent, which
 * turns each event code into a state value through setStatus and may stop the stream; a notified
 * state change calls the script's onStatus. Stream metadata in info is mirrored into properties on
 * the listener and on a separate program object, each write made under the Pipeline class lock.
 * Instances come only from create, and until setContext supplies a listener, events still change
 * the state but fire no callbacks.
 */
package unnamed;

public final class StreamPlayer extends PluginBase implements FunctionHost, MediaEventListener {
    /**
     * Starts at 1. openUrl acts only in state 1, and a successful close in stop returns to it.
     * While the state is 2, any event makes onEvent stop the stream.
     */
    private int state = 1;
    private ScriptBridge listener;
    private ScriptBridge programObject;
    private PlayerContext session;
    private StreamMetadata info = new StreamMetadata();
    private VideoPlayer player;
    private boolean visible;
    /**
     * Last whole second passed to onPlaybackProgress, so the callback fires only when that second
     * changes; it is reset to 0 on close.
     */
    private int lastProgress;
    /**
     * The view rectangle comes from setBounds, and updateVideoRect does nothing until its width
     * and height are both positive.
     */
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    private int videoX;
    private int videoY;
    private int videoWidth;
    private int videoHeight;
    private boolean pendingStop;
    private int scaleMode = 0;
    private int rotation = 0;
    /**
     * Set by pause and cleared by resume and by event 9; it lets resume restart playback before
     * the state reaches 4.
     */
    private boolean seekPending;
    private VideoCanvas canvas;

    /**
     * Stores the listener, creates the program object from the session scope, publishes it as the
     * listener's "program" property, and then pushes the current metadata to script.
     */
    public void setContext(ScriptBridge listener) {
        this.listener = listener;
        super.setContext(listener);
        programObject = session.getScope().newInstance("Object", (Object)null);
        synchronized (Pipeline.class) {
            listener.setValue("program", programObject);
        }
        updateInfo();
    }

    /**
     * callMethod dispatches by position in this array, so "open" is index 0 and "setBufferTime" is
     * index 5.
     */
    public String[] getPropertyNames() {
        return new String[] {
                "open",
                "play",
                "pause",
                "close",
                "getStatus",
                "setBufferTime"
        };
    }

    /**
     * open returns a Boolean and getStatus returns the state as an Integer; the other methods and
     * unknown indexes return UNDEFINED.
     */
    public Object callMethod(int index, ObjectArray args) {
        switch (index) {
            case 0:
                return openUrl(args);
            case 1:
                resume();
                break;
            case 2:
                pause();
                break;
            case 3:
                stop(true);
                break;
            case 4:
                return getStatus();
            case 5:
                setBufferTime(args);
                break;
        }
        return ScriptOps.UNDEFINED;
    }

    public String getClassName() {
        return "CSHStream";
    }

    /**
     * Returns null when open cannot wrap the canvas in a player. By then the constructor has
     * already registered the instance with the session.
     */
    public static StreamPlayer create(PlayerContext session, VideoCanvas canvas) {
        StreamPlayer player;
        if ((player = new StreamPlayer(session, canvas)).open())
            return player;
        return null;
    }

    private StreamPlayer(PlayerContext session, VideoCanvas canvas) {
        this.session = session;
        visible = true;
        this.canvas = canvas;
        this.session.registerPlayer(this);
    }

    /**
     * Events 1, 3, 5, 8 and 10 act only when a listener is set, and unknown codes are ignored.
     */
    public void onEvent(int event, int value) {
        int seconds;
        if (state == 2) {
            stop(true);
            return;
        }
        switch (event) {
            case 0:
                checkProgramChange();
                return;
            case 1:
                if (listener != null) {
                    setStatus(7, true);
                    stop(false);
                    return;
                }
                break;
            case 2:
            case 4:
                setStatus(5, true);
                return;
            case 3:
            case 5:
            case 8:
            case 10:
                if (listener != null) {
                    setStatus(8, true);
                    stop(false);
                }
                break;
            case 6:
                setStatus(1, true);
                stop(false);
                return;
            case 7:
                setStatus(6, true);
                stop(true);
                return;
            case 9:
                setStatus(4, true);
                seekPending = false;
                return;
            case 11:
                // A value of -1 only sets status 0. Otherwise value is divided by 1000 into
                // seconds, so 2500 reports 2.
                if (value == -1) {
                    setStatus(0, true);
                    return;
                }
                state = 5;
                seconds = value / 1000;
                if (lastProgress != seconds && listener != null) {
                    Object[] args = {new Integer(seconds)};
                    synchronized (Pipeline.class) {
                        listener.invoke("onPlaybackProgress", args);
                    }
                    lastProgress = seconds;
                }
                return;
            // Moves to state 0 if not there already, checks for changed metadata, and reports
            // value to onBufferingProgress.
            case 12:
                if (state != 0) setStatus(0, true);
                checkProgramChange();
                if (listener != null) {
                    Object[] args = {new Integer(value)};
                    synchronized (Pipeline.class) {
                        listener.invoke("onBufferingProgress", args);
                    }
                }
                break;
            case 13:
                setStatus(0, true);
                return;
        }
    }

    public void setBounds(int left, int top, int width, int height) {
        viewX = left;
        viewY = top;
        viewWidth = width;
        viewHeight = height;
        updateVideoRect();
    }

    public void setVisible(boolean value) {
        visible = value;
        if (player != null) {
            player.setVisible(visible);
        }
    }

    /**
     * Passes straight to the player; create returns only instances whose player is non-null.
     */
    public void setVolume(int value) {
        player.setVolume(value);
    }

    public void setScaleMode(int value) {
        scaleMode = value;
        updateVideoRect();
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        updateVideoRect();
    }

    /**
     * Wraps the canvas in a player and registers this object as its event listener; false means no
     * player could be wrapped.
     */
    private boolean open() {
        if ((player = PlayerFactory.wrap(canvas)) != null) {
            player.setListener(this);
        }
        if (player != null) return true;
        return false;
    }

    /**
     * Runs only once both the listener and the program object exist. Stream type codes are
     * remapped 1 to 3, 2 to 2, 3 to 1 and anything else to 0, and duration is divided by 1000, so
     * 90500 becomes 90. Metadata strings go through sendMeta, which writes "" for null.
     */
    private void updateInfo() {
        if (listener != null && programObject != null) {
            int type;
            switch (info.streamType) {
                case 1:
                    type = 3;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 1;
                    break;
                default:
                    type = 0;
                    break;
            }
            synchronized (Pipeline.class) {
                listener.setValue("width", new Integer(info.width));
                listener.setValue("height", new Integer(info.height));
                listener.setValue("isLiveStream", info.liveStream ? Boolean.TRUE : Boolean.FALSE);
                listener.setValue("type", new Integer(type));
                programObject.setValue("duration", new Integer(info.duration / 1000));
                programObject.setValue("isSeekable", info.seekable ? Boolean.TRUE : Boolean.FALSE);
            }
            sendMeta("author", info.author, programObject);
            sendMeta("copyright", info.copyright, programObject);
            sendMeta("description", info.description, programObject);
            sendMeta("rating", info.rating, programObject);
            sendMeta("title", info.title, programObject);
        }
    }

    /**
     * Acts only in state 1. A null or empty URL or a failed player.open sets status 7 and stops
     * the stream, and the Boolean result tells script whether the open succeeded.
     */
    private Object openUrl(ObjectArray args) {
        boolean opened = false;
        if (state == 1) {
            String url = (String)args.get(0);
            if (url != null && !url.equals("")) {
                setStatus(3, true);
                opened = player.open(url);
            }
            if (!opened) {
                setStatus(7, true);
                stop(false);
            }
        }
        if (opened) return Boolean.TRUE;
        return Boolean.FALSE;
    }

    /**
     * Restarts playback from state 4 or after a pause request, clearing the request.
     */
    private void resume() {
        if (state == 4 || seekPending) {
            seekPending = false;
            player.play();
        }
    }

    /**
     * Outside state 4 it sets seekPending and pauses the player; in state 4 it does nothing.
     */
    private void pause() {
        if (state != 4) {
            seekPending = true;
            player.pause();
        }
    }

    /**
     * Does nothing in state 1. Other states first move to 2 unless already in 2, 6, 7 or 8, then
     * close the player. Only a successful close returns to state 1, clears and republishes the
     * metadata and resets the progress second. forced is passed on as the notify flag, so
     * stop(false) changes state without calling onStatus.
     */
    private void stop(boolean forced) {
        boolean closed;
        if (state != 1) {
            if (state != 2 && state != 7 && state != 8 && state != 6) {
                setStatus(2, forced);
                player.isReady();
            }
            closed = player.close();
            if (closed) {
                setStatus(1, forced);
                info.reset();
                updateInfo();
                lastProgress = 0;
            }
        }
        clearPending();
    }

    private Object getStatus() {
        return new Integer(state);
    }

    private void setBufferTime(ObjectArray args) {
        ScriptOps.toFloat(args.get(0)).floatValue();
    }

    private static void sendMeta(String key, String value, ScriptBridge obj) {
        synchronized (Pipeline.class) {
            obj.setValue(key, value == null ? "" : value);
        }
    }

    private void clearPending() {
        if (pendingStop) {
            pendingStop = false;
        }
    }

    /**
     * Compares a new StreamMetadata with info. When the player reports seekable and width, height
     * or duration differ, it copies the new data into info, refreshes the video rectangle and
     * script properties, and calls onProgramChange with the program object.
     */
    private void checkProgramChange() {
        StreamMetadata current = new StreamMetadata();
        if (player.isSeekable() && (current.width != info.width || current.height != info.height || current.duration != info.duration)) {
            info.copyFrom(current);
            updateVideoRect();
            updateInfo();
            if (listener != null) {
                Object[] param = {programObject};
                synchronized (Pipeline.class) {
                    listener.invoke("onProgramChange", param);
                }
            }
        }
    }

    /**
     * Always stores the new state; onStatus fires only when notify is set and a listener exists.
     */
    private void setStatus(int value, boolean notify) {
        Object[] args;
        state = value;
        if (notify && listener != null) {
            args = new Object[]{new Integer(value)};
        } else return;
        synchronized (Pipeline.class) {
            listener.invoke("onStatus", args);
        }
    }

    /**
     * The player receives the view position, size and rotation. The video fields are derived from
     * a new Rect and, with rotation 0 and scale mode 0, capped at the stream's width and height.
     */
    private void updateVideoRect() {
        if (viewWidth > 0 && viewHeight > 0) {
            Rect rect = new Rect();
            videoX = rect.left;
            videoY = rect.top;
            videoWidth = rect.right;
            videoHeight = rect.bottom;
            videoWidth -= videoX;
            videoHeight -= videoY;
            if (rotation == 0 && scaleMode == 0) {
                if (videoWidth > info.width) {
                    videoWidth = info.width;
                }
                if (videoHeight > info.height) {
                    videoHeight = info.height;
                }
            }
            player.setDisplayLocation(viewX, viewY);
            player.setDisplaySize(viewWidth, viewHeight);
            player.setRotation(rotation);
        }
    }
}

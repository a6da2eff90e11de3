/*
 * Holds one player instance's state, namely renderer, scene, global session, worker objects and
 * seven per-frame node lists, and exposes it through static accessors that resolve the current
 * instance. current reads the instance stored in KernelSlots under the static context key, so
 * pushContext and setContext must run before any static getter. start builds the session, scene
 * and stage objects, and update drains the load queue then ticks the scene each step. stop flushes
 * every list, releases scene, input and timers, and drops the stage objects.
 */
package unnamed;

public final class Kernel
{
    public final void start(PlayerContext renderer,
                            int width,
                            int height,
                            String filePath)
    {
        // The scene is built from the session's movie clip prototype, so the session must be
        // created first.
        this.renderer = renderer;
        this.session = new GlobalScope(width, height, filePath);
        this.scene = new Scene(this.session.movieClipPrototype, width, height);

        createStages();
    }

    public final void stop()
    {
        // A null renderer means start has not run or stop already ran, so a second stop does
        // nothing.
        if (this.renderer != null) {
            // The lists are flushed before the scene is destroyed and before disposeStages clears
            // them.
            flushStage(this.constructList);
            flushStage(this.unloadList);
            flushStage(this.loadEventList);
            flushStage(this.unloadEventList);
            flushStage(this.enterFrameList);
            flushStage(this.frameActionsList);
            flushStage(this.advanceList);
            this.scene.destroy();
            ActionScheduler.getInstance().releaseAll();
            this.session.getKeyObject().clearListeners();
            this.session.getMouseObject().clearListeners();
            this.session.selection.clear();
            this.session.stage.flushEvents();
            this.session.clearTimers();
            this.callbacks.drain();

            this.scene = null;

            disposeStages();
            this.loadQueue.stop();
            this.renderer = null;
        }
    }

    public final void switchScene(Scene scene)
    {
        // Timers, key and mouse listeners, selection and stage events from the old scene are
        // cleared before it is released and the new scene takes over.
        this.session.clearTimers();
        this.session.getKeyObject().clearListeners();
        this.session.selection.clear();
        this.session.stage.flushEvents();
        this.session.getMouseObject().clearListeners();
        this.scene.release();

        this.scene = scene;
    }

    public static void pushContext()
    {
        // Each push creates a fresh slot key and replaces the static context, so the earlier key
        // is no longer reachable from current.
        context = KernelSlots.create();
    }

    public static void popContext()
    {
        KernelSlots.dispose(context);
    }

    public static void setContext(Kernel context)
    {
        // A null kernel is ignored, leaving the slot's existing kernel in place.
        if (context != null) KernelSlots.set(Kernel.context, context);
    }

    public static void update()
    {
        try {
            // Pending loads are drained before the scene ticks; any exception is printed and
            // swallowed so the caller's loop keeps running.
            Kernel.getLoadQueue().drain();
            Kernel.getScene().tick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleInput(int keyCode, int charCode, boolean pressed)
    {
        KeyboardObject keyboard;
        keyboard = Kernel.getSession().getKeyObject();

        keyboard.setKeyState(keyCode, charCode, pressed);
        // With rotation support the scene handles the key first and the selection gets it only if
        // the scene did not; otherwise keyboard listeners and the selection run first, and the
        // scene sees the focus after the selection has moved.
        if (Kernel.getVersionInfo().supportsRotation()) {
            FocusableWidget focus;

            focus = Kernel.getSession().selection.getFocused();
            boolean handled = Kernel.getScene().handleKey(keyCode, charCode, pressed, focus);
            keyboard.dispatchKeyEvent();
            if (!handled) {
                Kernel.getSession().selection.handleKey(keyCode, pressed);
            }
        } else {
            FocusableWidget focus;

            keyboard.dispatchKeyEvent();
            Kernel.getSession().selection.handleKey(keyCode, pressed);
            focus = Kernel.getSession().selection.getFocused();
            Kernel.getScene().handleKey(keyCode, charCode, pressed, focus);
        }
        // The dirty flag is cleared after every key event, whichever order was used.
        Kernel.getScene().setDirty(false);
    }

    public static void handleTap(int x, int y, boolean pressed)
    {
        PointerState state = PointerState.getInstance();
        // Pixel coordinates are converted to twips before being stored in the shared pointer
        // state.
        state.update(IntMath.pixelsToTwips(x), IntMath.pixelsToTwips(y), pressed);
    }

    public static ResourceLoader loadResource(String url, byte[] body, int count)
    {
        // Example: with root r, ./movie.swf becomes r followed by movie.swf; other URLs pass
        // through unchanged.
        if (url.startsWith("./")) {
            url = new StringBuffer().append(AppConfig.fileSystemRoot)
                .append(url.substring(2))
                .toString();
        }
        return Kernel.getRenderer().createLoader(url, body, count);
    }

    public static void registerFont(String name, FontCharacter font, MovieDefinition parser)
    {
        Kernel.getScene().registerFont(font, parser);
    }

    private void createStages()
    {
        this.input = new PointerState();
        this.actionScheduler = new ActionScheduler();
        this.textEditor = new TextEditor();
        this.sound = new Sound();
        this.callStack = new CallStack();
        this.adapter = new NeClosure();
        this.resourceCache = new ResourceCache();

        // An empty anonymous subclass, so the alternate cache has a different runtime class from
        // resourceCache.
        this.alternateResourceCache = new ResourceCache() {};

        this.callbacks = new CallbackQueue();
        this.constructList = new NodeList();
        this.unloadList = new NodeList();
        this.loadEventList = new NodeList();
        this.unloadEventList = new NodeList();
        this.enterFrameList = new NodeList();
        this.frameActionsList = new NodeList();
        this.advanceList = new NodeList();
    }

    private void disposeStages()
    {
        // The node lists and callbacks are cleared but keep their references, as does sound; the
        // other stage objects are set to null.
        this.constructList.clear();
        this.unloadList.clear();
        this.loadEventList.clear();
        this.unloadEventList.clear();
        this.enterFrameList.clear();
        this.frameActionsList.clear();
        this.advanceList.clear();
        this.callbacks.reset();

        this.alternateResourceCache = null;
        this.resourceCache = null;
        this.adapter = null;
        this.callStack = null;
        this.textEditor = null;
        this.actionScheduler = null;
        this.input = null;
    }

    public static Kernel current()
    {
        // Every static getter below goes through this lookup.
        return (Kernel) KernelSlots.get(context);
    }

    private static void flushStage(NodeList list)
    {
        list.flush();
    }

    private PlayerContext renderer;

    private Scene scene;
    private GlobalScope session;
    public PointerState input;
    public ActionScheduler actionScheduler;
    public TextEditor textEditor;
    public CallStack callStack;
    public NeClosure adapter;
    public ResourceCache resourceCache;
    public ResourceCache alternateResourceCache;
    public CallbackQueue callbacks;
    private Sound sound;
    public NodeList constructList;
    public NodeList unloadList;
    public NodeList loadEventList;
    public NodeList unloadEventList;
    public NodeList enterFrameList;
    public NodeList frameActionsList;
    public NodeList advanceList;

    private UsageLimiter registry = new UsageLimiter();
    private TaskScheduler loadQueue = new TaskScheduler();
    private VersionInfo versionInfo = new VersionInfo();
    private static KernelKey context;

    public static Scene getScene()
    {
        return Kernel.current().scene;
    }

    public static GlobalScope getSession()
    {
        return Kernel.current().session;
    }

    public static PlayerContext getRenderer()
    {
        return Kernel.current().renderer;
    }

    public static UsageLimiter getRegistry()
    {
        return Kernel.current().registry;
    }

    public static TaskScheduler getLoadQueue()
    {
        return Kernel.current().loadQueue;
    }

    public static VersionInfo getVersionInfo()
    {
        return Kernel.current().versionInfo;
    }

    public static FontCharacter findFont(String name, boolean bold, boolean italic)
    {
        return Kernel.getScene().findFont(name, bold, italic);
    }

    static {
        // The key starts as KernelKey.INITIAL until pushContext replaces it.
        context = KernelKey.INITIAL;
    }
}

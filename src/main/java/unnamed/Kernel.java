package unnamed;

public final class Kernel
{
    public final void start(PlayerContext renderer,
                            int width,
                            int height,
                            String filePath)
    {
        this.renderer = renderer;
        this.session = new GlobalScope(width, height, filePath);
        this.scene = new Scene(this.session.movieClipPrototype, width, height);

        createStages();
    }

    public final void stop()
    {
        if (this.renderer != null) {
            flushStage(this.stageA);
            flushStage(this.stageB);
            flushStage(this.stageC);
            flushStage(this.stageD);
            flushStage(this.stageE);
            flushStage(this.stageF);
            flushStage(this.stageG);
            this.scene.destroy();
            ActionScheduler.getInstance().releaseAll();
            this.session.getKeyObject().clearListeners();
            this.session.getMouseObject().clearListeners();
            this.session.selection.clear();
            this.session.stage.flushEvents();
            this.session.clearTimers();
            this.physics.drain();

            this.scene = null;

            disposeStages();
            this.timers.stop();
            this.renderer = null;
        }
    }

    public final void switchScene(Scene scene)
    {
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
        context = Scheduler.create();
    }

    public static void popContext()
    {
        Scheduler.dispose(context);
    }

    public static void setContext(Kernel context)
    {
        if (context != null) Scheduler.set(Kernel.context, context);
    }

    public static void update()
    {
        try {
            Kernel.getTimers().drain();
            Kernel.getScene().tick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleInput(int preview, int width, boolean snapshot)
    {
        KeyboardObject sysf;
        sysf = Kernel.getSession().getKeyObject();

        sysf.setKeyState(preview, width, snapshot);
        if (Kernel.getKeys().supportsRotation()) {
            FocusableWidget flash;

            flash = Kernel.getSession().selection.getFocused();
            boolean handled = Kernel.getScene().handleKey(preview, width, snapshot, flash);
            sysf.dispatchKeyEvent();
            if (!handled) {
                Kernel.getSession().selection.handleKey(preview, snapshot);
            }
        } else {
            FocusableWidget flash;

            sysf.dispatchKeyEvent();
            Kernel.getSession().selection.handleKey(preview, snapshot);
            flash = Kernel.getSession().selection.getFocused();
            Kernel.getScene().handleKey(preview, width, snapshot, flash);
        }
        Kernel.getScene().setDirty(false);
    }

    public static void handleTap(int x, int y, boolean pressed)
    {
        ViewState io = ViewState.getInstance();
        io.update(IntMath.toPixels(x), IntMath.toPixels(y), pressed);
    }

    public static ResourceLoader loadResource(String url, byte[] host, int count)
    {
        if (url.startsWith("./")) {
            url = new StringBuffer().append(AppConfig.fileSystemRoot)
                .append(url.substring(2))
                .toString();
        }
        return Kernel.getRenderer().createLoader(url, host, count);
    }

    public static void request(String url, BitmapFont equate, ScriptParser input)
    {
        Kernel.getScene().load(equate, input);
    }

    private void createStages()
    {
        this.input = new ViewState();
        this.display = new ActionScheduler();
        this.audio = new TextEditor();
        this.sound = new Sound();
        this.storage = new Storage();
        this.adapter = new NeClosure();
        this.clock = new ResourceCache();

        this.alternateClock = new ResourceCache() {};

        this.physics = new CallbackQueue();
        this.stageA = new NodeList();
        this.stageB = new NodeList();
        this.stageC = new NodeList();
        this.stageD = new NodeList();
        this.stageE = new NodeList();
        this.stageF = new NodeList();
        this.stageG = new NodeList();
    }

    private void disposeStages()
    {
        this.stageA.clear();
        this.stageB.clear();
        this.stageC.clear();
        this.stageD.clear();
        this.stageE.clear();
        this.stageF.clear();
        this.stageG.clear();
        this.physics.reset();

        this.alternateClock = null;
        this.clock = null;
        this.adapter = null;
        this.storage = null;
        this.audio = null;
        this.display = null;
        this.input = null;
    }

    public static Kernel current()
    {
        return (Kernel) Scheduler.get(context);
    }

    private static void flushStage(NodeList list)
    {
        list.flush();
    }

    private PlayerContext renderer;

    private Scene scene;
    private GlobalScope session;
    public ViewState input;
    public ActionScheduler display;
    public TextEditor audio;
    public Storage storage;
    public NeClosure adapter;
    public ResourceCache clock;
    public ResourceCache alternateClock;
    public CallbackQueue physics;
    private Sound sound;
    public NodeList stageA;
    public NodeList stageB;
    public NodeList stageC;
    public NodeList stageD;
    public NodeList stageE;
    public NodeList stageF;
    public NodeList stageG;

    private UsageLimiter registry = new UsageLimiter();
    private TaskScheduler timers = new TaskScheduler();
    private VersionInfo keys = new VersionInfo();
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

    public static TaskScheduler getTimers()
    {
        return Kernel.current().timers;
    }

    public static VersionInfo getKeys()
    {
        return Kernel.current().keys;
    }

    public static BitmapFont createRequest(String url, boolean isStub, boolean awaitApply)
    {
        return Kernel.getScene().open(url, isStub, awaitApply);
    }

    static {
        context = KernelKey.INITIAL;
    }
}

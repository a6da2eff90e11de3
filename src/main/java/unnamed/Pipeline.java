package unnamed;

public class Pipeline {
    private Kernel context;

    public Pipeline(final PlayerContext context, final ResourceLoader resourceLoader, final int width, final int height, final GraphicsSurface graphicsSurface) {
        this.context = new Kernel();
        synchronized (Pipeline.class) {
            final LockHolder lock = new LockHolder(this.context);
            Kernel.getKeys().parse(resourceLoader);
            this.context.start(context, width, height, resourceLoader.getName2());
            context.attach(new ScriptBridge(Kernel.getSession()));
            Kernel.getScene().load(resourceLoader, graphicsSurface);
            lock.release();
        }
    }

    public static boolean fill(final ResourceLoader resourceLoader, final MovieInfo info) {
        boolean valid = true;
        synchronized (Pipeline.class) {
            final ActionHeaderReader actionHeaderReader2 = new ActionHeaderReader(resourceLoader.getBytes(), false, true);
            if (actionHeaderReader2.isCompressed()) {
                if (info.version != Integer.MIN_VALUE) {
                    info.version = actionHeaderReader2.version;
                }
                final TextSize rect2 = actionHeaderReader2.getFrameSize();
                if (info.width != Integer.MIN_VALUE) {
                    info.width = IntMath.toTileIndex(rect2.width);
                }
                if (info.height != Integer.MIN_VALUE) {
                    info.height = IntMath.toTileIndex(rect2.height);
                }
                if (info.frameRate != Integer.MIN_VALUE) {
                    info.frameRate = actionHeaderReader2.frameRate;
                }
            }
            else {
                valid = false;
            }
        }
        return valid;
    }

    public static void finish() {
        synchronized (Pipeline.class) {
            Kernel.getScene().finish();
        }
    }

    public static void reset() {
        synchronized (Pipeline.class) {
            Kernel.update();
        }
    }

    public static void apply(final int kind, final int position, final boolean pressed) {
        synchronized (Pipeline.class) {
            switch (kind) {
                case 0: {
                    Kernel.handleInput(position, position & 0xFFFF, pressed);
                    break;
                }
                case 1: {
                    Kernel.handleTap(position >> 16, position & 0xFFFF, pressed);
                    break;
                }
            }
        }
    }

    public final void release() {
        synchronized (Pipeline.class) {
            final Kernel currentContext = Kernel.current();
            Kernel.setContext(this.context);
            this.context.stop();
            Kernel.setContext(currentContext);
        }
    }
}

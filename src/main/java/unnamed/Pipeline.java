/*
 * Drives a Kernel for a host player. The constructor builds, starts and loads one kernel, and
 * static methods fill movie info from a header, advance a frame, route input and finish the scene.
 * Every entry point synchronizes on Pipeline.class, so only one of them runs at a time across all
 * instances. The static methods work through Kernel's static accessors, not an instance's kernel.
 * release makes this instance's kernel current only while it is stopped.
 */
package unnamed;

public class Pipeline {
    /**
     * Kernel owned by this instance; only the constructor and release use it.
     */
    private Kernel kernel;

    public Pipeline(final PlayerContext context, final ResourceLoader resourceLoader, final int width, final int height, final GraphicsSurface graphicsSurface) {
        this.kernel = new Kernel();
        // The setup order matters: version info is parsed from the loader before start, the script
        // bridge is built from the session only after start has run, and the scene is loaded last.
        // The KernelSwitch taken first is released only after all of these steps.
        synchronized (Pipeline.class) {
            final KernelSwitch lock = new KernelSwitch(this.kernel);
            Kernel.getVersionInfo().parse(resourceLoader);
            this.kernel.start(context, width, height, resourceLoader.getName());
            context.attach(new ScriptBridge(Kernel.getSession()));
            Kernel.getScene().load(resourceLoader, graphicsSurface);
            lock.release();
        }
    }

    /**
     * Reads only the header of the loader's bytes. When the reader does not report isCompressed,
     * it returns false and leaves info untouched. Otherwise version, width, height and frameRate
     * are each overwritten unless they already hold Integer.MIN_VALUE, which keeps that field as
     * it was. Width and height are converted from twips to pixels.
     */
    public static boolean fill(final ResourceLoader resourceLoader, final MovieInfo info) {
        boolean valid = true;
        synchronized (Pipeline.class) {
            final SwfTagReader header = new SwfTagReader(resourceLoader.getBytes(), false, true);
            if (header.isCompressed()) {
                if (info.version != Integer.MIN_VALUE) {
                    info.version = header.version;
                }
                final TextSize size = header.getFrameSize();
                if (info.width != Integer.MIN_VALUE) {
                    info.width = IntMath.twipsToPixels(size.width);
                }
                if (info.height != Integer.MIN_VALUE) {
                    info.height = IntMath.twipsToPixels(size.height);
                }
                if (info.frameRate != Integer.MIN_VALUE) {
                    info.frameRate = header.frameRate;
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

    /**
     * Advances the kernel by one update under the class lock, so the update never overlaps setup,
     * input routing or finish.
     */
    public static void tick() {
        synchronized (Pipeline.class) {
            Kernel.update();
        }
    }

    /**
     * Routes one input event by kind; kinds other than 0 and 1 are ignored.
     */
    public static void apply(final int kind, final int position, final boolean pressed) {
        synchronized (Pipeline.class) {
            switch (kind) {
                case 0: {
                    Kernel.handleInput(position, position & 0xFFFF, pressed);
                    break;
                }
                // For a tap, position packs x in the high 16 bits and y in the low 16 bits, so
                // 0x00050003 gives x 5 and y 3. The shift is arithmetic, so a set top bit gives a
                // negative x.
                case 1: {
                    Kernel.handleTap(position >> 16, position & 0xFFFF, pressed);
                    break;
                }
            }
        }
    }

    /**
     * Saves whichever kernel is current, stops this instance's kernel while it is current, then
     * restores the saved one, so stopping one pipeline leaves another's context in place.
     */
    public final void release() {
        synchronized (Pipeline.class) {
            final Kernel currentContext = Kernel.current();
            Kernel.setContext(this.kernel);
            this.kernel.stop();
            Kernel.setContext(currentContext);
        }
    }
}

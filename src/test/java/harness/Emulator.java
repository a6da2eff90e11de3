package harness;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet inside MicroEmulator's headless device, from the project's JAD with some properties changed,
 * the way the host starts it: `--appclassloader system --propertiesjad <jad> --impl FileSystem <class>`.
 */
public final class Emulator {
    public static final File HOME = new File(System.getProperty("user.home"));
    /** MicroEmulator's FileSystem serves the folders under this one as the roots file:///NAME/. */
    public static final File FILESYSTEM = new File(HOME, ".microemulator/filesystem");

    private Emulator() {
    }

    /** The JAD's properties, in order. */
    public static Map<String, String> descriptor() throws IOException {
        Map<String, String> props = new LinkedHashMap<String, String>();
        // The JAD path is relative to the working directory.
        for (String line : new String(read(new File("src/main/jad/jswf.jad")), "UTF-8").split("\n")) {
            int colon = line.indexOf(':');
            // Only the first colon splits, so values such as URLs keep theirs; lines with no key
            // are skipped and trim() drops a '\r'. A repeated key keeps its first place with the
            // last value.
            if (colon > 0) {
                props.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return props;
    }

    /**
     * Writes the descriptor (a null value drops the property) and starts the MIDlet in it, with extra options
     * (e.g. "--rms", "file" in place of Headless's memory RMS: records kept in HOME/.microemulator across starts).
     */
    public static MIDlet start(Map<String, String> props, String midletClass, String... options) throws IOException {
        // Before Headless starts the new player, so an old frame thread cannot tick its Kernel.
        stopFrameThreads();
        new File(FILESYSTEM, "root1").mkdirs();
        // The temporary JAD goes in target, which must exist.
        File jad = File.createTempFile("jswf", ".jad", new File("target"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : props.entrySet()) {
            if (e.getValue() != null) {
                text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
            }
        }
        write(jad, text.toString().getBytes("UTF-8"));
        String[] args = {"--appclassloader", "system", "--propertiesjad", jad.getPath(),
                "--impl", "org.microemu.cldc.file.FileSystem", midletClass};
        // Options go before the emulator's own arguments, so the MIDlet class stays last.
        String[] all = new String[options.length + args.length];
        System.arraycopy(options, 0, all, 0, options.length);
        System.arraycopy(args, 0, all, options.length, args.length);
        Headless.main(all);
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midletClass.equals("com.quadarix.hosts.cldc.JswfStudio")) {
            // the host shows the player's first screen on its event thread: wait for it
            try {
                // Bounded by waitFor's five seconds; an ended MIDlet also ends the wait, its
                // outcome left to the caller.
                waitFor(new Condition() {
                    public boolean holds() {
                        return current(midlet) != null || ended(midlet);
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return midlet;
    }

    /**
     * Stops the frame thread of a player started before in this JVM: on a phone the VM ends with the MIDlet,
     * here it would go on ticking the one current Kernel of the next player.
     */
    private static void stopFrameThreads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof unnamed.FrameThread) {
                ((unnamed.FrameThread) thread).requestStop();
                thread.interrupt();
                try {
                    // At most two seconds per thread; an interrupt of this thread is kept set, not
                    // lost.
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Writes the movie where the JAD's swfFile is looked up first: <filesystem.root>movie.mbs. */
    public static void installMovie(byte[] movie) throws IOException {
        write(new File(FILESYSTEM, "root1/jswf/movie.mbs"), movie);
    }

    /** What the MIDlet shows now. */
    public static Displayable current(MIDlet midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Whether the MIDlet has ended (notifyDestroyed). */
    public static boolean ended(MIDlet midlet) {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** The pixel (0xRRGGBB) at (x, y) of the current game canvas's off-screen buffer. */
    public static int pixel(MIDlet midlet, int x, int y) throws Exception {
        // Reads GameCanvas's private buffer by reflection; throws ClassCastException when the
        // current screen is no GameCanvas.
        Field buffer = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
        buffer.setAccessible(true);
        int[] rgb = new int[1];
        ((Image) buffer.get(current(midlet))).getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte.
        return rgb[0] & 0xFFFFFF;
    }

    /** Waits up to five seconds for the condition. */
    public static boolean waitFor(Condition condition) throws Exception {
        // Polls every 50 ms. Runtime exceptions count as "not yet" only before the deadline: the
        // last check lets them through, and false means the condition never held.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            try {
                if (condition.holds()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // e.g. the screen is not shown yet: ask again
            }
        }
        return condition.holds();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                n += in.read(data, n, data.length - n);
            }
            return data;
        } finally {
            in.close();
        }
    }

    public static void write(File file, byte[] data) throws IOException {
        // Creates missing parent folders first.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}

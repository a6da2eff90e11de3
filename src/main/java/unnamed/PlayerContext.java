/*
 * Connects the player host to the rendering pipeline. It loads a movie, creates the image
 * surfaces, fonts, storage and resource loaders the engine asks for, and forwards key input. load
 * chooses a loader by URL scheme, reads the movie dimensions through Pipeline.fill, asks the host
 * for a matching surface and builds the Pipeline. attach installs the host's script bindings and
 * extra Key constants into the global scope, and setKeyState maps AppConfig key codes onto those
 * same constant values before Pipeline.apply, so the two tables must stay in step.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PlayerContext
{

    private NodeList players;
    private NavigationController host;
    public Pipeline renderer;
    public ScriptBridge globalScope;
    private int width;
    private int height;
    public String currentUrl;
    public boolean loaded;
    private TextCodec loadContext;
    private ResourceLoader loader;
    private static int idCounter = 1;

    public PlayerContext(final NavigationController host) {
        this.players = new NodeList();
        this.host = host;
    }
    
    public final void attach(final ScriptBridge globalScope) {
        this.globalScope = globalScope;
        this.host.installBindings(globalScope);
        registerKeys(globalScope);
    }
    
    private static void registerKeys(final ScriptBridge bridge) {
        final ScriptObject keyObject;
        // Nothing is registered when the scope has no Key object; the values below are the ones
        // setKeyState produces for the device keys.
        if ((keyObject = (ScriptObject)bridge.getValue("Key")) == null) {
            return;
        }
        keyObject.putProperty("SOFT1", new Integer(256), 1);
        keyObject.putProperty("SOFT2", new Integer(512), 1);
        keyObject.putProperty("SENDCALL", new Integer(768), 1);
        keyObject.putProperty("ENDCALL", new Integer(1024), 1);
        keyObject.putProperty("BACK", new Integer(1280), 1);
        keyObject.putProperty("HOMESCREEN", new Integer(1536), 1);
        keyObject.putProperty("VOLUP", new Integer(1792), 1);
        keyObject.putProperty("VOLDN", new Integer(2048), 1);
    }
    
    public final void release() {
        // Pipeline.finish is static; the renderer check only decides whether it runs.
        if (this.renderer != null) {
            Pipeline.finish();
        }
    }
    
    public final GraphicsSurface createSurface(final int mode, final int width, final int height, final boolean keepImage) {
        GraphicsSurface imageSurface = null;
        // Only modes 2 and 4 produce an image surface; any other mode returns null.
        switch (mode) {
            case 2:
            case 4: {
                final Image image;
                if ((image = Image.createImage(width, height)) != null) {
                    imageSurface = new ImageSurface(image, mode, keepImage);
                    break;
                }
                break;
            }
        }
        return imageSurface;
    }
    
    public final GraphicsSurface createSurfaceFromStream(final int mode, final InputStream inputStream, final boolean keepImage) {
        ImageSurface imageSurface = null;
        try {
            Image image;
            if ((image = Image.createImage(inputStream)) == null) {
                return imageSurface;
            }
            imageSurface = new ImageSurface(image, mode, keepImage);
        }
        catch (IOException ex) {
            // On an unreadable stream the error is printed and null is returned, so callers must
            // handle a null surface.
            ex.printStackTrace();
        }
        return imageSurface;
    }
    
    public final GraphicsSurface createSurfaceFromPixels(final int mode, final int[] rgb, final int width, final int height, final boolean processAlpha, final boolean keepImage) {
        ImageSurface imageSurface = null;
        final Image image;
        if ((image = Image.createRGBImage(rgb, width, height, processAlpha)) != null) {
            imageSurface = new ImageSurface(image, mode, keepImage);
        }
        return imageSurface;
    }
    
    public final ByteBuffer createBuffer() {
        return new ByteBuffer();
    }
    
    public final ResourceLoader createLoader(final String url, final byte[] data, final int length) {
        // loadContext is non-null only while load is building its loader, so other calls normally
        // pass a null codec.
        return createLoaderWith(url, data, length, this.loadContext);
    }

    public static ResourceLoader createLoaderWith(final String url, final byte[] data, final int length, final TextCodec drmManager) {
        ResourceLoader result = null;
        if (url.startsWith("http://")) {
            result = new HttpLoader(url, data, length, drmManager);
        }
        else if (url.startsWith("file://")) {
            result = new FileResource(url, data, length, drmManager);
        } else {
            result = new JarResource(url, data, length, drmManager);
        }
        return result;
    }

    public final FontHandle createFont(final String name, final boolean bold, final boolean italic, final int size) {
        return new FontHandle(name, bold, italic, size);
    }
    
    public final RecordStorage createStorage() {
        return new RecordStorage();
    }
    
    public final void startWorker(final int frameDelay) {
        this.host.startWorker(frameDelay);
    }
    
    public final TextSize getDimensions() {
        return new TextSize(this.width, this.height);
    }
    
    /**
     * Writes the message to standard output with a JSWF: prefix and flushes at once.
     */
    public final void log(final String message) {
        System.out.print("JSWF: ");
        System.out.println(message);
        System.out.flush();
    }
    
    // Something changed on the surface: nothing to do here, the frame thread
    // flushes the canvas (PlayerCanvas.refresh) after every frame.
    public final void repaint() {
    }
    
    /**
     * Returns true only when a new Pipeline was built. A repeat load of the URL held by the
     * retained loader skips loading, and a zero-length streaming response records currentUrl
     * without building a renderer.
     */
    public final boolean load(final String url, final TextCodec loadContext) {
        boolean loaded = false;
        this.currentUrl = null;
        if (this.loader != null && this.loader.getName().compareTo(url) == 0) {
            this.loaded = false;
        }
        else {
            // The codec is set only around createLoader so that it reaches this loader and is not
            // picked up by later createLoader calls.
            this.loadContext = loadContext;
            this.loader = this.createLoader(url, null, 0);
            this.loadContext = null;
            this.loader.load();
            // A zero-length streaming loader counts as loaded: its URL is remembered and the
            // loader is kept, so a later load of the same URL takes the first branch.
            this.loaded = (this.loader.getLength() == 0 && this.loader.isStreaming());
        }
        if (this.loaded) {
            this.currentUrl = url;
        }
        else if (this.loader.getLength() > 0) {
            final MovieInfo dimensions = new MovieInfo();
            // Dimensions start at zero so that only what Pipeline.fill sets is used.
            dimensions.height = 0;
            dimensions.width = 0;
            if (Pipeline.fill(this.loader, dimensions)) {
                this.width = dimensions.width;
                this.height = dimensions.height;
                final GraphicsSurface surface;
                // The host supplies a surface for the movie's pixel size; it is cleared to colour
                // 0 before a Pipeline sized in twips is created on it.
                if ((surface = this.host.lookup(this.width, this.height)) != null) {
                    surface.fillRect(0, 0, this.width, this.height, 0);
                    this.renderer = new Pipeline(this, this.loader, IntMath.pixelsToTwips(this.width), IntMath.pixelsToTwips(this.height), surface);
                    loaded = true;
                    Pipeline.finish();
                }
            }
            // Once data was present the loader is dropped, whether or not parsing succeeded.
            this.loader = null;
        }
        return loaded;
    }
    
    public final void disposeHost() {
        this.host.stopWorker();
    }
    
    public final void registerPlayer(final StreamPlayer player) {
        // Duplicates are ignored: a player is added only when find does not already locate it.
        if (this.players.find(player) == null) {
            this.players.add(player);
        }
    }
    
    public final ScriptBridge getScope() {
        return this.globalScope;
    }
    
    /**
     * Order: stop the worker, drain the HTTP loader pool, then exit the application.
     */
    public final void shutdown() {
        this.disposeHost();
        HttpLoader.drainPool();
        this.host.exitApp();
    }
    
    public final void setKeyState(final int kind, int position, final boolean pressed) {
        final int keyCode = position;
        // Only kind 0 is remapped. A device code equal to an AppConfig.keyCodes entry becomes a
        // script key value; for example, keyCodes[2] maps to 37 and keyCodes[6] to 13. When two
        // entries share a code the earlier test wins, so keyCodes[6] beats keyCodes[4] and
        // keyCodes[5]. Unmatched codes and all other kinds pass through unchanged.
        if (kind == 0) {
            if (keyCode == AppConfig.keyCodes[0]) {
                position = 256;
            }
            else if (keyCode == AppConfig.keyCodes[1]) {
                position = 512;
            }
            else if (keyCode == AppConfig.keyCodes[2]) {
                position = 37;
            }
            else if (keyCode == AppConfig.keyCodes[3]) {
                position = 39;
            }
            else if (keyCode == AppConfig.keyCodes[6]) {
                position = 13;
            }
            else if (keyCode == AppConfig.keyCodes[4]) {
                position = 38;
            }
            else if (keyCode == AppConfig.keyCodes[5]) {
                position = 40;
            }
            else if (keyCode == AppConfig.keyCodes[7]) {
                position = 1280;
            }
            else if (keyCode == AppConfig.keyCodes[8]) {
                position = 1024;
            }
            else if (keyCode == AppConfig.keyCodes[9]) {
                position = 1536;
            }
            else if (keyCode == AppConfig.keyCodes[10]) {
                position = 768;
            }
            else if (keyCode == AppConfig.keyCodes[11]) {
                position = 2048;
            }
            else if (keyCode == AppConfig.keyCodes[12]) {
                position = 1792;
            }
        }
        // Input that arrives before a renderer exists is dropped.
        if (this.renderer != null) {
            Pipeline.apply(kind, position, pressed);
        }
    }
    
    /**
     * Ticks the pipeline whether or not a renderer has been built.
     */
    public final void flushRenderer() {
        Pipeline.tick();
    }
}

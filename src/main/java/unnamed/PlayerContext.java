package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PlayerContext
{

    private NodeList cache;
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
        this.cache = new NodeList();
        this.host = host;
    }
    
    public final void attach(final ScriptBridge globalScope) {
        this.globalScope = globalScope;
        this.host.installBindings(globalScope);
        registerKeys(globalScope);
    }
    
    private static void registerKeys(final ScriptBridge cx) {
        final ScriptObject scriptObject;
        if ((scriptObject = (ScriptObject)cx.getValue("Key")) == null) {
            return;
        }
        scriptObject.putProperty("SOFT1", new Integer(256), 1);
        scriptObject.putProperty("SOFT2", new Integer(512), 1);
        scriptObject.putProperty("SENDCALL", new Integer(768), 1);
        scriptObject.putProperty("ENDCALL", new Integer(1024), 1);
        scriptObject.putProperty("BACK", new Integer(1280), 1);
        scriptObject.putProperty("HOMESCREEN", new Integer(1536), 1);
        scriptObject.putProperty("VOLUP", new Integer(1792), 1);
        scriptObject.putProperty("VOLDN", new Integer(2048), 1);
    }
    
    public final void release() {
        if (this.renderer != null) {
            Pipeline.finish();
        }
    }
    
    public final GraphicsSurface createSurface(final int n, final int n2, final int n3, final boolean b) {
        GraphicsSurface imageSurface = null;
        switch (n) {
            case 2:
            case 4: {
                final Image image;
                if ((image = Image.createImage(n2, n3)) != null) {
                    imageSurface = new ImageSurface(image, n, b);
                    break;
                }
                break;
            }
        }
        return imageSurface;
    }
    
    public final GraphicsSurface createSurfaceFromStream(final int n, final InputStream inputStream, final boolean b) {
        ImageSurface imageSurface = null;
        try {
            Image image;
            if ((image = Image.createImage(inputStream)) == null) {
                return imageSurface;
            }
            imageSurface = new ImageSurface(image, n, b);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return imageSurface;
    }
    
    public final GraphicsSurface createSurfaceFromPixels(final int n, final int[] array, final int n2, final int n3, final boolean b, final boolean b2) {
        ImageSurface imageSurface = null;
        final Image image;
        if ((image = Image.createRGBImage(array, n2, n3, b)) != null) {
            imageSurface = new ImageSurface(image, n, b2);
        }
        return imageSurface;
    }
    
    public final ByteBuffer createBuffer() {
        return new ByteBuffer();
    }
    
    public final ResourceLoader createLoader(final String s, final byte[] array, final int n) {
        return createLoaderWith(s, array, n, this.loadContext);
    }

    public static ResourceLoader createLoaderWith(final String s, final byte[] b, final int n, final TextCodec drmManager) {
        ResourceLoader result = null;
        if (s.startsWith("http://")) {
            result = new HttpLoader(s, b, n, drmManager);
        }
        else if (s.startsWith("file://")) {
            result = new FileResource(s, b, n, drmManager);
        } else {
            result = new ResourceImage(s, b, n, drmManager);
        }
        return result;
    }

    public final FontHandle createRequest(final String s, final boolean b, final boolean b2, final int n) {
        return new FontHandle(s, b, b2, n);
    }
    
    public final RecordStorage createContext() {
        return new RecordStorage();
    }
    
    public final void setQuality(final int n) {
        this.host.startWorker(n);
    }
    
    public final TextSize getDimensions() {
        return new TextSize(this.width, this.height);
    }
    
    public final void log(final String s) {
        System.out.print("JSWF: ");
        System.out.println(s);
        System.out.flush();
    }
    
    // Something changed on the surface: nothing to do here, the frame thread
    // flushes the canvas (VideoCanvas2.refresh) after every frame.
    public final void repaint() {
    }
    
    public final boolean load(final String s, final TextCodec loadContext) {
        boolean loaded = false;
        this.currentUrl = null;
        if (this.loader != null && this.loader.getName2().compareTo(s) == 0) {
            this.loaded = false;
        }
        else {
            this.loadContext = loadContext;
            this.loader = this.createLoader(s, null, 0);
            this.loadContext = null;
            this.loader.load();
            this.loaded = (this.loader.getLength() == 0 && this.loader.isStreaming());
        }
        if (this.loaded) {
            this.currentUrl = s;
        }
        else if (this.loader.getLength() > 0) {
            final MovieInfo dimensions = new MovieInfo();
            dimensions.height = 0;
            dimensions.width = 0;
            if (Pipeline.fill(this.loader, dimensions)) {
                this.width = dimensions.width;
                this.height = dimensions.height;
                final GraphicsSurface lookup;
                if ((lookup = this.host.lookup(this.width, this.height)) != null) {
                    lookup.fillRect(0, 0, this.width, this.height, 0);
                    this.renderer = new Pipeline(this, this.loader, IntMath.pixelsToTwips(this.width), IntMath.pixelsToTwips(this.height), lookup);
                    loaded = true;
                    Pipeline.finish();
                }
            }
            this.loader = null;
        }
        return loaded;
    }
    
    public final void disposeHost() {
        this.host.stopWorker();
    }
    
    public final void registerClass(final Player2 player2) {
        if (this.cache.find(player2) == null) {
            this.cache.add(player2);
        }
    }
    
    public final ScriptBridge getScope() {
        return this.globalScope;
    }
    
    public final void shutdown() {
        this.disposeHost();
        HttpLoader.drainPool();
        this.host.exitApp();
    }
    
    public final void setKeyState(final int n, int n2, final boolean b) {
        final int n3 = n2;
        if (n == 0) {
            if (n3 == AppConfig.keyCodes[0]) {
                n2 = 256;
            }
            else if (n3 == AppConfig.keyCodes[1]) {
                n2 = 512;
            }
            else if (n3 == AppConfig.keyCodes[2]) {
                n2 = 37;
            }
            else if (n3 == AppConfig.keyCodes[3]) {
                n2 = 39;
            }
            else if (n3 == AppConfig.keyCodes[6]) {
                n2 = 13;
            }
            else if (n3 == AppConfig.keyCodes[4]) {
                n2 = 38;
            }
            else if (n3 == AppConfig.keyCodes[5]) {
                n2 = 40;
            }
            else if (n3 == AppConfig.keyCodes[7]) {
                n2 = 1280;
            }
            else if (n3 == AppConfig.keyCodes[8]) {
                n2 = 1024;
            }
            else if (n3 == AppConfig.keyCodes[9]) {
                n2 = 1536;
            }
            else if (n3 == AppConfig.keyCodes[10]) {
                n2 = 768;
            }
            else if (n3 == AppConfig.keyCodes[11]) {
                n2 = 2048;
            }
            else if (n3 == AppConfig.keyCodes[12]) {
                n2 = 1792;
            }
        }
        if (this.renderer != null) {
            Pipeline.apply(n, n2, b);
        }
    }
    
    public final void flushRenderer() {
        Pipeline.reset();
    }
}

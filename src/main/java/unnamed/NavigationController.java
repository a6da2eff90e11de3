package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * NavigationController handles loading content, following links,
 * downloading pending content and running the frame thread.
 */

public final class NavigationController implements DrmListener {
  private MainController owner;
  public final MediaController loader;
  private boolean loaded = false;
  private TextCodec currentRequest;
  private String pendingUrl;
  public FrameThread worker = new FrameThread();

  /**
   * Constructs the controller and its media loader.
   */

  public NavigationController(MainController app) {
    this.owner = app;
    this.loader = new MediaController(this);
  }

  /**
   * Calls start on the provided frame thread object.
   */

  public final void startWorker(int delay) {
    // Owner and delay are set before start so the thread sees them from its first run.
    worker.owner = this;
    worker.frameDelay = delay;
    worker.start();
  }

  public final GraphicsSurface lookup(int width, int height) {
    return getDocument().createPainter(width, height);
  }

  /**
   * Stops the frame thread.
   */

  public final void stopWorker() {
    worker.requestStop();
  }

  /**
   * Renders if content is loaded, otherwise does nothing.
   */

  public final void updateIfLoaded() {
    // Nothing is rendered until load() has returned true.
    if (loaded) {
      loader.handleCommand(0L);
    }
  }

  /**
   * Clears the current request, flushes the loader and opens the
   * specified location.
   * 
   * @param location the location to open
   */

  private void openLocation(String location) {
    // The request is cleared and the loader flushed before the MIDlet opens the new location.
    clearRequest();
        
    if (loader != null) {
      loader.flush();
    }

    owner.midlet.loadSwf(location);
  }

  /**
   * Loads the specified location. When it is loaded, the document is
   * cleared and refreshed.
   * 
   * @param locationRef the location to load from
   * @return whether the content was loaded
   */

  public final boolean load(String locationRef) {
    // A new TextCodec is made for every load and kept in currentRequest, which the DRM dialog and
    // onFinished read.
    currentRequest = new TextCodec(locationRef);

    loaded = loader.load(locationRef, currentRequest);
    
    if (loaded) {
      PlayerCanvas document = getDocument();
      document.clearBackground();
      document.refresh();
    }

    // This depends on the engine's own flag, not on the value load() returned.
    if (loader.engine.loaded) {
      DrmStateMachine drmDialog = new DrmStateMachine(owner.midlet, this, currentRequest);
      drmDialog.start3();
    } else {
      clearRequest();
    }
    
    return loaded;
  }
  
  // Returns the document instance
  
  public final PlayerCanvas getDocument() {
    return owner.renderer;
  }

  /**
   * Asks the MIDlet to exit.
   */

  public final void exitApp() {
    owner.midlet.shutdown();
  }

  /**
   * Clears the current request and flushes the loader. Without a pending
   * location the engine reloads its previous content; otherwise the
   * pending location is downloaded into the file system root.
   */

  public final void restart() {
    clearRequest();
    // This drops the VM bridge that installBindings gave the renderer.
    owner.renderer.appletHandler = null;
    loader.flush();

    // Without a pending URL the engine is shut down and nothing is downloaded.
    if (pendingUrl == null) {
      loader.engine.shutdown();
      return;
    }
    
    // Download the pending location

    String lastSection = pendingUrl.substring(pendingUrl.lastIndexOf('/') + 1);
    String fullpath = new StringBuffer().append(AppConfig.fileSystemRoot).append(lastSection).toString();
    UpdateDialog dialog = new UpdateDialog(owner.midlet, pendingUrl, fullpath, loader.engine);
    dialog.startUpdate();
    // This is cleared after the dialog starts, so a later restart without a new scheduleLoad only
    // shuts the engine down.
    pendingUrl = null;
  }

  /**
   * Installs the native modules into the specified scope.
   */

  public final void installBindings(ScriptBridge languageScope) {
    Display display = owner.display;

    TimerScheduler timers = new TimerScheduler();

    if (VibrationModule.isSupported()) {
      bindModule(languageScope, languageScope,  new VibrationModule(timers, display));
    }

    VmBridge vmBridge = new VmBridge(this);
    bindModule(languageScope, languageScope, vmBridge);

    // The renderer keeps a reference to the VM bridge

    owner.renderer.appletHandler = vmBridge;

    bindModule(languageScope, languageScope,  new VideoStreamClass(loader.engine, getDocument()));
    bindModule(languageScope, languageScope, new VideoWindowType());
    bindModule(languageScope, languageScope, new PowerService());
    bindModule(languageScope, languageScope, new NetworkModule());

    // The launch module is installed into the System object

    ScriptBridge system = new ScriptBridge((ScriptObject)languageScope.getValue("System"));
    NativeClassBase runtime = new LaunchFunction(this);
    bindModule(languageScope, system, runtime);

    bindModule(languageScope, languageScope, new FileReferenceClass(loader.engine.globalScope));
  }

  private static void bindModule(ScriptBridge languageScopeObject, ScriptBridge languageScope, NativeClassBase nativeLibrary) {
    HostClass classObject = new HostClass(nativeLibrary);
    // Modules are keyed by getClassName, so a second module with the same name replaces the first.
    languageScope.setValue(nativeLibrary.getClassName(), classObject);
  }

  /**
   * Clears the current request and shuts down host resources, then either
   * reopens the engine's location or exits.
   */

  public final void onFinished() {
    // A prior load must have set currentRequest, because it is dereferenced just below.
    String url = loader.engine.currentUrl;

    // Reopen only if the current request holds content

    boolean resumePreviousMovie = (currentRequest.getKeyData() != null && currentRequest.getDataLength() > 0);
       
    // This must come after the content check, because clearRequest nulls currentRequest.
    clearRequest();
    HostManager.shutdown();
     
    if (resumePreviousMovie) {
      getDocument().showDisplay();
      owner.midlet.loadSwf(url);
    } else {
      owner.midlet.shutdown();
    }
  }
  
  /**
   * Handles navigation to the specified URL. Descriptors and WML pages are
   * handed to the platform, local player content is opened directly,
   * remote player content is scheduled for download, and anything else is
   * handed to the platform.
   * 
   * @return whether the URL was handled
   */
  
  public final boolean handleUrl(String navigateURL) throws Exception {
    boolean handled = false;
    int urlLength = navigateURL.length();

    // URLs of four characters or fewer are not handled, and false is returned.
    if (urlLength > 4) {
      String suffix = navigateURL.substring(urlLength - 4).toLowerCase();
      String scheme = navigateURL.substring(0, Math.min(7, urlLength)).toLowerCase();

      // Determine whether the content is played by this player

      boolean isLocal = (suffix.equals(".mbs") || suffix.equals(".mbf") ||
        suffix.equals(".swf")) ? true: false;

      // After the platform request the MIDlet is destroyed.
      if (suffix.equals(".jad") || suffix.equals(".wml")) {
        handled = true;
        MIDlet app = owner.midlet;
        app.platformRequest(navigateURL);
        app.notifyDestroyed();
      } else if ((scheme.equals("file://") || navigateURL.charAt(0) == '/') && isLocal) {
        // A local file is opened directly
        handled = true;
        openLocation(navigateURL);
      }

      // Remote player content is downloaded first
      else if (isLocal) {
        // Only the URL is recorded here. handled stays false, and the download waits for
        // restart().
        scheduleLoad(navigateURL);
      }

      else {
        handled = true;

        // Content that can be handled by the platform:
           
        MIDlet app = owner.midlet;
        app.platformRequest(navigateURL);
        app.notifyDestroyed();
      }
    }
        
    return handled;
  }
  
  /**
   * Stores the location that restart() will download.
   * 
   * @param resource the location to download
   */
    
  private void scheduleLoad(String resource) {
    // The write is made under the Pipeline class lock, not under this object's lock.
    synchronized (Pipeline.class) {
      pendingUrl = resource;
    }
  }

  private void clearRequest() {
    currentRequest = null;
  }
}

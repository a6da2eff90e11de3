package unnamed;

import java.util.Hashtable;

/**
 * The root movie clip (_root, _level0) and the player of one movie: it loads
 * the timeline, starts the frame thread, advances the clips each frame, polls
 * the playback listeners (timers, caret, XML, sockets), routes keys and the
 * pointer, keeps the stage layout and draws the changed regions.
 */
public final class Scene extends SpriteInstance {
    private ScriptObject clipProto;
    private int stageWidth;
    private int stageHeight;
    private GraphicsSurface surface;
    private StageLayout layout;
    private Transform stageTransform;
    private Rect viewRect;
    private NodeList listeners;
    private Hashtable fonts;
    private int frameDelay;
    private boolean highQuality;
    private boolean forceRedraw;

    public Scene(ScriptObject proto, int width, int height) {
        // The root sits at depth -16384 with an empty name.
        super(proto, new Timeline(), -16384, 0, "", null, Transform.IDENTITY, ColorTransform.getInstance(), true);
        this.clipProto = proto;
        this.stageWidth = width;
        this.stageHeight = height;
        this.layout = new StageLayout(width, height);
        this.stageTransform = Transform.IDENTITY;
        this.viewRect = new Rect();
        this.listeners = new NodeList();
        this.fonts = new Hashtable();
        this.highQuality = true;
        this.ensureRenderer();
    }

    // loadMovie into _level0: a fresh root on the same surface and listeners
    public Scene(Scene previous) {
        this(previous.clipProto, previous.stageWidth, previous.stageHeight);
        // The listener list is the same object as the previous root's, so both see later
        // additions.
        this.surface = previous.surface;
        this.listeners = previous.listeners;
        this.frameDelay = previous.frameDelay;
        this.highQuality = previous.highQuality;
    }

    public final void load(ResourceLoader loader, GraphicsSurface target) {
        // A null target is only valid when a surface was copied from a previous Scene.
        if (target != null) {
            this.surface = target;
        }

        // stage: device size, SetBackgroundColor (tag 9), frame rate
        SwfTagReader header = new SwfTagReader(loader.getBytes(), false, true);
        int fps = header.frameRate;
        // Clamping avoids division by zero; for example, 12 fps gives 1000 / 12 = 83 ms per frame.
        if (fps < 1) {
            fps = 1;
        }
        this.frameDelay = 1000 / fps;
        this.layout.parseColor(header);
        this.viewRect = new Rect(0, 0, IntMath.pixelsToTwips(this.surface.getWidth()), IntMath.pixelsToTwips(this.surface.getHeight()));
        // The view size has to be set before updateStageTransform, which computes the layout.
        this.layout.setViewSize(this.viewRect.getWidth(), this.viewRect.getHeight());
        this.renderer.getSpriteNode().setSprite(this.surface, this.viewRect);
        this.renderContext.setClip(this.viewRect);
        this.updateStageTransform();
        Kernel.getSession().stage.updateSettings(this.layout);

        // timeline: parse, show frame 0, start playing (onLoad follows)
        this.attachLoader(loader);
        this.gotoPendingFrame();
        this.processConstruct();

        // The frame worker starts only after the first frame is set up.
        Kernel.getRenderer().startWorker(this.frameDelay);
    }

    // present the loaded movie at once: run what load queued and draw it
    public final void finish() {
        this.processEvents(false);
        this.drawFrame();
    }

    public final void tick() {
        // the loop guard counts this frame's jumps only
        Kernel.getRegistry().reset();
        DisplayObject.flushAdvanceList();
        this.processEvents(true);

        long now = System.currentTimeMillis();
        // All listeners get the same timestamp; null entries are skipped, and the iterator is
        // released after the loop.
        NodeListIterator it = this.listeners.newIterator();
        while (it.hasNext()) {
            PlaybackListener listener;
            if ((listener = (PlaybackListener)it.next()) != null) {
                listener.onFrame(now);
            }
        }
        it.release();

        // Drawn after the listeners, so their changes show in this frame.
        this.drawFrame();
    }

    public final void release() {
        this.unloadChildren(false);
        this.markRemoved();
        this.renderer.getSpriteNode().takeSprite();
        this.fonts.clear();
    }

    public final boolean handleKey(int keyCode, int charCode, boolean pressed, FocusableWidget focus) {
        boolean handled = this.hitTest(keyCode, charCode, pressed, focus);
        // Focus handling runs only if hitTest did not take the key.
        if (!handled && focus != null) {
            TextEditor editor;
            if (focus.element instanceof ButtonTagHandler) {
                // Select on the focused button: its on(press) / on(release) actions, in its parent
                if (keyCode == 13) {
                    ((ButtonInstance)focus).select(pressed);
                    handled = true;
                }
            } else if ((editor = TextEditor.getInstance()).view == focus) {
                handled = pressed ? editor.onKeyPressed(keyCode, charCode) : editor.onKeyReleased(keyCode);
            }
        }

        return handled;
    }

    // after an input event: run the handlers it queued
    public final void setDirty(boolean enterFrame) {
        this.processEvents(enterFrame);
    }

    public final void redraw(boolean enterFrame) {
        this.processEvents(enterFrame);
    }

    // pointer moved / pressed / released: clip events mouseMove, mouseDown, mouseUp
    public final void mouseMoved() {
        this.onStart();
    }

    public final void mousePressed() {
        this.onUpdate();
    }

    public final void mouseReleased() {
        this.onReset();
    }

    public final void addListener(PlaybackListener listener) {
        if (this.listeners.find(listener) == null) {
            this.listeners.add(listener);
            listener.onAdded(this.frameDelay);
        }
    }

    public final void register(PlaybackListener listener) {
        this.addListener(listener);
    }

    public final void removeListener(PlaybackListener listener) {
        this.listeners.remove(listener);
    }

    public final void registerFont(FontCharacter font, MovieDefinition parser) {
        // Stored under name plus style, and under the bare name only for the first font of that
        // name, which findFont falls back to.
        this.fonts.put(fontKey(font.fontName, font.isBold(), font.isItalic()), font);
        if (this.fonts.get(font.fontName) == null) {
            this.fonts.put(font.fontName, font);
        }
    }

    public final FontCharacter findFont(String name, boolean bold, boolean italic) {
        FontCharacter font;
        if ((font = (FontCharacter)this.fonts.get(fontKey(name, bold, italic))) == null) {
            font = (FontCharacter)this.fonts.get(name);
        }

        return font;
    }

    public final String getPath() {
        return this.timeline.title();
    }

    public final Transform getStageTransform() {
        return this.stageTransform;
    }

    public final void applyLayout(StageLayout settings) {
        this.layout.setScaleMode(settings.scaleMode);
        this.layout.setAlignment(settings.verticalAlign, settings.horizontalAlign);
        this.layout.setVisible(settings.visible);
        this.layout.setBackgroundColor(settings.backgroundColor);
        this.updateStageTransform();
    }

    public final boolean isHighQuality() {
        return this.highQuality;
    }

    public final void setHighQuality(boolean high) {
        // Only a real change forces a full redraw.
        if (high != this.highQuality) {
            this.highQuality = high;
            this.forceRedraw = true;
        }
    }

    public final void clearGraphicBuffers() {
        this.propagateFlags(true, false);
    }

    public final void clearSoundBuffers() {
        this.propagateFlags(false, true);
    }

    // the stage background: SetBackgroundColor or Stage.backgroundColor
    public final void renderBackground(RenderSink sink, PooledState state) {
        if (this.layout.visible) {
            this.layout.paint(sink, state);
        } else {
            super.renderBackground(sink, state);
        }
    }

    /**
     * Sprites step first; the callbacks they queue run afterwards.
     */
    private void processEvents(boolean enterFrame) {
        SpriteInstance.stepAll(enterFrame);
        CallbackQueue.getInstance().runAll();
    }

    private void updateStageTransform() {
        this.stageTransform = this.layout.computeLayout();
        this.renderContext.setMatrix(this.stageTransform);
        // A new stage transform invalidates everything already drawn.
        this.forceRedraw = true;
    }

    private void drawFrame() {
        SpriteNode node = this.renderer.getSpriteNode();
        if (this.forceRedraw) {
            this.forceRedraw = false;
            // The whole view is marked dirty so the forced render repaints all of it.
            node.markDirtyRegion(this.viewRect, false, true);
            this.render(this.renderContext, node, true);
        } else {
            this.render(this.renderContext, node, false);
        }

        // The cache is updated only when a sprite exists and regions were marked.
        if (node.hasSprite() && node.hasRegions()) {
            this.renderToCache(this.renderContext, false, true);
        }
    }

    private static String fontKey(String name, boolean bold, boolean italic) {
        // The '\0' separates the name from the style letters, e.g. "Arial\0b-" for bold, not
        // italic.
        return new StringBuffer(name).append('\0').append(bold ? 'b' : '-').append(italic ? 'i' : '-').toString();
    }
}

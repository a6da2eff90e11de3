package unnamed;

public class SpriteInstance extends FocusableWidget {
	   private static HashedLabel[] movieMembers;
	   public FunctionTable members;
	   public Timeline timeline;
	   private ClipDrawing drawing;
	   public SoundTagHandler sound;
	   private ListenerRegistry listener;
	   public PooledState renderContext;
	   public RenderSink renderer;
	   public String instanceName;
	   private DisplayList children;
	   private short currentFrame;
	   private short pendingFrame;
	   private Rect bounds;
	
	   public final FunctionTable getSlots() {
	      if(this.members == null) {
	         // Built on first use and then reused. It combines this class's table with the
	         // inherited slots.
	         this.members = new FunctionTable(movieMembers, super.getSlots(), this);
	      }
	
	      return this.members;
	   }
	
	   public SpriteInstance(ScriptObject owner, Timeline timeline, int newDepth, int clipDepth, String newName, ListenerRegistry listener, Transform newTransform, ColorTransform colorTransform, boolean enableFlag) {
	      super(owner, timeline, newName, newDepth, clipDepth, newTransform, colorTransform);
	      this.instanceName = "";
	      this.children = new DisplayList();
	      // No frame is entered yet. The first gotoFrame then attaches frame entries starting at
	      // 0.
	      this.currentFrame = -1;
	      this.bounds = new Rect();
	      this.children.reset();
	      this.timeline = timeline;
	      this.flags = BitMask.mergeBits(this.flags, 131072, enableFlag);
	      this.listener = listener;
	      // tabChildren (1048576) starts out set.
	      this.flags |= 1048576;
	   }
	
	   public SpriteInstance(SpriteInstance source, boolean copyState, Timeline timeline, boolean enableFlag) {
	      super(Kernel.getSession().movieClipPrototype, timeline, source.name, source.depth, source.clipDepth, source.transform, ColorTransform.getInstance());
	      this.instanceName = "";
	      this.children = new DisplayList();
	      this.currentFrame = -1;
	      this.bounds = new Rect();
	      this.children.reset();
	      this.timeline = timeline;
	      this.flags = BitMask.mergeBits(this.flags, 131072, enableFlag);
	      // The listener is always shared with the source, whatever copyState says.
	      this.listener = source.listener;
	      this.flags |= 1048576;
	      if(copyState) {
	         this.copyVisibilityFrom(source);
	         this.copyEnabled(source);
	         this.copyTabIndex(source);
	         this.copyTabEnabled(source);
	         // -1310721 is ~1310720, which is 1048576 | 262144. Only the tabChildren and
	         // focusEnabled bits are taken from the source.
	         this.flags = this.flags & -1310721 | source.flags & 1310720;
	      }
	
	   }
	
	   public final void setParent(SpriteInstance parent) {
	      super.setParent(parent);
	   }
	
	   public final void destroy() {
	      // The renderer is released only while the clip still has a parent.
	      if(super.parentClip != null) {
	         this.releaseRenderer();
	      }
	
	      super.destroy();
	   }
	
	   public final boolean processConstruct() {
	      // 4194304 is set by constructClip, so construction runs at most once.
	      if((this.flags & 4194304) == 0 && !this.isRemoved()) {
	         if(this.isQueuedUnload()) {
	            // A clip queued to unload before it was constructed is torn down here instead of
	            // being constructed.
	            this.unloadChildren(false);
	         } else {
	            this.constructClip();
	         }
	      }
	
	      return false;
	   }
	
	   public final boolean processUnload() {
	      this.unloadChildren(true);
	      return false;
	   }
	
	   public final boolean processLoadEvent() {
	      boolean firstLoad;
	      // 16777216 is set through setInitialized. The load callback and listener event are sent
	      // only while it is clear. Once it is set, the result is true unless an unload event is
	      // queued.
	      if(firstLoad = (this.flags & 16777216) == 0) {
	         if(this.listener != null) {
	            this.listener.postEvent(this, 1);
	         }
	
	         CallbackQueue.getInstance().enqueue(new LoadEventTask(this));
	      }
	
	      return !firstLoad && !this.isQueuedUnloadEvent();
	   }
	
	   public final boolean processUnloadEvent() {
	      boolean handled = false;
	      // While a load event is still queued, nothing is sent and true is returned.
	      if(!this.isQueuedLoadEvent()) {
	         // An initialized clip has its pending load cancelled before the unload callback is
	         // queued.
	         if((this.flags & 16777216) != 0) {
	            Kernel.getLoadQueue().cancel(this);
	         }
	
	         handled = true;
	         if(this.listener != null) {
	            this.listener.postEvent(this, 4);
	         }
	
	         CallbackQueue.getInstance().enqueue(new CleanupTask(this));
	      }
	
	      return !handled;
	   }
	
	   public final boolean processEnterFrame() {
	      boolean active;
	      if(active = !this.isQueuedUnload() && !this.isQueuedUnloadEvent() && !this.isRemoved()) {
	         this.postStringEvent("onEnterFrame");
	         if(this.listener != null) {
	            this.listener.postEvent(this, 2);
	         }
	      }
	
	      return active;
	   }
	
	   public final boolean processFrameActions() {
	      this.timeline.detachEntry(this, this.currentFrame);
	      return false;
	   }
	
	   public final boolean processAdvance() {
	      boolean playing;
	      if(playing = !this.isRemoved() && !this.isQueuedUnloadEvent() && (this.flags & 67108864) != 0) {
	         this.advanceFrame();
	         // 12582912 is 4194304 | 8388608, so the jump happens only on a clip that is both
	         // constructed and loaded. It is skipped when the frame did not change, for example on
	         // a 1-frame timeline.
	         if((this.flags & 12582912) == 12582912 && this.pendingFrame != this.currentFrame) {
	            this.gotoPendingFrame();
	         }
	      }
	
	      return playing;
	   }
	
	   public final void render(PooledState state, SpriteNode node, boolean force) {
	      // The node's previous visibility is restored at the end of render.
	      boolean wasVisible = node.orVisible(this.isDirty());
	      PooledState local;
	      (local = Factories.pushStateFrom(state)).concatMatrix(this.transform);
	      local.setLocked(this.isVisible(false));
	      Transform region;
	      if(this.renderer != null && this.renderer.getSpriteNode() != node) {
	         Transform cachedRegion = this.renderContext.matrix;
	         region = local.matrix;
	         // The translation is snapped to whole pixels before comparing with the cached matrix,
	         // so sub-pixel moves do not count as movement.
	         region.setTranslation(IntMath.roundToPixel(region.translateX), IntMath.roundToPixel(region.translateY));
	         int dx = region.translateX - cachedRegion.translateX;
	         int dy = region.translateY - cachedRegion.translateY;
	         boolean sameScale = cachedRegion.equalsScale(region);
	         this.renderContext.clearClip();
	         this.renderContext.setMatrix(region);
	         SpriteNode cacheNode = this.renderer.getSpriteNode();
	         cacheNode.setParent(node);
	         // With an unchanged scale the cached node is only shifted by (dx, dy), for example 40
	         // and -20 twips. The offset is reset to ORIGIN after the pass, so it never carries
	         // over to the next frame.
	         if(sameScale) {
	            cacheNode.offset = PairPacker.pack(dx, dy);
	            cacheNode.commitOffset();
	         }
	
	         this.renderChildren(this.renderContext, cacheNode, force);
	         cacheNode.setParent(null);
	         if(sameScale) {
	            cacheNode.offset = PairPacker.ORIGIN;
	         }
	
	         Rect twipsRegion = IntMath.expandToPixels(this.dirtyRegion);
	         cacheNode.release();
	         if(!cacheNode.hasSprite()) {
	            // A new cache sprite is made from the dirty region grown to whole pixels. The
	            // check below requires the cache matrix to match the current one at that point.
	            cacheNode.loadSprite(3, twipsRegion);
	            Assertions.check(this.renderContext.matrix.equals(local.matrix), SpriteInstance.class.getName());
	         }
	
	         // The clip's contents are drawn into the cache only when a sprite exists and it has
	         // regions to refresh.
	         if(cacheNode.hasSprite() && cacheNode.hasRegions()) {
	            this.renderToCache(local, false, false);
	         }
	      } else {
	         this.renderChildren(local, node, force);
	      }
	
	      node.setVisible(wasVisible);
	      local.recycle();
	   }
	
	   public final void setOnSetFocus(FocusableWidget other) {
	      this.postStringEvent("onRollOver");
	      if(this.listener != null) {
	         this.listener.postEvent(this, 8192);
	      }
	
	      super.setOnSetFocus(other);
	   }
	
	   public final void setOnKillFocus(FocusableWidget other) {
	      this.postStringEvent("onRollOut");
	      if(this.listener != null) {
	         this.listener.postEvent(this, 16384);
	      }
	
	      super.setOnKillFocus(other);
	   }
	
	   public final void draw(RenderSink sink, PooledState state) {
	      PooledState local = Factories.pushStateFrom(state);
	      // When the cached bitmap was drawn, the clip's transform is not concatenated and the
	      // contents are not redrawn.
	      if(this.isVisible(false) && !this.drawCachedBitmap(sink, local)) {
	         local.concatMatrix(this.transform);
	         this.renderContents(sink, local);
	      }
	
	      local.recycle();
	   }
	
	   public boolean hitTest(int keyCode, int charCode, boolean pressed, DisplayObject focus) {
	      boolean handled = false;
	      if(this == focus) {
	         this.postStringEvent(pressed?"onKeyDown":"onKeyUp");
	      }
	
	      if(this.listener != null) {
	         this.listener.postEvent(this, pressed?64:128);
	      }
	
	      DisplayList.Cursor it = this.children.iterate();
	
	      while(!it.atEnd()) {
	         // Every child gets the key, even after one has handled it. The result is true if any
	         // child did.
	         if(it.next().hitTest(keyCode, charCode, pressed, focus)) {
	            handled = true;
	         }
	      }
	
	      return handled;
	   }
	
	   public final void onInserted() {
	      this.queueConstruct();
	   }
	
	   public final void unload() {
	      Object handler;
	      if((handler = this.getProperty("onUnload", true)) == null && this.listener == null) {
	         // nothing to call: unloaded at once (unloadChildren detaches it from its parent)
	         this.unloadChildren(false);
	      } else {
	         this.queueUnload();
	      }

	   }
	
	   public final void onStart() {
	      if(this.listener != null) {
	         this.listener.postEvent(this, 8);
	      }
	
	      DisplayList.Cursor it = this.children.iterate();
	
	      while(!it.atEnd()) {
	         it.next().onStart();
	      }

	   }
	
	   public final void onUpdate() {
	      if(this.listener != null) {
	         this.listener.postEvent(this, 16);
	      }
	
	      DisplayList.Cursor it = this.children.iterate();
	
	      while(!it.atEnd()) {
	         it.next().onUpdate();
	      }

	   }
	
	   public final void onReset() {
	      if(this.listener != null) {
	         this.listener.postEvent(this, 32);
	      }
	
	      DisplayList.Cursor it = this.children.iterate();
	
	      while(!it.atEnd()) {
	         it.next().onReset();
	      }

	   }
	
	   public final void advanceFrame() {
	      // 79691776 is 67108864 | 8388608 | 4194304: playing, loaded and constructed must all be
	      // set. An empty timeline never advances.
	      if((this.flags & 79691776) == 79691776 && this.timeline.frameCount != 0) {
	         // Frames are 0-based and playback wraps: with 3 frames, frame 2 moves on to 3, which
	         // becomes 0.
	         this.pendingFrame = (short)(this.currentFrame + 1);
	         if(this.pendingFrame == this.timeline.frameCount) {
	            this.pendingFrame = 0;
	         }
	      }

	   }
	
	   public final Rect computeRegion(Transform base) {
	      this.bounds.makeEmpty();
	      // Drawing bounds are only counted when ClipDrawing.isDisabled() holds. Children add
	      // their regions under base combined with their own transform.
	      if(this.drawing != null && ClipDrawing.isDisabled()) {
	         this.bounds.copyFrom(base.mapRect(ClipDrawing.getEmptyState()));
	      }
	
	      DisplayList.Cursor it = this.children.iterate();
	
	      while(!it.atEnd()) {
	         DisplayObject child = it.next();
	         Transform childTransform = Transform.multiply(base, child.transform);
	         this.bounds.expandToInclude(child.computeRegion(childTransform));
	      }
	
	      return this.bounds;
	   }
	
	   public final Object findParentProperty(Object key, boolean ownOnly) {
	      if(!ownOnly) {
	         int depthKey;
	         // Integer.MIN_VALUE marks a key that is not numeric. Such a key is first looked up
	         // through the inherited chain, then as a child name. Numeric keys below 2000000000,
	         // and every key when ownOnly is true, give null.
	         if((depthKey = ScriptOps.toIntValue(key)) == Integer.MIN_VALUE) {
	            Object found;
	            if((found = super.findParentProperty(key, ownOnly)) != null) {
	               return found;
	            }
	
	            return this.children.findByName(ScriptOps.toStr(key));
	         }
	
	         // numeric keys from 2000000000 up address unnamed children by depth
	         if(depthKey >= 2000000000) {
	            // Round-trips the key built in pushPropertyNames: a child stored at depth -16384
	            // is listed as key 2000000000, and 2000000000 - 2000016384 gives -16384 back, the
	            // stored depth findAt is given.
	            return this.children.findAt(depthKey - 2000016384, 1);
	         }
	      }
	
	      return null;
	   }
	
	   public final void pushPropertyNames(boolean deep) {
	      ValueStack keys = Kernel.getSession().stack;
	      DisplayList.Cursor it = this.children.iterate();
	
	      while(!it.atEnd()) {
	         DisplayObject child;
	         if((child = it.next()).isLocked()) {
	            if(!((FocusableWidget)child).hasName()) {
	               // Unnamed children are listed by depth as stored depth + 16384 + 2000000000, so
	               // findParentProperty can turn the key back into the same depth. Only locked
	               // children are listed at all.
	               keys.push(new Integer(child.depth - -16384 + 2000000000));
	               continue;
	            }
	
	            keys.push(((FocusableWidget)child).name);
	         }
	      }

	      super.pushPropertyNames(deep);
	   }
	
	   public final void attachChild(DisplayObject child) {
	      child.setActive(true);
	      // insert can refuse the child, and then it gets no parent. setActive(true) has already
	      // been applied either way.
	      if(this.children.insert(child, this.currentFrame)) {
	         child.setParent(this);
	         // Child clips created from script move to their pending frame and are constructed at
	         // once, not through the construct queue.
	         if(child.getLayerType() == 3) {
	            SpriteInstance clip;
	            (clip = (SpriteInstance)child).gotoPendingFrame();
	            clip.constructClip();
	         }
	      }

	   }
	
	   public final void createChild(Element element, int newDepth, int clipDepth, String newName, Transform newTransform, ColorTransform colorTransform, boolean replaceTransform) {
	      Transform placement = newTransform;
	      DisplayObject child = this.children.findAt(newDepth, 1);
	      boolean changed = false;
	      if(child != null) {
	         // A child whose properties were changed from script keeps its place: no new view is
	         // created at that depth.
	         changed = child.arePropertiesChanged();
	      }
	
	      if(!changed) {
	         // Without replaceTransform, the new view inherits the existing child's transform.
	         if(child != null && !replaceTransform) {
	            placement = child.transform;
	         }
	
	         child = element.createView(newName, newDepth, clipDepth, placement, colorTransform);
	         if(this.children.insert(child, this.currentFrame)) {
	            child.setParent(this);
	         }
	      }

	   }
	
	   public final void createChildWithListener(Element element, int newDepth, int clipDepth, String newName, ListenerRegistry registry, Transform newTransform, ColorTransform colorTransform, boolean replaceTransform) {
	      Transform placement = newTransform;
	      DisplayObject child = this.children.findAt(newDepth, 1);
	      boolean changed = false;
	      if(child != null) {
	         changed = child.arePropertiesChanged();
	      }
	
	      if(!changed) {
	         if(child != null && !replaceTransform) {
	            placement = child.transform;
	         }
	
	         child = ((Timeline)element).createItem(newName, newDepth, clipDepth, registry, placement, colorTransform);
	         if(this.children.insert(child, this.currentFrame)) {
	            child.setParent(this);
	         }
	      }

	   }
	
	   public final void moveChild(int childDepth, Transform newTransform) {
	      DisplayObject child;
	      // Moves are also skipped for children whose properties were changed from script.
	      if((child = this.children.findAt(childDepth, 1)) != null && !child.arePropertiesChanged()) {
	         child.setTransform(newTransform);
	      }

	   }
	
	   public final void touchChild(int childDepth, ColorTransform colorTransform) {
	      this.children.findAt(childDepth, 1);
	   }
	
	   public final void removeChildAt(int childDepth) {
	      this.children.removeAt(childDepth, this.currentFrame);
	   }
	
	   public final void attachLoader(ResourceLoader loader) {
	      this.timeline.attach(loader);
	   }
	
	   public final void gotoPendingFrame() {
	      this.gotoFrame(this.pendingFrame);
	      DisplayList.Cursor it = this.children.iterate();

	      while(true) {
	         DisplayObject child;
	         SpriteInstance clip;
	         do {
	            if(it.atEnd()) {
	               return;
	            }
	         } while((child = it.next()).getLayerType() != 3 || ((clip = (SpriteInstance)child).isQueuedUnload() || clip.isQueuedUnloadEvent()) && (clip.isRemoved() || !clip.isQueuedConstruct()));

	         clip.gotoPendingFrame();
	      }
	   }
	
	   public final void propagateFlags(boolean releaseCache, boolean forceUpdate) {
	      // The scene's cache node is never released here.
	      if(releaseCache && this.renderer != null && this != Kernel.getScene()) {
	         this.renderer.getSpriteNode().release();
	      }
	
	      this.timeline.refresh(releaseCache, forceUpdate);
	      DisplayList.Cursor it = this.children.iterate();

	      while(!it.atEnd()) {
	         DisplayObject child;
	         if((child = it.next()).getLayerType() == 3) {
	            SpriteInstance clip;
	            (clip = (SpriteInstance)child).propagateFlags(releaseCache, forceUpdate);
	         }
	      }

	   }
	
	   public final void setPendingFrame(int frame) {
	      // Out-of-range frames are ignored, so prevFrame on frame 0 (giving -1) and nextFrame on
	      // the last frame do nothing. Only advanceFrame wraps.
	      if(frame < this.timeline.frameCount && frame >= 0) {
	         this.pendingFrame = (short)frame;
	         this.gotoPendingFrame();
	      }
	
	   }
	
	   public final void playSound(boolean start, int offset, int loops) {
	      if(this.sound != null) {
	         this.sound.startSound(start, offset, loops);
	      }

	   }
	
	   public final void ensureRenderer() {
	      if(this.renderContext == null && this.renderer == null) {
	         this.renderContext = Factories.pushState();
	         this.renderer = Factories.createSink();
	      }

	   }
	
	   public final void releaseRenderer() {
	      if(this.renderContext != null && this.renderer != null) {
	         // The cache's sprite node is moved under the parent's renderer before the references
	         // are dropped. With no parent it is only released.
	         if(super.parentClip != null) {
	            this.renderer.getSpriteNode().setParent(super.parentClip.getRenderer());
	         }
	
	         this.renderContext.recycle();
	         this.renderContext = null;
	         this.renderer = null;
	      }

	   }
	
	   public final void renderToCache(PooledState state, boolean active, boolean finish) {
	      PooledState local = Factories.pushStateFrom(state);
	      RenderSink cache;
	      if((cache = this.renderer) != null && cache.getSpriteNode().hasSprite()) {
	         local.setActive(active);
	         this.renderer.begin(local);
	         this.renderContents(cache, local);
	         this.renderer.end(finish);
	      }

	      local.recycle();
	   }
	
	   public final boolean isSubtreeDirty() {
	      return this.isDirty() || (this.flags & 524288) != 0;
	   }
	
	   public final void markSubtreeDirty() {
	      // The walk up stops at the first clip already marked. This relies on every ancestor of a
	      // marked clip being marked too, so a second mark costs one check.
	      for(SpriteInstance clip = this; clip != null && (clip.flags & 524288) == 0; clip = clip.parentClip) {
	         clip.flags |= 524288;
	      }

	   }
	
	   public final void detachChild(DisplayObject child) {
	      if(!child.isRemoved()) {
	         child.markRemoved();
	         child.destroy();
	         this.children.remove(child);
	      }

	   }
	
	   /**
	    * Child clips are not detached here. Each recurses, then either queues its own unload event
	    * or detaches itself from this clip.
	    */
	   public final void unloadChildren(boolean queueOwnLayout) {
	      DisplayList.Cursor it = this.children.iterate();

	      while(!it.atEnd()) {
	         DisplayObject child;
	         if((child = it.next()).getLayerType() == 3) {
	            SpriteInstance clip;
	            (clip = (SpriteInstance)child).unloadChildren(queueOwnLayout);
	            continue;
	         }

	         this.detachChild(child);
	      }

	      if(!this.isRemoved()) {
	         // With queueOwnLayout false, the clip detaches itself from its parent. A clip with no
	         // parent stays attached.
	         if(queueOwnLayout) {
	            this.queueUnloadEvent();
	         } else if(super.parentClip != null) {
	            super.parentClip.detachChild(this);
	         }
	      }
	   }
	
	   public final void fireLoad() {
	      // 33554432 is set by setInitialized(true), so onLoad is skipped for clips initialized
	      // that way. 8388608 is still set, which processAdvance and advanceFrame require.
	      if((this.flags & 33554432) == 0) {
	         this.callMethod("onLoad", ObjectArray.EMPTY);
	      }
	
	      this.flags |= 8388608;
	      // onEnterFrame is only queued when a handler or listener could receive it.
	      if(this.getProperty("onEnterFrame", true) != null || this.listener != null) {
	         this.queueEnterFrame();
	      }

	   }
	
	   public final void fireUnloadAndRemove() {
	      // parentClip must be non-null here. onUnload runs before the drawing is cleared and the
	      // clip detached.
	      this.callMethod("onUnload", ObjectArray.EMPTY);
	      this.clearDrawing();
	      super.parentClip.detachChild(this);
	   }
	
	   /**
	    * Fixed order each step: construct, enter frame (only when redraw), unload, unload event,
	    * frame actions, then load events.
	    */
	   public static void stepAll(boolean redraw) {
	      flushConstructList();
	      if(redraw) {
	         flushEnterFrameList();
	      }
	
	      flushUnloadList();
	      flushUnloadEventList();
	      flushFrameActionsList();
	      flushLoadEventList();
	   }
	
	   public final boolean isSamePlacement(DisplayObject other) {
	      boolean same;
	      if(same = super.isSamePlacement(other)) {
	         // Two clips match only if they also share an equal listener. A clip with no listener
	         // skips that check.
	         if(other.getLayerType() == 3 && this.listener != null) {
	            same = this.listener.equals(((SpriteInstance)other).listener);
	         }
	      }
	
	      return same;
	   }
	
	   public final boolean canReceiveFocus() {
	      // Focus also needs focusEnabled (262144).
	      return (this.flags & 262144) != 0 && super.canReceiveFocus();
	   }
	
	   public final String getTargetName() {
	      String target;
	      // The timeline title comes first, then the instance name, then the parent's target. A
	      // top-level clip with no title gives null.
	      if((target = this.timeline.title()) == null && super.parentClip != null) {
	         if(this.instanceName.length() > 0) {
	            target = this.instanceName;
	         } else {
	            target = super.parentClip.getTargetName();
	         }
	      }
	
	      return target;
	   }
	
	   public final int resolveTotalFrames() {
	      int total;
	      // -1 is taken from the parent only for clips with no instance name.
	      if((total = this.timeline.getLength()) == -1 && super.parentClip != null && this.instanceName.equals("")) {
	         total = super.parentClip.resolveTotalFrames();
	      }

	      return total;
	   }
	
	   public final boolean tabChildrenAllowed() {
	      // True only if this clip and every ancestor have the tabChildren bit (1048576) set.
	      boolean inherited = (this.flags & 1048576) != 0;
	      if((this.flags & 1048576) != 0 && super.parentClip != null) {
	         inherited = super.parentClip.tabChildrenAllowed();
	      }

	      return inherited;
	   }
	
	   public final String getClassName() {
	      return "movieclip";
	   }
	
	   public final void setInitialized(boolean initialized) {
	      this.flags = BitMask.mergeBits(this.flags, 16777216, initialized);
	      if(initialized) {
	         this.flags |= 33554432;
	      }

	   }
	
	   public final Object invokeNative(int id, ObjectArray args) {
	      switch(id) {
	      case 1:
	         return this.attachMovieClip(args);
	      case 2:
	         return this.createEmptyClip(args);
	      case 3:
	         return this.createTextFieldAction(args);
	      case 5:
	         return this.duplicateClip(args);
	      case 6:
	         return this.getBoundsAction(args);
	      case 7:
	         return this.getBytesLoadedValue();
	      case 8:
	         return this.getBytesTotalValue();
	      case 9:
	         return getURLValue();
	      case 10:
	         return this.globalToLocalAction(args);
	      case 11:
	         return this.gotoAndPlayAction(args);
	      case 12:
	         return this.gotoAndStopAction(args);
	      case 13:
	         return hitTestAction(args);
	      case 14:
	         return this.loadMovieAction(args);
	      case 15:
	         return loadVariablesValue();
	      case 16:
	         return this.localToGlobalAction(args);
	      case 17:
	         return this.nextFrameAction();
	      case 18:
	         return this.playAction();
	      case 19:
	         return this.prevFrameAction();
	      case 20:
	         return this.removeMovieClipAction();
	      case 21:
	         return this.stopAction();
	      case 22:
	         return this.swapDepthsAction(args);
	      case 23:
	         return this.unloadMovieAction();
	      case 24:
	         return this.beginFillAction(args);
	      case 25:
	         return this.beginGradientFillAction(args);
	      case 26:
	         return this.moveToAction(args);
	      case 27:
	         return this.lineToAction(args);
	      case 28:
	         return this.curveToAction(args);
	      case 29:
	         return this.lineStyleAction(args);
	      case 30:
	         return this.endFillAction();
	      case 31:
	         return this.clearAction();
	      case 32:
	         return this.getLabel();
	      case 368:
	         return this.getNextHighestDepthValue();
	      default:
	         return super.invokeNative(id, args);
	      }
	   }
	
	   public final Object attachMovieClip(ObjectArray args) {
	      Object result = ScriptOps.UNDEFINED;
	      int newDepth = ScriptOps.toInt32(args.get(2));
	      String newName = "";
	      Object arg;
	      if((arg = args.get(1)) != ScriptOps.NULL && arg != ScriptOps.UNDEFINED) {
	         newName = ScriptOps.toStr(arg);
	      }
	
	      DisplayObject clip;
	      if((clip = this.timeline.findItem(ScriptOps.toStr(args.get(0)), newName, newDepth)) != null) {
	         arg = ScriptOps.toObject(args.get(3));
	         result = clip;
	         clip.copyProperties((ScriptObject)arg);
	         this.attachChild(clip);
	      }

	      return result;
	   }
	
	   public final Object createEmptyClip(ObjectArray args) {
	      int newDepth = ScriptOps.toInt32(args.get(1));
	      String newName = "";
	      Object arg;
	      if((arg = args.get(0)) != ScriptOps.NULL && arg != ScriptOps.UNDEFINED) {
	         newName = ScriptOps.toStr(arg);
	      }
	
	      // The new empty clip has no listener, an identity transform and clip depth 0. It is not
	      // enabled.
	      SpriteInstance created = new SpriteInstance(Kernel.getSession().movieClipPrototype, this.timeline.getParent(), newDepth, 0, newName, null, Transform.IDENTITY, ColorTransform.getInstance(), false);
	      this.attachChild(created);
	      return created;
	   }
	
	   public final Object createTextFieldAction(ObjectArray args) {
	      int newDepth = ScriptOps.toInt32(args.get(1));
	      String newName = "";
	      Object arg;
	      if((arg = args.get(0)) != ScriptOps.NULL && arg != ScriptOps.UNDEFINED) {
	         newName = ScriptOps.toStr(arg);
	      }
	
	      // Position and size are given in pixels and stored in twips.
	      int x = IntMath.pixelsToTwips(ScriptOps.toInt32(args.get(2)));
	      int y = IntMath.pixelsToTwips(ScriptOps.toInt32(args.get(3)));
	      int width = IntMath.pixelsToTwips(ScriptOps.toInt32(args.get(4)));
	      int height = IntMath.pixelsToTwips(ScriptOps.toInt32(args.get(5)));
	      Transform placement = new Transform(x, y);
	      Timeline root = this.timeline;
	      this.attachChild(root.createLabel(newName, newDepth, placement, ColorTransform.getInstance(), width, height, "", null));
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object duplicateClip(ObjectArray args) {
	      Object result = ScriptOps.UNDEFINED;
	      int newDepth = ScriptOps.toInt32(args.get(1));
	      String newName = "";
	      if(args.get(0) != ScriptOps.NULL && args.get(0) != ScriptOps.UNDEFINED) {
	         newName = ScriptOps.toStr(args.get(0));
	      }
	
	      DisplayObject clip;
	      if((clip = this.timeline.createView(newName, newDepth, 0, this.transform, ColorTransform.getInstance())) != null) {
	         ScriptObject initObject = ScriptOps.toObject(args.get(2));
	         result = clip;
	         clip.copyProperties(initObject);
	         // The duplicate is attached to this clip's parent. With no parent it is created but
	         // not attached.
	         if(super.parentClip != null) {
	            super.parentClip.attachChild(clip);
	         }
	      }

	      return result;
	   }
	
	   public final Object getBoundsAction(ObjectArray args) {
	      Rect box = null;
	      ScriptObject target;
	      // A clip target, type 17, gives bounds relative to that clip. Any other target uses this
	      // clip's own transform. The result is in pixels.
	      if((target = ScriptOps.toObject(args.get(0))).getTypeId() == 17) {
	         SpriteInstance targetClip = (SpriteInstance)target;
	         Transform relative = Transform.multiply(this.getFullTransform(), targetClip.getFullTransform().invert());
	         box = IntMath.twipsToPixelRect(this.computeRegion(relative));
	      } else {
	         box = IntMath.twipsToPixelRect(this.computeRegion(this.transform));
	      }

	      ScriptObject result;
	      (result = Kernel.getSession().newObject(ObjectArray.EMPTY)).putProperty("xMin", new Integer(box.left), 1);
	      result.putProperty("yMin", new Integer(box.top), 1);
	      result.putProperty("xMax", new Integer(box.right), 1);
	      result.putProperty("yMax", new Integer(box.bottom), 1);
	      return result;
	   }
	
	   public final Object getBytesLoadedValue() {
	      int total;
	      // -1 is reported as 0 here, while getBytesTotal returns it as it is.
	      return (total = this.resolveTotalFrames()) == -1?ScriptValues.ZERO:new Integer(total);
	   }
	
	   public final Object getBytesTotalValue() {
	      return new Integer(this.resolveTotalFrames());
	   }
	
	   public static Object getURLValue() {
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object globalToLocalAction(ObjectArray args) {
	      ScriptObject point;
	      if((point = ScriptOps.toObject(args.get(0))) != null) {
	         int x = ScriptOps.toInt32(point.getPropertyValue("x"));
	         int y = ScriptOps.toInt32(point.getPropertyValue("y"));
	         // The point is converted to twips before being mapped through the inverse full
	         // transform. The result is written back into the same object.
	         x = IntMath.pixelsToTwips(x);
	         y = IntMath.pixelsToTwips(y);
	         long packed = PairPacker.pack(x, y);
	         packed = IntMath.roundPoint(this.getFullTransform().invert().mapLong(packed));
	         point.putProperty("x", new Integer(PairPacker.getX(packed)), 1);
	         point.putProperty("y", new Integer(PairPacker.getY(packed)), 1);
	      }

	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object gotoAndPlayAction(ObjectArray args) {
	      // gotoAndStop clears the playing bit first, so startPlaying always queues an advance
	      // again, given more than one frame.
	      this.gotoAndStopAction(args);
	      this.startPlaying();
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object gotoAndStopAction(ObjectArray args) {
	      if(args.size >= 1) {
	         boolean found = false;
	         int frame;
	         // A string that names a frame label goes to that frame. Any other value is read as a
	         // 1-based number, so 1 means frame 0.
	         if(args.get(0).getClass() == String.class && (frame = this.timeline.indexOf((String)args.get(0))) != -1) {
	            this.setPendingFrame(frame);
	            found = true;
	         }
	
	         if(!found) {
	            frame = ScriptOps.toInt32(args.get(0));
	            this.setPendingFrame(frame - 1);
	         }
	
	         this.stopPlaying();
	      }
	
	      return ScriptOps.UNDEFINED;
	   }
	
	   public static Object hitTestAction(ObjectArray args) {
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object loadMovieAction(ObjectArray args) {
	      Kernel.getLoadQueue().submit(this, ScriptOps.toStr(args.get(0)), ScriptOps.toBoolean(args.get(2)), null);
	      return ScriptOps.UNDEFINED;
	   }
	
	   public static Object loadVariablesValue() {
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object localToGlobalAction(ObjectArray args) {
	      ScriptObject point;
	      if((point = ScriptOps.toObject(args.get(0))) != null) {
	         int x = ScriptOps.toInt32(point.getPropertyValue("x"));
	         int y = ScriptOps.toInt32(point.getPropertyValue("y"));
	         x = IntMath.pixelsToTwips(x);
	         y = IntMath.pixelsToTwips(y);
	         long packed = PairPacker.pack(x, y);
	         packed = IntMath.roundPoint(this.getFullTransform().mapLong(packed));
	         point.putProperty("x", new Integer(PairPacker.getX(packed)), 1);
	         point.putProperty("y", new Integer(PairPacker.getY(packed)), 1);
	      }

	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object nextFrameAction() {
	      this.setPendingFrame(this.currentFrame + 1);
	      this.stopPlaying();
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object playAction() {
	      this.startPlaying();
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object prevFrameAction() {
	      this.setPendingFrame(this.currentFrame - 1);
	      this.stopPlaying();
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object removeMovieClipAction() {
	      Kernel.getLoadQueue().cancel(this);
	      super.parentClip.removeChildAt(this.depth);
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object stopAction() {
	      this.stopPlaying();
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object swapDepthsAction(ObjectArray args) {
	      Object target;
	      int otherDepth;
	      if((target = args.get(0)) instanceof SpriteInstance) {
	         otherDepth = ((SpriteInstance)target).depth;
	      } else {
	         otherDepth = ScriptOps.toInt32(target);
	      }

	      super.parentClip.children.swap(this.depth, otherDepth);
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object unloadMovieAction() {
	      Kernel.getLoadQueue().cancel(this);
	      super.parentClip.removeChildAt(this.depth);
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object getLabel() {
	      String label;
	      if((label = this.name) == null) {
	         label = "unnamed";
	      }

	      return label;
	   }
	
	   public final Object getNextHighestDepthValue() {
	      return new Integer(this.children.nextHighestDepth());
	   }
	
	   public final Object beginFillAction(ObjectArray args) {
	      ScriptOps.toInt32(args.get(0));
	      if(args.size > 1) {
	         ScriptOps.toInt32(args.get(1));
	      }
	
	      if(this.drawing == null) {
	         this.drawing = new ClipDrawing();
	      }
	
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object beginGradientFillAction(ObjectArray args) {
	      ScriptOps.toObject(args.get(1));
	      ScriptOps.toObject(args.get(2));
	      ScriptOps.toObject(args.get(3));
	      ScriptOps.toObject(args.get(4));
	      if(this.drawing == null) {
	         this.drawing = new ClipDrawing();
	      }
	
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object moveToAction(ObjectArray args) {
	      if(this.drawing == null) {
	         this.drawing = new ClipDrawing();
	      }
	
	      if(this.drawing != null) {
	         ScriptOps.toInt32(args.get(0));
	         ScriptOps.toInt32(args.get(1));
	      }
	
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object lineToAction(ObjectArray args) {
	      if(this.drawing == null) {
	         this.drawing = new ClipDrawing();
	      }
	
	      if(this.drawing != null) {
	         ScriptOps.toInt32(args.get(0));
	         ScriptOps.toInt32(args.get(1));
	         if(ClipDrawing.isDisabled()) {
	            // Lines add to the drawing area, so the clip is marked dirty.
	            this.markDirty();
	         }
	      }
	
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object curveToAction(ObjectArray args) {
	      if(this.drawing == null) {
	         this.drawing = new ClipDrawing();
	      }
	
	      if(this.drawing != null) {
	         ScriptOps.toInt32(args.get(0));
	         ScriptOps.toInt32(args.get(1));
	         ScriptOps.toInt32(args.get(2));
	         ScriptOps.toInt32(args.get(3));
	         if(ClipDrawing.isDisabled()) {
	            this.markDirty();
	         }
	      }
	
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object lineStyleAction(ObjectArray args) {
	      if(this.drawing == null) {
	         this.drawing = new ClipDrawing();
	      }
	
	      if(this.drawing != null) {
	         ScriptOps.toInt32(args.get(0));
	         ScriptOps.toInt32(args.get(1));
	         if(args.size > 2) {
	            ScriptOps.toInt32(args.get(2));
	         }
	      }

	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object endFillAction() {
	      if(this.drawing != null && ClipDrawing.isDisabled()) {
	         this.markDirty();
	      }
	
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object clearAction() {
	      this.clearDrawing();
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object getThis() {
	      return this;
	   }
	
	   public final Object getCurrentFrame() {
	      // currentFrame is 0-based, so it is reported plus one. Both values report 0 when the
	      // total frames resolve to -1.
	      return this.resolveTotalFrames() == -1?ScriptValues.ZERO:new Integer(this.currentFrame + 1);
	   }
	
	   public final Object getTotalFrames() {
	      return this.resolveTotalFrames() == -1?ScriptValues.ZERO:new Integer(this.timeline.frameCount);
	   }
	
	   public final Object getFramesLoaded() {
	      return new Integer(this.resolveTotalFrames() == -1?-1:this.timeline.frameCount);
	   }
	
	   public final Object getCacheAsBitmap() {
	      return Boolean.valueOf(this.renderer != null && this != Kernel.getScene());
	   }
	
	   public final Object getFocusEnabled() {
	      return (this.flags & 262144) != 0?Boolean.TRUE:Boolean.FALSE;
	   }
	
	   public final Object getTabChildren() {
	      return (this.flags & 1048576) != 0?Boolean.TRUE:Boolean.FALSE;
	   }
	
	   public static Object getOpaqueBackground() {
	      return ScriptOps.UNDEFINED;
	   }
	
	   public final Object getNativeValue(int id) {
	      switch(id) {
	      case 33:
	         return this.getThis();
	      case 34:
	         return this.getCurrentFrame();
	      case 35:
	         return this.getTotalFrames();
	      case 36:
	         return this.getFramesLoaded();
	      case 37:
	         return this.getUrlValue();
	      case 38:
	         return this.getFocusEnabled();
	      case 39:
	         return this.getTabChildren();
	      case 195:
	         return this.getCacheAsBitmap();
	      case 196:
	         return getOpaqueBackground();
	      default:
	         return super.getNativeValue(id);
	      }
	   }
	
	   public final void setProperty(int id, Object value) {
	      switch(id) {
	      case 38:
	         this.setFocusEnabled(value);
	         return;
	      case 39:
	         this.setTabChildren(value);
	         return;
	      case 195:
	         this.setCacheAsBitmap(value);
	         return;
	      case 196:
	         this.setOpaqueBackground(value);
	         return;
	      default:
	         super.setProperty(id, value);
	      }
	   }
	
	   public final void setFocusEnabled(Object value) {
	      boolean enabled;
	      if((enabled = ScriptOps.toBoolean(value)) != ((this.flags & 262144) != 0)) {
	         this.flags = BitMask.mergeBits(this.flags, 262144, enabled);
	         this.onVisibilityChanged(enabled);
	      }

	   }
	
	   public final void setTabChildren(Object value) {
	      boolean enabled;
	      if((enabled = ScriptOps.toBoolean(value)) != ((this.flags & 1048576) != 0)) {
	         this.flags = BitMask.mergeBits(this.flags, 1048576, enabled);
	      }

	   }
	
	   public final void setCacheAsBitmap(Object value) {
	      // The scene never caches as a bitmap. getCacheAsBitmap also reports false for it.
	      if(this != Kernel.getScene()) {
	         if(ScriptOps.toBoolean(value)) {
	            if(this.renderer == null) {
	               this.ensureRenderer();
	               this.markDirty();
	            }
	         } else if(this.renderer != null) {
	            this.releaseRenderer();
	            this.markDirty();
	         }
	      }

	   }
	
	   public final void setOpaqueBackground(Object value) {
	      Object current;
	      if((current = this.getProperty("opaqueBackground", false)) == null) {
	         current = ScriptOps.UNDEFINED;
	      }
	
	      Object color = null;
	      if(ScriptOps.isNumeric(value)) {
	         color = ScriptOps.toIntegerObject(value);
	      } else {
	         color = ScriptOps.UNDEFINED;
	      }

	      if(!ScriptOps.looseEqualsCheck(current, color)) {
	         // Only a numeric value keeps the background. Any other value stores UNDEFINED and
	         // clears the bit. Nothing is done when the new value loosely equals the stored one.
	         this.flags = BitMask.mergeBits(this.flags, 2097152, color != ScriptOps.UNDEFINED);
	         this.addProperty("opaqueBackground", PropertyItems.wrapValue(color, (short)1));
	         // The old area is marked dirty on the renderer before markDirty, so the previous
	         // background gets repainted.
	         this.getRenderer().markDirtyRegion(this.dirtyRegion, false, true);
	         this.markDirty();
	      }

	   }
	
	   public void renderBackground(RenderSink sink, PooledState state) {
	      boolean fill = false;
	      int color = 16711935;
	      // 2097152 is set only by setOpaqueBackground. The stored color is ORed with 0xFF000000,
	      // so its alpha is always opaque.
	      if((this.flags & 2097152) != 0) {
	         Object background;
	         if((background = this.getProperty("opaqueBackground", false)) == null) {
	            background = ScriptOps.UNDEFINED;
	         }
	
	         color = ScriptOps.toInt32(background) | -16777216;
	         fill = true;
	      } else if(this.renderer == sink) {
	         fill = true;
	      }

	      if(fill) {
	         PooledState local;
	         (local = Factories.pushStateFrom(state)).setMatrix(Transform.IDENTITY);
	         sink.drawItem(local, new DrawableItem(IntMath.expandToPixels(this.dirtyRegion), color, 204, null));
	         local.recycle();
	      }

	   }
	
	   private void startPlaying() {
	      // An advance is queued only on the change from stopped to playing, and only for
	      // timelines with more than one frame.
	      if((this.flags & 67108864) == 0) {
	         this.flags |= 67108864;
	         if(this.timeline.frameCount > 1) {
	            this.queueAdvance();
	         }
	      }

	   }
	
	   private void stopPlaying() {
	      // -67108865 is ~67108864, the playing bit.
	      this.flags &= -67108865;
	   }
	
	   public final void postStringEvent(Object event) {
	      CallbackQueue.getInstance().enqueue(new DeferredCall(this, ScriptOps.toStr(event)));
	   }
	
	   private void constructClip() {
	      this.startPlaying();
	      if(this.listener != null) {
	         this.listener.defineFunctions(this);
	      }
	
	      this.timeline.attachAll(this);
	      if(this.listener != null) {
	         this.listener.fireEvent(this, 512);
	      }
	
	      this.timeline.registerClip(this);
	      this.flags |= 4194304;
	      this.queueLoadEvent();
	   }
	
	   public final void gotoFrame(int frame) {
	      if(this.currentFrame != frame) {
	         boolean rewinding;
	         // Frames are only built forward. Going back clears the display list to the target
	         // frame and replays every frame entry from 0, so going from frame 5 to frame 2
	         // attaches entries 0, 1 and 2 again.
	         if(rewinding = frame < this.currentFrame) {
	            this.children.rewindTo(frame);
	            // -1 means no frame is entered yet. The loop below then starts at frame 0.
	            this.currentFrame = -1;
	         }
	
	         while(this.currentFrame < frame) {
	            ++this.currentFrame;
	            this.timeline.attachEntry(this, this.currentFrame);
	         }
	
	         // Only the frame reached at the end gets its actions queued. Frames passed on the way
	         // are attached but their actions are not run.
	         if(this.timeline.hasActions(this.currentFrame)) {
	            this.queueFrameActions();
	         }
	      }

	   }
	
	   private void renderChildren(PooledState state, SpriteNode node, boolean force) {
	      if(this.isSubtreeDirty() || force) {
	         Transform region = state.matrix;
	         Rect covered = new Rect();
	         boolean redrawAll = this.isDirty() || force;
	         boolean underMask = false;
	         if(this.drawing != null && ClipDrawing.isDisabled()) {
	            covered = new Rect(state.clip.intersect(region.mapRect(ClipDrawing.getEmptyState())));
	            if(redrawAll) {
	               if((this.flags & 2) != 0) {
	                  node.markDirtyRegion(this.dirtyRegion, true, this.isDirty());
	               }
	
	               this.setDrawn(state.isLocked());
	               if((this.flags & 2) != 0) {
	                  node.markDirtyRegion(covered, true, this.isDirty());
	               }
	            }
	         }
	
	         // A dirty mask child forces a redraw of every child it covers. underMask stays set
	         // until a child's depth, with the -16384 offset removed, passes the mask's clip
	         // depth.
	         int maskDepth = this.children.baseDepth;
	         DisplayList.Cursor it = this.children.iterate();
	
	         while(it.current != null) {
	            DisplayObject child;
	            // child depths are stored offset by -16384
	            if((child = it.next()).depth - -16384 > maskDepth) {
	               underMask = false;
	            }
	
	            boolean childDirty = child.isDirty();
	            // The node's visibility is forced on under a dirty mask and restored after each
	            // child.
	            boolean wasVisible = node.orVisible(underMask);
	            child.render(state, node, redrawAll || underMask);
	            node.setVisible(wasVisible);
	            if(child.clipDepth != 0) {
	               if(childDirty) {
	                  underMask = true;
	               }
	
	               // From here on, later children are clipped by the mask's area.
	               state.clip.intersect(child.dirtyRegion);
	               maskDepth = child.clipDepth;
	            } else {
	               // Only non-mask children add to the covered region. Mask areas narrow the clip
	               // instead.
	               covered.expandToInclude(child.dirtyRegion);
	            }
	         }
	
	         this.clearDirtyRegion(covered);
	         // -524290 is ~(524288 | 1). It clears the subtree-dirty bit set by markSubtreeDirty,
	         // and bit 1, once the whole subtree has been walked.
	         this.flags &= -524290;
	      }

	   }
	
	   private void renderContents(RenderSink sink, PooledState state) {
	      this.renderBackground(sink, state);
	      Rect visible = state.clip.intersect(this.dirtyRegion);
	      if(this.isVisible(false) && !visible.isEmpty()) {
	         int maskDepth = 0;
	         state.setClip(visible);
	         if(this.drawing != null && ClipDrawing.isDisabled()) {
	            sink.drawItem(state, new EmptyNode());
	            this.markDrawn();
	         }
	
	         DisplayList.Cursor it = this.children.iterate();
	
	         // A mask is pushed, drawn, ended and applied before the children it covers. It is
	         // popped once a child's depth passes its clip depth, or after the last child.
	         while(!it.atEnd()) {
	            DisplayObject child = it.next();
	            // a mask stays active until a child above its clip depth is reached
	            if(maskDepth > 0 && child.depth - -16384 > maskDepth) {
	               sink.popMask();
	               maskDepth = 0;
	            }

	            if(child.clipDepth == 0) {
	               child.draw(sink, state);
	               continue;
	            }

	            maskDepth = child.clipDepth;
	            sink.pushMask();
	            child.draw(sink, state);
	            sink.endMask();
	            sink.applyMask(state.clip.intersect(child.dirtyRegion));
	         }
	
	         if(maskDepth > 0) {
	            sink.popMask();
	         }
	      }

	   }
	
	   private boolean drawCachedBitmap(RenderSink sink, PooledState state) {
	      boolean drawingMask = sink.isDrawingMask();
	      boolean drawn = false;
	      // The cached bitmap is not used while a mask is being drawn, or when the sink is the
	      // clip's own cache. Using it there would draw the cache into itself.
	      if(!drawingMask && this.renderer != null && this.renderer != sink && this.renderer.getSpriteNode().hasSprite()) {
	         SpriteNode cached = this.renderer.getSpriteNode();
	         // The cache sprite already holds the full transform, so it is placed at its bounds'
	         // top-left with no other matrix.
	         state.setMatrix(new Transform(cached.bounds.left, cached.bounds.top));
	         cached.setFrozen((this.flags & 2097152) != 0);
	         sink.drawItem(state, new ShapeSprite(cached));
	         drawn = true;
	      }

	      return drawn;
	   }
	
	   private void clearDrawing() {
	      if(this.drawing != null) {
	         if((this.flags & 2) != 0) {
	            Rect drawn = ClipDrawing.getEmptyState();
	            // The old drawing area is mapped to stage coordinates and marked dirty before the
	            // drawing is dropped.
	            Transform toStage = Transform.multiply(Kernel.getScene().getStageTransform(), this.getFullTransform());
	            this.getRenderer().markDirtyRegion(toStage.mapRect(drawn), false, true);
	         }
	
	         this.drawing = null;
	         this.markDirty();
	      }

	   }
	
	   public final void onVisibilityChanged(boolean enabled) {
	      // 327680 is 262144 | 65536. A clip registers for selection only with both bits set and
	      // while visible, and unregisters only when disabled.
	      if((this.flags & 327680) == 327680 && this.isVisible()) {
	         Kernel.getSession().selection.register(this);
	      } else if(!enabled) {
	         Kernel.getSession().selection.unregister(this);
	      }

	   }
	
	   static {
	      // Each id must match a case in invokeNative, getNativeValue or setProperty. toString
	      // maps to 32, which returns the label.
	      movieMembers = new HashedLabel[]{new HashedLabel("attachMovie", 1, 36), new HashedLabel("createEmptyMovieClip", 2, 36), new HashedLabel("createTextField", 3, 36), new HashedLabel("duplicateMovieClip", 5, 36), new HashedLabel("getBounds", 6, 36), new HashedLabel("getBytesLoaded", 7, 4), new HashedLabel("getBytesTotal", 8, 4), new HashedLabel("getURL", 9, 36), new HashedLabel("globalToLocal", 10, 36), new HashedLabel("gotoAndPlay", 11, 36), new HashedLabel("gotoAndStop", 12, 36), new HashedLabel("hitTest", 13, 36), new HashedLabel("loadMovie", 14, 36), new HashedLabel("loadVariables", 15, 36), new HashedLabel("localToGlobal", 16, 36), new HashedLabel("nextFrame", 17, 4), new HashedLabel("play", 18, 4), new HashedLabel("prevFrame", 19, 4), new HashedLabel("removeMovieClip", 20, 4), new HashedLabel("stop", 21, 4), new HashedLabel("swapDepths", 22, 36), new HashedLabel("unloadMovie", 23, 36), new HashedLabel("beginFill", 24, 36), new HashedLabel("beginGradientFill", 25, 36), new HashedLabel("moveTo", 26, 36), new HashedLabel("lineTo", 27, 36), new HashedLabel("curveTo", 28, 36), new HashedLabel("lineStyle", 29, 36), new HashedLabel("endFill", 30, 4), new HashedLabel("clear", 31, 4), new HashedLabel("toString", 32, 4), new HashedLabel("getNextHighestDepth", 368, 4), new HashedLabel("this", 33, 270), new HashedLabel("_currentframe", 34, 270), new HashedLabel("_totalframes", 35, 270), new HashedLabel("_framesloaded", 36, 270), new HashedLabel("_url", 37, 270), new HashedLabel("cacheAsBitmap", 195, 270), new HashedLabel("focusEnabled", 38, 332), new HashedLabel("tabChildren", 39, 332), new HashedLabel("opaqueBackground", 196, 270)};
	   }
	}

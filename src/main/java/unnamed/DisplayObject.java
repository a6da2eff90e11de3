package unnamed;

public class DisplayObject extends ScriptObject {
   /**
    * Ids match getNativeValue and setProperty. getDepth (45) is dispatched as a method through
    * invokeNative.
    */
   private static HashedLabel[] properties = new HashedLabel[]{new HashedLabel("getDepth", 45, 4), new HashedLabel("_x", 47, 332), new HashedLabel("_y", 48, 332), new HashedLabel("_xscale", 49, 332), new HashedLabel("_yscale", 50, 332), new HashedLabel("_alpha", 51, 332), new HashedLabel("_width", 52, 332), new HashedLabel("_height", 53, 332), new HashedLabel("_rotation", 54, 332), new HashedLabel("_url", 37, 268), new HashedLabel("_visible", 55, 332), new HashedLabel("_xmouse", 57, 268), new HashedLabel("_ymouse", 58, 268)};
   public FunctionTable propertyTable;
   public Element element;
   public SpriteInstance parentClip;
   public DisplayObject prevSibling;
   public DisplayObject nextSibling;
   public int depth;
   public int clipDepth;
   public Transform transform;
   public Rect dirtyRegion;
   // state bits: 1 dirty, 2 drawn, 4 visible, 8 active, 0x10 removed,
   // 0x80 properties changed, 0x100..0x4000 queued in the kernel stage lists
   public int flags;
   public int placedFrame;

   public FunctionTable getSlots() {
      if(this.propertyTable == null) {
         this.propertyTable = new FunctionTable(properties, super.getSlots(), this);
      }

      return this.propertyTable;
   }

   /**
    * Objects made here start hidden, at depth -16384 and with placedFrame 0xFFFF. Only the full
    * constructor sets the visible bit.
    */
   public DisplayObject() {
      this.element = RootLayout.INSTANCE;
      this.prevSibling = null;
      this.nextSibling = null;
      this.depth = -16384;
      this.clipDepth = 0;
      this.transform = new Transform();
      this.dirtyRegion = new Rect();
      this.flags = 0;
      this.placedFrame = 0xFFFF;
   }

   public DisplayObject(ScriptObject owner, Element element, int depth, int clipDepth, Transform initial) {
      super(owner);
      this.element = RootLayout.INSTANCE;
      this.prevSibling = null;
      this.nextSibling = null;
      this.depth = -16384;
      this.clipDepth = 0;
      this.transform = new Transform();
      this.dirtyRegion = new Rect();
      this.flags = 0;
      this.placedFrame = 0xFFFF;
      this.element = element;
      this.depth = depth;
      this.clipDepth = clipDepth;
      this.transform.set(initial);
      this.flags |= 4;
   }

   public final Object getProperty(Object key, boolean localOnly) {
      Object value;
      // Lookup order is own properties first, then _parent, then the parent chain.
      if((value = this.getOwnProperty(key)) == null && (value = this.findParentProperty(key, localOnly)) == null) {
         value = this.getFromParent(key, localOnly);
      }

      return value;
   }

   public Object findParentProperty(Object key, boolean localOnly) {
      // _parent is script null at the top of the tree, and localOnly suppresses it.
      return localOnly?null:(key.equals("_parent")?(this.parentClip == null?ScriptOps.NULL:this.parentClip):null);
   }

   public void setParent(SpriteInstance parent) {
      this.parentClip = parent;
      this.markDirty();
   }

   public void destroy() {
      // A drawn object marks its last region for repaint. parentClip must be set whenever the
      // drawn bit is.
      if((this.flags & 2) != 0) {
         this.getRenderer().markDirtyRegion(this.dirtyRegion, false, true);
         this.parentClip.markSubtreeDirty();
      }

      this.clearProperties();
      this.parentClip = null;
   }

   public void render(PooledState state, SpriteNode node, boolean force) {
      if((this.flags & 1) != 0 || force) {
         PooledState local = Factories.pushStateFrom(state);
         local.concatMatrix(this.transform);
         local.setLocked(this.isVisible(false));
         // The old region is marked before it is recomputed and the new one after, so both the
         // vacated area and the newly covered area repaint.
         if((this.flags & 2) != 0) {
            node.markDirtyRegion(this.dirtyRegion, true, (this.flags & 1) != 0);
         }

         Rect region = this.computeRegion(local.matrix);
         this.dirtyRegion.copyFrom(local.clip.intersect(region));
         // The drawn bit follows the local state's locked flag, which was seeded from the object's
         // own visibility.
         this.flags = BitMask.mergeBits(this.flags, 2, local.isLocked());
         if((this.flags & 2) != 0) {
            node.markDirtyRegion(this.dirtyRegion, false, (this.flags & 1) != 0);
         }

         // Clears the dirty bit once both regions are recorded.
         this.flags &= -2;
         local.recycle();
      }

   }

   public void draw(RenderSink sink, PooledState state) {
      if((this.flags & 4) != 0) {
         PooledState local = Factories.pushStateFrom(state);
         Rect visible = local.clip.intersect(this.dirtyRegion);
         // Skips the draw when the clip and the last computed region do not overlap. The drawn bit
         // is set only when the element is bound.
         if(!visible.isEmpty()) {
            local.concatMatrix(this.transform);
            local.setClip(visible);
            this.element.onBind(sink, local);
            this.flags |= 2;
         }

         local.recycle();
      }
   }

   public void onStart() {
   }

   public void onUpdate() {
   }

   public void onReset() {
   }

   public boolean hitTest(int keyCode, int charCode, boolean pressed, DisplayObject focus) {
      return false;
   }

   public Rect computeRegion(Transform matrix) {
      return matrix.mapRect(this.element.attributes);
   }

   public void onInserted() {
   }

   public void unload() {
      this.parentClip.detachChild(this);
   }

   public final void setActive(boolean active) {
      this.flags = BitMask.mergeBits(this.flags, 8, active);
   }

   public final boolean isActive() {
      return (this.flags & 8) != 0;
   }

   public final void markRemoved() {
      this.flags |= 16;
   }

   public final boolean isRemoved() {
      return (this.flags & 16) != 0;
   }

   public final void markPropertiesChanged() {
      this.flags |= 128;
   }

   public final boolean arePropertiesChanged() {
      return (this.flags & 128) != 0;
   }

   public final void queueConstruct() {
      // Each queue bit keeps the object from being added to its list twice, and the matching flush
      // clears the bit when the entry leaves.
      if((this.flags & 256) == 0) {
         this.flags |= 256;
         Kernel.current().constructList.add(this);
      }

   }

   public final boolean isQueuedConstruct() {
      return (this.flags & 256) != 0;
   }

   public boolean processConstruct() {
      // An object that is also queued for unload is detached from its parent here.
      if((this.flags & 512) != 0) {
         this.parentClip.detachChild(this);
      }

      return false;
   }

   public static void flushConstructList() {
      NodeList list = Kernel.current().constructList;

      for(Object node = list.head; node != null; node = NodeList.getNext(node)) {
         Object current = node;
         DisplayObject clip;
         // Entries whose handler returns false leave the list and lose their queue bit (-257 is
         // ~0x100), so they can be queued again. A true result keeps them for the next flush. The
         // base handlers all return false.
         if(!(clip = (DisplayObject)NodeList.getItem(node)).processConstruct()) {
            list.remove(current);
            clip.flags &= -257;
         }
      }

   }

   public final void queueUnload() {
      if((this.flags & 512) == 0) {
         this.flags |= 512;
         Kernel.current().unloadList.add(this);
      }

   }

   public final boolean isQueuedUnload() {
      return (this.flags & 512) != 0;
   }

   public boolean processUnload() {
      if(!this.isRemoved()) {
         this.parentClip.detachChild(this);
      }

      return false;
   }

   public static void flushUnloadList() {
      NodeList list = Kernel.current().unloadList;

      for(Object node = list.head; node != null; node = NodeList.getNext(node)) {
         Object current = node;
         DisplayObject clip;
         if(!(clip = (DisplayObject)NodeList.getItem(node)).processUnload()) {
            list.remove(current);
            clip.flags &= -513;
         }
      }

   }

   public final void queueLoadEvent() {
      if((this.flags & 1024) == 0) {
         this.flags |= 1024;
         Kernel.current().loadEventList.add(this);
      }

   }

   public final boolean isQueuedLoadEvent() {
      return (this.flags & 1024) != 0;
   }

   public boolean processLoadEvent() {
      return false;
   }

   public static void flushLoadEventList() {
      NodeList list = Kernel.current().loadEventList;

      for(Object node = list.head; node != null; node = NodeList.getNext(node)) {
         Object current = node;
         DisplayObject clip;
         if(!(clip = (DisplayObject)NodeList.getItem(node)).processLoadEvent()) {
            list.remove(current);
            clip.flags &= -1025;
         }
      }

   }

   public final void queueUnloadEvent() {
      if((this.flags & 2048) == 0) {
         this.flags |= 2048;
         Kernel.current().unloadEventList.add(this);
      }

   }

   public final boolean isQueuedUnloadEvent() {
      return (this.flags & 2048) != 0;
   }

   public boolean processUnloadEvent() {
      return false;
   }

   public static void flushUnloadEventList() {
      NodeList list = Kernel.current().unloadEventList;

      for(Object node = list.head; node != null; node = NodeList.getNext(node)) {
         Object current = node;
         DisplayObject clip;
         if(!(clip = (DisplayObject)NodeList.getItem(node)).processUnloadEvent()) {
            list.remove(current);
            clip.flags &= -2049;
         }
      }

   }

   public final void queueEnterFrame() {
      if((this.flags & 4096) == 0) {
         this.flags |= 4096;
         Kernel.current().enterFrameList.add(this);
      }

   }

   public boolean processEnterFrame() {
      return false;
   }

   public static void flushEnterFrameList() {
      NodeList list = Kernel.current().enterFrameList;

      for(Object node = list.head; node != null; node = NodeList.getNext(node)) {
         Object current = node;
         DisplayObject clip;
         if(!(clip = (DisplayObject)NodeList.getItem(node)).processEnterFrame()) {
            list.remove(current);
            clip.flags &= -4097;
         }
      }

   }

   public final void queueFrameActions() {
      if((this.flags & 8192) == 0) {
         this.flags |= 8192;
         Kernel.current().frameActionsList.add(this);
      }

   }

   public boolean processFrameActions() {
      return false;
   }

   public static void flushFrameActionsList() {
      NodeList list = Kernel.current().frameActionsList;

      for(Object node = list.head; node != null; node = NodeList.getNext(node)) {
         Object current = node;
         DisplayObject clip;
         if(!(clip = (DisplayObject)NodeList.getItem(node)).processFrameActions()) {
            list.remove(current);
            clip.flags &= -8193;
         }
      }

   }

   public final void queueAdvance() {
      if((this.flags & 16384) == 0) {
         this.flags |= 16384;
         Kernel.current().advanceList.add(this);
      }

   }

   public boolean processAdvance() {
      return false;
   }

   public static void flushAdvanceList() {
      NodeList list = Kernel.current().advanceList;

      for(Object node = list.head; node != null; node = NodeList.getNext(node)) {
         Object current = node;
         DisplayObject clip;
         if(!(clip = (DisplayObject)NodeList.getItem(node)).processAdvance()) {
            list.remove(current);
            clip.flags &= -16385;
         }
      }

   }

   public final Transform getFullTransform() {
      Transform result = new Transform(this.transform);

      // Parents are applied on the left, giving root × … × parent × own.
      for(DisplayObject clip = this.parentClip; clip != null; clip = clip.parentClip) {
         result = Transform.multiply(clip.transform, result);
      }

      return result;
   }

   public final SpriteNode getRenderer() {
      SpriteInstance container;
      // Kind 3 is treated as a SpriteInstance and searched from itself; other kinds start from the
      // parent.
      if(this.getLayerType() == 3) {
         container = (SpriteInstance)this;
      } else {
         container = this.parentClip;
      }

      RenderSink sink = null;
      for(; container != null && (sink = container.renderer) == null; container = container.parentClip) {
         ;
      }

      // Some container in the chain must have a renderer; otherwise sink is null here and this
      // throws.
      return sink.getSpriteNode();
   }

   public boolean isSamePlacement(DisplayObject other) {
      // The base test compares only the frame and the element.
      return this.placedFrame == other.placedFrame && this.element == other.element;
   }

   public boolean isLocked() {
      return false;
   }

   public String getTargetName() {
      return null;
   }

   public final boolean isVisible(boolean inherited) {
      boolean visible = (this.flags & 4) != 0;
      // With inherited set, any hidden ancestor makes this false.
      if(inherited && visible && this.parentClip != null) {
         visible = this.parentClip.isVisible(true);
      }

      return visible;
   }

   public final boolean isDirty() {
      return (this.flags & 1) != 0;
   }

   public final int getLayerType() {
      return this.element.getKind();
   }

   public static ColorTransform getFlagCodec() {
      return ColorTransform.getInstance();
   }

   public final void setTransform(Transform matrix) {
      this.transform.set(matrix);
      this.markDirty();
   }

   public final void markDirty() {
      // The parent is notified only on the change from clean to dirty, so repeated calls do not
      // walk the tree again.
      if((this.flags & 1) == 0) {
         this.flags |= 1;
         SpriteInstance parent;
         if((parent = this.parentClip) != null) {
            parent.markSubtreeDirty();
         }
      }

   }

   public final void clearDirtyRegion(Rect region) {
      this.dirtyRegion.copyFrom(region);
      this.flags &= -2;
   }

   public final void markDrawn() {
      this.flags |= 2;
   }

   public final void setDrawn(boolean drawn) {
      this.flags = BitMask.mergeBits(this.flags, 2, drawn);
   }

   public final void clearDirty() {
      this.flags &= -2;
   }

   public final boolean isVisible() {
      return (this.flags & 4) != 0;
   }

   public void onVisibilityChanged(boolean visible) {
   }

   public final void copyVisibilityFrom(DisplayObject other) {
      // Copies only the visible bit; -5 is ~4.
      this.flags = this.flags & -5 | other.flags & 4;
   }

   public Object invokeNative(int id, ObjectArray arguments) {
      switch(id) {
      case 45:
         return this.getDepthValue();
      default:
         return super.invokeNative(id, arguments);
      }
   }

   public final Object getDepthValue() {
      return new Integer(this.depth);
   }

   public final Object getParentValue() {
      Object parent = this.parentClip;
      if(this.parentClip == null) {
         parent = ScriptOps.NULL;
      }

      return parent;
   }

   public final Object getXValue() {
      return new Integer(IntMath.twipsToPixels(this.transform.mapX(this.element.attributes.left, this.element.attributes.top)));
   }

   public final void setXValue(Object value) {
      int delta;
      // Pixels are converted to twips and compared with where the element's top-left currently
      // maps. Only that difference shifts the translation.
      if((delta = IntMath.pixelsToTwips(ScriptOps.toInt32(value)) - this.transform.mapX(this.element.attributes.left, this.element.attributes.top)) != 0) {
         this.transform.setTranslation(this.transform.translateX + delta, this.transform.translateY);
         this.markDirty();
      }

      // Marked as changed even when the position already matched.
      this.markPropertiesChanged();
   }

   public final Object getYValue() {
      return new Integer(IntMath.twipsToPixels(this.transform.mapY(this.element.attributes.left, this.element.attributes.top)));
   }

   public final void setYValue(Object value) {
      int delta;
      if((delta = IntMath.pixelsToTwips(ScriptOps.toInt32(value)) - this.transform.mapY(this.element.attributes.left, this.element.attributes.top)) != 0) {
         this.transform.setTranslation(this.transform.translateX, this.transform.translateY + delta);
         this.markDirty();
      }

      this.markPropertiesChanged();
   }

   public final Object getXScaleValue() {
      // Reads as a percentage, so a scale of 1.5 reads as 150.
      return new Integer(FixedPoint.round(FixedPoint.multiplyPlain(getXScaleOf(this.transform), 100)));
   }

   public final void setXScaleValue(Object value) {
      float number;
      // NaN is ignored entirely and does not mark properties changed.
      if(!Float.isNaN(number = ScriptOps.toNumber(value))) {
         int scale = FixedPoint.divideRaw(FixedPoint.fromFloat(number), 100);
         int current = getXScaleOf(this.transform);
         if(!this.transform.isRotated()) {
            if(scale != current) {
               // The unrotated path assigns a new Transform object rather than setting the
               // existing one, so references taken earlier through transform keep the old object.
               this.transform = new Transform(this.transform.translateX, this.transform.translateY, scale, this.transform.scaleY);
               this.markDirty();
            }
         } else {
            // When rotated, the matrix is scaled along x by the ratio of the requested scale to
            // the current one, which keeps the rotation.
            int factor = FixedPoint.divide(scale, current);
            Transform scaled;
            if(Transform.differs(scaled = Transform.multiply(this.transform, new Transform(0, 0, factor, FixedPoint.ONE)), this.transform)) {
               this.transform.set(scaled);
               this.markDirty();
            }
         }

         this.markPropertiesChanged();
      }
   }

   public final Object getYScaleValue() {
      return new Integer(FixedPoint.round(FixedPoint.multiplyPlain(getYScaleOf(this.transform), 100)));
   }

   public final void setYScaleValue(Object value) {
      float number;
      if(!Float.isNaN(number = ScriptOps.toNumber(value))) {
         int scale = FixedPoint.divideRaw(FixedPoint.fromFloat(number), 100);
         int current = getYScaleOf(this.transform);
         if(!this.transform.isRotated()) {
            if(scale != current) {
               this.transform = new Transform(this.transform.translateX, this.transform.translateY, this.transform.scaleX, scale);
               this.markDirty();
            }
         } else {
            int factor = FixedPoint.divide(scale, current);
            Transform scaled;
            if(Transform.differs(scaled = Transform.multiply(this.transform, new Transform(0, 0, FixedPoint.ONE, factor)), this.transform)) {
               this.transform.set(scaled);
               this.markDirty();
            }
         }

         this.markPropertiesChanged();
      }
   }

   public Object getNativeValue(int id) {
      switch(id) {
      case 37:
         return this.getUrlValue();
      case 46:
         return this.getParentValue();
      case 47:
         return this.getXValue();
      case 48:
         return this.getYValue();
      case 49:
         return this.getXScaleValue();
      case 50:
         return this.getYScaleValue();
      case 51:
         return getAlphaValue();
      case 52:
         return this.getWidthValue();
      case 53:
         return this.getHeightValue();
      case 54:
         return this.getRotationValue();
      case 55:
         return this.getVisibleValue();
      case 57:
         return this.getXMouseValue();
      case 58:
         return this.getYMouseValue();
      default:
         return super.getNativeValue(id);
      }
   }

   public static Object getAlphaValue() {
      return new Integer(100);
   }

   public void setProperty(int id, Object value) {
      switch(id) {
      case 47:
         this.setXValue(value);
         return;
      case 48:
         this.setYValue(value);
         return;
      case 49:
         this.setXScaleValue(value);
         return;
      case 50:
         this.setYScaleValue(value);
         return;
      case 51:
         return;
      case 52:
         this.setWidthValue(value);
         return;
      case 53:
         this.setHeightValue(value);
         return;
      case 54:
         this.setRotationValue(value);
         return;
      case 55:
         this.setVisibleValue(value);
         return;
      }

      super.setProperty(id, value);
   }

   public final Object getWidthValue() {
      return new Integer(IntMath.twipsToPixels(this.computeRegion(this.transform).getWidth()));
   }

   public final void setWidthValue(Object value) {
      Integer number;
      int width = (number = ScriptOps.toIntegerObject(value)).intValue();
      // Undefined or negative widths are ignored. A zero current width leaves the transform alone
      // but still marks properties changed.
      if(!ScriptValues.isUndefinedValue(number) && width >= 0L) {
         int current;
         if((current = this.computeRegion(this.transform).getWidth()) > 0) {
            // The factor is requested width over current width in twips, e.g. 3000 over 2000 gives
            // 1.5.
            int factor = FixedPoint.divide(FixedPoint.make(IntMath.pixelsToTwips(width), 0), FixedPoint.make(current, 0));
            this.transform.set(Transform.multiply(this.transform, new Transform(0, 0, factor, FixedPoint.ONE)));
            this.markDirty();
         }

         this.markPropertiesChanged();
      }
   }

   public final Object getHeightValue() {
      return new Integer(IntMath.twipsToPixels(this.computeRegion(this.transform).getHeight()));
   }

   public final void setHeightValue(Object value) {
      Integer number;
      int height = (number = ScriptOps.toIntegerObject(value)).intValue();
      if(!ScriptValues.isUndefinedValue(number) && height >= 0L) {
         int current;
         if((current = this.computeRegion(this.transform).getHeight()) > 0) {
            int factor = FixedPoint.divide(FixedPoint.make(IntMath.pixelsToTwips(height), 0), FixedPoint.make(current, 0));
            this.transform.set(Transform.multiply(this.transform, new Transform(0, 0, FixedPoint.ONE, factor)));
            this.markDirty();
         }

         this.markPropertiesChanged();
      }
   }

   public final Object getRotationValue() {
      // Radians with 16 fractional bits are converted to degrees and truncated toward zero, so 1.5
      // rad reads as 85.
      float degrees = (float)getRotationOf(this.transform) / 65536.0F * 180.0F / 3.1415927F;
      return new Integer((int)degrees);
   }

   public final void setRotationValue(Object value) {
      Integer number;
      if(!ScriptValues.isUndefinedValue(number = ScriptOps.toIntegerObject(value))) {
         int current = getRotationOf(this.transform);
         int degrees = number.intValue();
         int target = FixedPoint.fromFloat((float)((float)degrees * Math.PI / 180.0D));
         // rotate by the difference between the requested and the current angle
         float angle = (float)FixedPoint.subtract(target, current) / 65536.0F;
         int cos = FixedPoint.fromFloat((float)Math.cos((double)angle));
         int sin = FixedPoint.fromFloat((float)Math.sin((double)angle));
         this.transform.set(Transform.multiply(this.transform, new Transform(0, 0, cos, cos, FixedPoint.negate(sin), sin)));
         this.markDirty();
      }

      // Unlike the scale setters, this marks properties changed even for undefined input.
      this.markPropertiesChanged();
   }

   public final Object getVisibleValue() {
      return this.isVisible()?Boolean.TRUE:Boolean.FALSE;
   }

   public final void setVisibleValue(Object value) {
      boolean visible;
      // Acts only on a real change. The bit is updated and the object marked dirty before
      // onVisibilityChanged runs.
      if((visible = ScriptOps.toBoolean(value)) != this.isVisible()) {
         this.flags = BitMask.mergeBits(this.flags, 4, visible);
         this.markDirty();
         this.onVisibilityChanged(visible);
      }

   }

   public final Object getUrlValue() {
      // Undefined when the object has no target name.
      Object result = ScriptOps.UNDEFINED;
      String name;
      if((name = this.getTargetName()) != null) {
         result = name;
      }

      return result;
   }

   public final Object getXMouseValue() {
      long position = PointerState.getInstance().getPosition();
      // The pointer position is mapped back through the inverse of the stage and full transforms
      // into this object's local twips.
      long local = Transform.multiply(Kernel.getScene().getStageTransform(), this.getFullTransform()).invert().mapLong(position);
      return new Integer(IntMath.twipsToPixels(PairPacker.getX(local)));
   }

   public final Object getYMouseValue() {
      long position = PointerState.getInstance().getPosition();
      long local = Transform.multiply(Kernel.getScene().getStageTransform(), this.getFullTransform()).invert().mapLong(position);
      return new Integer(IntMath.twipsToPixels(PairPacker.getY(local)));
   }

   // when rotated, the scale is the length of the packed column vector
   public static int getXScaleOf(Transform matrix) {
      long packed = matrix.getScaleXPacked();
      int high = (int)(packed >> 32);
      int low = (int)packed;
      int scale;
      if(!matrix.isRotated()) {
         scale = high;
      } else {
         int sumOfSquares = FixedPoint.add(FixedPoint.multiply(high, high), FixedPoint.multiply(low, low));
         // integerSqrt of a value with 16 fractional bits has 8 of them, so ×256 restores 16. For
         // example, a column of 0.6 and 0.8 sums to 1.0 and gives a scale of 1.0.
         scale = IntMath.integerSqrt((long)sumOfSquares) * 256;
      }

      return scale;
   }

   public static int getYScaleOf(Transform matrix) {
      long packed = matrix.getScaleYPacked();
      int high = (int)(packed >> 32);
      int low = (int)packed;
      int scale;
      if(!matrix.isRotated()) {
         scale = low;
      } else {
         int sumOfSquares = FixedPoint.add(FixedPoint.multiply(high, high), FixedPoint.multiply(low, low));
         scale = IntMath.integerSqrt((long)sumOfSquares) * 256;
      }

      return scale;
   }

   public static int getRotationOf(Transform matrix) {
      long packed = matrix.getScaleXPacked();
      float low = (float)(int)packed / 65536.0F;
      // The angle uses the magnitude of the low half and flips sign when the low half is positive.
      // The result has 16 fractional bits.
      float angle = (float)(IntMath.atan2((float)(int)(packed >> 32) / 65536.0F, low < 0.0F?-low:low) - 1.5707963267948966D);
      if(low > 0.0F) {
         angle = -angle;
      }

      return FixedPoint.fromFloat(angle);
   }
}

package unnamed;

public class TextFieldObject extends FocusableWidget {
   private static HashedLabel[] PROPERTIES = new HashedLabel[]{
      new HashedLabel("type", 151, 328),
      new HashedLabel("password", 152, 328),
      new HashedLabel("multiline", 153, 328),
      new HashedLabel("wordWrap", 154, 328),
      new HashedLabel("html", 155, 328),
      new HashedLabel("embedFonts", 156, 328),
      new HashedLabel("variable", 157, 266),
      new HashedLabel("maxChars", 158, 328),
      new HashedLabel("autoSize", 159, 266),
      new HashedLabel("hscroll", 160, 328),
      new HashedLabel("maxhscroll", 161, 266),
      new HashedLabel("scroll", 162, 328),
      new HashedLabel("selectable", 163, 328),
      new HashedLabel("maxscroll", 164, 266),
      new HashedLabel("bottomScroll", 165, 266),
      new HashedLabel("border", 166, 328),
      new HashedLabel("background", 167, 328),
      new HashedLabel("borderColor", 168, 328),
      new HashedLabel("backgroundColor", 169, 328),
      new HashedLabel("text", 170, 328),
      new HashedLabel("textColor", 171, 328),
      new HashedLabel("textHeight", 172, 266),
      new HashedLabel("textWidth", 173, 266),
      new HashedLabel("htmlText", 174, 328),
      new HashedLabel("length", 150, 266),
      new HashedLabel("condenseWhite", 175, 328),
      new HashedLabel("addListener", 119, 36),
      new HashedLabel("getFontList", 176, 4),
      new HashedLabel("getNewTextFormat", 177, 4),
      new HashedLabel("getTextFormat", 178, 36),
      new HashedLabel("removeListener", 114, 36),
      new HashedLabel("removeTextField", 179, 4),
      new HashedLabel("setNewTextFormat", 180, 36),
      new HashedLabel("setTextFormat", 181, 36),
      new HashedLabel("replaceSel", 182, 36)
   };
   public FunctionTable functionTable;
   public MapLayer source;
   public ChildList editBuffer = new ChildList();
   public ChildList htmlBuffer = new ChildList();
   public int scrollX;
   public int scrollY;
   public int maxCharCount;
   public TextStyle textFormat;
   public RenderPass layout;
   public Rect matrix = new Rect(Rect.EMPTY);
   public int flags2 = 8;

   // Scratch matrix for rendering
   private static Rect scratchMatrix = new Rect();
   public static Class stringClass;

   public final int getTypeId() {
      return 18;
   }

   public final FunctionTable getSlots() {
      if (this.functionTable == null) {
         this.functionTable = new FunctionTable(PROPERTIES, super.getSlots(), this);
      }

      return this.functionTable;
   }

   public TextFieldObject(ScriptObject parent, MapLayer source, String name, int index, Transform transform, FlagCodec flagCodec, int maxChars, boolean editable, boolean selectable, boolean html, boolean password) {
      super(parent, source, name, index, 0, transform, flagCodec);
      this.source = source;
      this.maxCharCount = maxChars;
      this.flags2 = BitMask.mergeBits(this.flags2, 16, editable);
      this.flags2 = BitMask.mergeBits(this.flags2, 32, selectable);
      this.flags2 = BitMask.mergeBits(this.flags2, 2, html);
      this.flags2 = BitMask.mergeBits(this.flags2, 64, password);
   }

   public final void setParent(MovieClip2 clip) {
      super.setParent(clip);
   }

   public final void render(PooledState state, SpriteNode node, boolean flag) {
      super.render(state, node, flag);
      PooledState localState;
      (localState = Factories.pushStateFrom(state)).intersectRegion(this.transform);
      localState.setLocked(this.isEnabled(false));
      if (localState.isLocked()) {
         Transform region = localState.region;
         ChildList buffer;
         int scaleX;
    

         if (!(buffer = this.getEditableBuffer()).isEmbedFonts()) {
            scaleX = region.scaleX;
            int scaleY = region.scaleY;
            ScaleFactors scale = buffer.getScale();
      
            if (!FixedPoint.isEqual(scaleX, scale.x) || !FixedPoint.isEqual(scaleY, scale.y)) {
               this.prepareForEdit();
               this.editBuffer.setScale(scaleX, scaleY);
               this.setSelectionRange(0, Integer.MAX_VALUE);
            }

            region = new Transform(region.translateX, region.translateY);
         }

         this.updateLayout();
         if (this.isEditable() && Kernel.getSession().selection.getFocused() == this) {
            TextEditor editor = TextEditor.getInstance();
            editor.layoutCaret(node, region);
         }

         if (!this.matrix.isEmpty()) {
            node.markDirtyRegion(localState.marks.intersect(region.mapRect(this.matrix)), false, true);
         }
      }

      this.matrix.copyFrom(Rect.EMPTY);
      this.clearDirty();
      localState.recycle();
   }

   public final void draw(Canvas2 canvas, PooledState state) {
      if (this.isEnabled(false)) {
    	  scratchMatrix.copyFrom(state.marks.intersect(this.dirtyRegion));
    	 
         if (!scratchMatrix.isEmpty()) {
            boolean visible = true;
            Transform region = Transform.multiply(state.region, this.transform);
            
            if (!this.getEditableBuffer().isEmbedFonts()) {
              if (region.isRotated()) {
                visible = false;
              } else {
                region.set(new Transform(region.translateX, region.translateY));
              }

            
            }

            if (visible) {
               PooledState localState;
               (localState = Factories.pushStateFrom(state)).addRegion(region);
               localState.addMarks(scratchMatrix);

               boolean hasCaret = false;
              
                  Placement s;
                  if (isEditable() && (s = Kernel.getSession().selection).getFocused() == this) {
                     hasCaret = true;
                  }

               // the field's background and border, under the text
               ChildList buffer = this.getDisplayBuffer();
               if (buffer.hasBackground() || buffer.hasBorder()) {
                  Vector2 outline = null;
                  if (buffer.hasBorder()) {
                     outline = new Vector2();
                     outline.x = 1;
                     outline.y = buffer.getBorderColor();
                  }
                  canvas.drawItem(localState, new DrawableItem(this.source.attributes, buffer.getBackgroundColor(), buffer.hasBackground() ? 0 : 170, outline));
               }

               layout.paint(canvas, localState);
               if (hasCaret) {
                  TextEditor.getInstance().blinkCaret(canvas, localState);
               }

               localState.recycle();
            }

            this.setNeedsRender(true);
         }
      }
	   
      }

   public final boolean hitTest(int mouseX, int mouseY, boolean pressed, MovieClip hitTarget) {
      boolean handled = false;
      if (this == hitTarget && this.isEditable()) {
         Placement s = Kernel.getSession().selection;
         FixedValueList eventArgs = new FixedValueList(
            new Integer(mouseX),
            new Integer(mouseY)
         );
         if(pressed)
         handled = ScriptOps.toBoolean(s.fireEvent("onEditorKeyDown", eventArgs));
         else
        	 handled = ScriptOps.toBoolean(s.fireEvent("onEditorKeyUp", eventArgs));
         
      }

      return handled;
   }

   public final void setOnSetFocus(FocusableWidget widget) {
      Placement s;
      (s = Kernel.getSession().selection).setSelection(0, this.getActiveBuffer().length(), true);
      this.markLayoutDirty();
      this.setMatrix(this.source.attributes);
      if (this.isEditable()) {
         this.prepareForEdit();
        
            TextEditor.getInstance().attachView(this);
         
     
      }

      super.setOnSetFocus(widget);
   }

   public final void setOnKillFocus(FocusableWidget widget) {
      this.markLayoutDirty();
      this.setMatrix(this.source.attributes);
      if (this.isEditable()) {
         TextEditor.getInstance().detachView();
      }

      super.setOnKillFocus(widget);
   }

   public final void onSizeChanged(int start, int end) {
      this.markLayoutDirty();
      if (this.isEditable()) {
        
            if (start == end) {
               TextEditor.getInstance().setCaretOffset(start);
            }
        
      }

 
   }

   public final TextStyle getEffectiveTextFormat() {
      if (this.textFormat == null) {
         return this.getActiveBuffer().getTextFormat();
      }
      TextStyle format = (TextStyle)Kernel.getSession().getTextFormatClass().construct(new ObjectArray(null, 0));
      format.copyFrom(this.textFormat);
      return format;
   }

   public final void setMatrix(Rect rect) {
      this.matrix.expandToInclude(rect);
   }

   public final void hashName(String s) {
      if (this.editBuffer.isUnset()) {
         this.clearText();
      }

      HtmlTextParser parser;
      if (!(parser = new HtmlTextParser(this.editBuffer, this.editBuffer.getDefaultStyle(), this.editBuffer.getStyleSheet(), this.editBuffer.getParagraph(), (this.flags2 & 4) != 0)).parseHtml(s)) {
         this.setTextContent(s);
      }

   }

   public final boolean canReceiveFocus() {
      return super.canReceiveFocus() && this.isSelectingEnabled();
   }

   public final void setScrollX(int value) {
      if (this.scrollX != value) {
         this.scrollX = value;
         this.markLayoutDirty();
      }

   }

   public final void setScrollY(int value) {
      if (this.scrollY != value) {
         this.scrollY = value;
         this.markLayoutDirty();
      }

   }

   public final Rect getBaseMatrix() {
      return this.source.attributes;
   }

   public final Object getNativeValue(int id) {
      switch(id) {
         case 150:
            return this.getLength();
         case 151:
            return this.getType();
         case 152:
            return this.getPassword();
         case 153:
            return this.getMultiline();
         case 154:
            return this.getWordWrap();
         case 155:
            return this.getHtml();
         case 156:
            return this.getEmbedFonts();
         case 157:
            return this.getVariable();
         case 158:
            return this.getMaxChars();
         case 159:
            return getAutoSize();
         case 160:
            return this.getHscroll();
         case 161:
            return this.getMaxHscroll();
         case 162:
            return this.getScroll();
         case 163:
            return this.getSelectable();
         case 164:
            return this.getMaxScroll();
         case 165:
            return this.getBottomScroll();
         case 166:
            return this.getBorder();
         case 167:
            return this.getBackground();
         case 168:
            return this.getBorderColor();
         case 169:
            return this.getBackgroundColor();
         case 170:
            return this.getText();
         case 171:
            return this.getTextColor();
         case 172:
            return this.getTextHeight();
         case 173:
            return this.getTextWidth();
         case 174:
            return this.getHtmlText();
         case 175:
            return this.getCondenseWhite();
         default:
            return super.getNativeValue(id);
      }
   }

   public final void setProperty(int id, Object value) {
      switch(id) {
         case 151:
        	 setType(value);
            return;
         case 152:
        	 setPassword(value);
            return;
         case 153:
        	 setMultiline(value);
            return;
         case 154:
        	 setWordWrap(value);
            return;
         case 155:
           setHtml(value);
            return;
         case 156:
            setEmbedFonts(value);
            return;
         case 158:
            setMaxChars(value);
            return;
         case 160:
            setHscroll(value);
            return;
         case 162:
            setScroll(value);
            return;
         case 163:
            setSelectable(value);
            return;
         case 166:
        	 setBorder(value);
            return;
         case 167:
           setBackground(value);
            return;
         case 168:
           setBorderColor(value);
            return;
         case 169:
          setBackgroundColor(value);
            return;
         case 170:
           setTextValue(value);
            return;
         case 171:
        	 setTextColor(value);
            return;
         case 174:
            setHtmlText(value);
            return;
         case 175:
            setCondenseWhite(value);
            return;
         default:
            super.setProperty(id, value);
      }
   }

   public final Object invokeNative(int id, ObjectArray args) {
      switch(id) {
         case 114:
            return removeListener();
         case 119:
            return addListener();
         case 176:
            return getFontList();
         case 177:
            return this.getNewTextFormat();
         case 178:
            return this.getTextFormat(args);
         case 179:
            return this.removeTextField();
         case 180:
            return this.setNewTextFormat(args);
         case 181:
            return this.setTextFormat(args);
         case 182:
            return this.replaceSel(args);
         default:
            return super.invokeNative(id, args);
      }
   }

   private Object getType() {
      String s = "dynamic";
      if (this.isEditable()) {
         s = "input";
      }

      return s;
   }

   private void setType(Object value) {
      String s;
      if ((s = ScriptOps.toStr(value)).equals("input")) {
         this.flags2 |= 16;
      } else if (s.equals("dynamic")) {
         this.flags2 &= -17;
      }

   }

   private Object getPassword() {
      Boolean b;
      if ((this.flags2 & 64) != 0) {
         b = Boolean.TRUE;
      } else {
         b = Boolean.FALSE;
      }

      return b;
   }

   private void setPassword(Object value) {
      this.flags2 = BitMask.mergeBits(this.flags2, 64, ScriptOps.toBoolean(value));
      this.markTextDirty();
      if (this == TextEditor.getInstance().view) {
         TextEditor editor;
         (editor = TextEditor.getInstance()).setCaretOffset(editor.getCaretOffset());
      }

   }

   private void setMultiline(Object value) {
      boolean enabled = ScriptOps.toBoolean(value);
      int focusKey = this.getFocusKey();
      this.prepareForEdit();
      if (this.getEditableBuffer().setMultiline(enabled) != enabled) {
         this.markTextDirty();
      }

      this.restoreFocus(focusKey);
   }

   private Object getMultiline() {
      return this.getActiveBuffer().getParagraph().getFormat().isMultiline() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setWordWrap(Object value) {
      boolean enabled = ScriptOps.toBoolean(value);
      int focusKey = this.getFocusKey();
      this.prepareForEdit();
      if (this.getEditableBuffer().setWordWrap(enabled) != enabled) {
         this.markTextDirty();
      }

      this.restoreFocus(focusKey);
   }

   private Object getWordWrap() {
      return this.getActiveBuffer().getParagraph().getFormat().isWordWrap() ? Boolean.TRUE : Boolean.FALSE;
   }

   private Object getHtml() {
      Boolean b;
      if ((this.flags2 & 2) != 0) {
         b = Boolean.TRUE;
      } else {
         b = Boolean.FALSE;
      }

      return b;
   }

   private void setHtml(Object value) {
      this.flags2 = BitMask.mergeBits(this.flags2, 2, ScriptOps.toBoolean(value));
   }

   private Object getEmbedFonts() {
      return this.getEditableBuffer().isEmbedFonts() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setEmbedFonts(Object value) {
      boolean current = this.getEditableBuffer().isEmbedFonts();
      boolean enabled = ScriptOps.toBoolean(value);
      if (current != enabled) {
         this.prepareForEdit();
         this.getEditableBuffer().setEmbedFonts(enabled);
         this.setSelectionRange(0, Integer.MAX_VALUE);
      }

   }

   private Object getVariable() {
      return this.source.hasName() ? this.source.name : ScriptOps.UNDEFINED;
   }

   private void setMaxChars(Object value) {
      this.maxCharCount = ScriptOps.toInt32(value);
   }

   private Object getMaxChars() {
      Integer maxChars = this.maxCharCount != 0 ? new Integer(this.maxCharCount) : null;
      return maxChars != null ? maxChars : ScriptOps.NULL;
   }

   private static Object getAutoSize() {
      return ScriptOps.UNDEFINED;
   }

   private void setHscroll(Object value) {
      this.reflowText();
      int scroll = IntMath.toPixels(ScriptOps.toInt32(value));
      int maxHscroll = this.getActiveBuffer().getMaxHscroll(this.source.attributes);
      if (scroll > maxHscroll) {
         scroll = maxHscroll;
      }

      if (scroll != this.scrollY) {
         this.scrollY = scroll;
         this.markLayoutDirty();
      }

   }

   private Object getHscroll() {
      return new Integer(IntMath.toTileIndex(this.scrollY));
   }

   private Object getMaxHscroll() {
      this.reflowText();
      int maxHscroll = this.getActiveBuffer().getMaxHscroll(this.source.attributes);
      return new Integer(IntMath.toTileIndex(maxHscroll));
   }

   private Object getScroll() {
      return new Integer(increment(this.scrollX));
   }

   private void setScroll(Object value) {
      int focusKey = this.getFocusKey();
      this.reflowText();
      int scroll = decrementClamped(ScriptOps.toInt32(value));
      int maxScroll = this.getActiveBuffer().getMaxScroll(this.source.attributes);
      if (scroll > maxScroll) {
         scroll = maxScroll;
      }

      if (scroll != this.scrollX) {
         this.scrollX = scroll;
         this.markLayoutDirty();
      }

      this.restoreFocus(focusKey);
   }

   private Object getSelectable() {
      return this.isSelectingEnabled() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setSelectable(Object value) {
      this.flags2 = BitMask.mergeBits(this.flags2, 32, ScriptOps.toBoolean(value));
   }

   private Object getMaxScroll() {
      this.reflowText();
      return new Integer(increment(this.getActiveBuffer().getMaxScroll(this.source.attributes)));
   }

   private Object getBottomScroll() {
      this.reflowText();
      return new Integer(increment(this.getActiveBuffer().getBottomScroll(this.source.attributes, this.scrollX)));
   }

   private Object getBorder() {
      return this.getActiveBuffer().hasBorder() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setBorder(Object value) {
      boolean enabled = ScriptOps.toBoolean(value);
      this.prepareForEdit();
      this.getEditableBuffer().setBorder(enabled);
      this.markLayoutDirty();
   }

   private Object getBackground() {
      return this.getActiveBuffer().hasBackground() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setBackground(Object value) {
      boolean enabled = ScriptOps.toBoolean(value);
      this.prepareForEdit();
      this.getEditableBuffer().setBackground(enabled);
      this.markLayoutDirty();
   }

   private Object getBorderColor() {
      ChildList buffer = this.getActiveBuffer();
      return new Integer(buffer.getBorderColor() & 16777215);
   }

   private void setBorderColor(Object value) {
      int color = ScriptOps.toInt32(value) | -16777216;
      this.prepareForEdit();
      this.getEditableBuffer().setBorderColor(color);
      this.markLayoutDirty();
   }

   private Object getBackgroundColor() {
      ChildList buffer = this.getActiveBuffer();
      return new Integer(buffer.getBackgroundColor() & 16777215);
   }

   private void setBackgroundColor(Object value) {
      int color = ScriptOps.toInt32(value) | -16777216;
      this.prepareForEdit();
      this.getEditableBuffer().setBackgroundColor(color);
      this.markLayoutDirty();
   }

   private Object getText() {
      return this.getActiveBuffer().getText();
   }

   private void setTextValue(Object value) {
      int focusKey = this.getFocusKey();
      this.setTextContent(ScriptOps.toStr(value));
      this.markTextDirty();
      this.restoreFocus(focusKey);
   }

   private Object getTextColor() {
      return new Integer(this.getActiveBuffer().getTextColor());
   }

   private void setTextColor(Object value) {
      int focusKey = this.getFocusKey();
      int color = ScriptOps.toInt32(value);
      this.prepareForEdit();
      this.getEditableBuffer().setTextColor(color);
      this.markLayoutDirty();
      this.restoreFocus(focusKey);
   }

   private Object getTextHeight() {
      this.reflowText();
      return new Integer(IntMath.toTileIndex(this.getEditableBuffer().getTextHeight()));
   }

   private Object getTextWidth() {
      this.reflowText();
      return new Integer(IntMath.toTileIndex(this.getEditableBuffer().getTextWidth()));
   }

   private Object getHtmlText() {
      return (this.flags2 & 2) != 0 ? this.getActiveBuffer().getHtmlText() : this.getActiveBuffer().getText();
   }

   private void setHtmlText(Object value) {
      if (value.getClass() == (TextFieldObject.stringClass == null ? (TextFieldObject.stringClass = loadClass("java.lang.String")) : TextFieldObject.stringClass)) {
         String text = (String)value;
         int focusKey = this.getFocusKey();
         if ((this.flags2 & 2) != 0) {
            this.hashName(text);
         } else {
            this.setTextContent(text);
         }

         this.markTextDirty();
         this.restoreFocus(focusKey);
      }

   }

   private Object getLength() {
      return new Integer(this.getActiveBuffer().length());
   }

   private Object getCondenseWhite() {
      return (this.flags2 & 4) != 0 ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setCondenseWhite(Object value) {
      int focusKey = this.getFocusKey();
      this.flags2 = BitMask.mergeBits(this.flags2, 4, ScriptOps.toBoolean(value));
      this.restoreFocus(focusKey);
   }

   private static Object addListener() {
      return ScriptOps.UNDEFINED;
   }

   private static Object getFontList() {
      return ScriptOps.UNDEFINED;
   }

   private Object getNewTextFormat() {
      return this.getEffectiveTextFormat();
   }

   private Object getTextFormat(ObjectArray args) {
      Object result = ScriptOps.UNDEFINED;
      ChildList buffer = this.getActiveBuffer();
      switch (args.size) {
         case 0:
            result = buffer.getTextFormat();
            break;
         case 1:
           
            int index = ScriptOps.toInt32(args.get(0));
            result = buffer.getTextFormat(index, index + 1);
            break;
         case 2:
            result = buffer.getTextFormat(ScriptOps.toInt32(args.get(0)), ScriptOps.toInt32(args.get(1)));
      }
      return result;
   }

   private static Object removeListener() {
      return ScriptOps.UNDEFINED;
   }

   private Object removeTextField() {
      this.parentClip.placeChildAt(this.depth);
      return ScriptOps.UNDEFINED;
   }

   private Object replaceSel(ObjectArray args) {
      if (args.size == 1) {
         int focusKey = this.getFocusKey();
         this.prepareForEdit();
         ChildList buffer = this.getEditableBuffer();
         Placement selection;

		selection = Kernel.getSession().selection;
         int start = selection.start;
         int end = selection.end;
         // no selection: insert at the end of the text
         if (start == -1 || end == -1) {
            start = end = buffer.length();
         }

         String s = ScriptOps.toStr(args.get(0));
       
         buffer.replaceText(start, end, this.getEffectiveTextFormat(), s);
         int caret;
         selection.setSelection(caret = start + s.length(), caret, true);

         this.markTextDirty();
         this.restoreFocus(focusKey);
      }

      return ScriptOps.UNDEFINED;
   }

   private Object setNewTextFormat(ObjectArray args) {
      Object value;
      if (args.size == 1 && (value = args.get(0)) instanceof ScriptObject) {
         int focusKey = this.getFocusKey();
    
            ScriptObject format;
            if ((format = (ScriptObject)value).getTypeId() == 28) {
               this.setFormatOverride((TextStyle)format);
            }
   
         this.restoreFocus(focusKey);
      }

      return ScriptOps.UNDEFINED;
   }

   private Object setTextFormat(ObjectArray args) {
      Object result = ScriptOps.UNDEFINED;
      this.prepareForEdit();
      ChildList buffer = this.getEditableBuffer();
      int count;
      if ((count = args.size) >= 1) {
         switch(count) {
            case 1:
               Object value;
               ScriptObject format;
               if ((value = args.get(0)) instanceof ScriptObject && (format = (ScriptObject)value).getTypeId() == 28) {
                  int focusKey = this.getFocusKey();
                  buffer.applyFormat((TextStyle)format);
                  this.markTextDirty();
                  this.restoreFocus(focusKey);
               }
               break;
            case 2:
               Object rangeValue;
               ScriptObject rangeFormat;
               if ((rangeValue = args.get(1)) instanceof ScriptObject && (rangeFormat = (ScriptObject)rangeValue).getTypeId() == 28) {
                  int focusKey = this.getFocusKey();
                  int index = ScriptOps.toInt32(args.get(0));
                  buffer.applyFormat(index, index + 1, (TextStyle)rangeFormat);
                  this.markTextDirty();
                  this.restoreFocus(focusKey);
               }
               break;
            case 3:
               Object spanValue;
               ScriptObject spanFormat;
               if ((spanValue = args.get(2)) instanceof ScriptObject && (spanFormat = (ScriptObject)spanValue).getTypeId() == 28) {
                  int focusKey = this.getFocusKey();
                  buffer.applyFormat(ScriptOps.toInt32(args.get(0)), ScriptOps.toInt32(args.get(1)), (TextStyle)spanFormat);
                  this.markTextDirty();
                  this.restoreFocus(focusKey);
               }
         }
      }

      return result;
   }

   private void setTextContent(String s) {
      if (this.textFormat != null) {
         this.editBuffer.setText(s, this.getActiveBuffer(), this.textFormat);
      } else {
         this.editBuffer.setText(s, this.getActiveBuffer());
      }

   }

   private void clearText() {
      this.setTextContent("");
   }

   public final ChildList getActiveBuffer() {
      ChildList buffer = this.editBuffer.isUnset()?this.source.content:this.editBuffer;
      return buffer;
   }

   public final ChildList getEditableBuffer() {
      return this.getActiveBuffer();
   }

   public final ChildList getDisplayBuffer() {
      this.reflowText();
      ChildList buffer;
      if ((this.flags2 & 64) != 0) {
         buffer = this.htmlBuffer;
      } else {
         buffer = this.editBuffer.isUnset() ? this.source.content : this.editBuffer;
      }

      return buffer;
   }

   private void setFormatOverride(TextStyle format) {
      if (this.textFormat != null) {
         this.textFormat = null;
      }

      if (format != null) {
         this.textFormat = (TextStyle)Kernel.getSession().getTextFormatClass().construct(new ObjectArray(null, 0));
         this.textFormat.copyFrom(format);
      }

   }

   private void prepareForEdit() {
      if (this.editBuffer.isUnset()) {
         this.editBuffer.copyFrom(this.source.content);
         this.markTextDirty();
      }

   }

   private void setSelectionRange(int start, int end) {
      if (start < 0) {
         start = 0;
      }

      if (end < 0) {
         end = 0;
      }

      this.prepareForEdit();
      this.editBuffer.invalidateRange(start, end);
      this.markTextDirty();
   }

   public final void markTextDirty() {
      this.flags2 |= 1;
      this.markLayoutDirty();
      this.markDirty();
   }

   // the user edited the text (TextEditor); onChanged follows when the editor flushes the edit
   public final void markTextChanged() {
      this.flags2 |= 128;
      this.markTextDirty();
   }

   public final void flushTextChange() {
      this.reflowText();
      if ((this.flags2 & 128) != 0) {
         this.flags2 &= -129;
         CallbackQueue.getInstance().enqueue(new DeferredCall(this, "onChanged"));
      }
   }

   public final void markLayoutDirty() {
      this.flags2 |= 8;
      this.markDirty();
   }

   public final void reflowText() {
      if ((this.flags2 & 1) != 0) {
         Viewport viewport;
         if ((this.flags2 & 64) != 0) {
            this.htmlBuffer.copyMasked(this.editBuffer);
            viewport = new Viewport(Kernel.getSession().selection, this);
            this.htmlBuffer.layoutText(this.source.attributes, viewport);
         } else {
            viewport = new Viewport(Kernel.getSession().selection, this);
            this.editBuffer.layoutText(this.source.attributes, viewport);
         }

         this.flags2 &= -2;
      }

   }

   public final void updateLayout() {
      if ((this.flags2 & 8) != 0) {
         this.reflowText();
         RenderPass previous = this.layout;
         this.layout = new RenderPass(this.scrollX);
         Viewport viewport = new Viewport(Kernel.getSession().selection, this);
         Rect bounds = new Rect(this.source.attributes);
         boolean matched = viewport.matched;

         if ((this.flags2 & 64) != 0) {
            this.htmlBuffer.buildLayout(this.layout, bounds, this.scrollX, this.scrollY, viewport, matched ? TextEditor.getInstance().caret : null);
         } else {
            this.getEditableBuffer().buildLayout(this.layout, bounds, this.scrollX, this.scrollY, viewport, matched ? TextEditor.getInstance().caret : null);
         }

      if (previous != null) {
         this.setMatrix(new Rect(this.layout.diff(previous)));
         previous.release();
      } else {
         this.setMatrix(new Rect(this.layout.getBounds()));
      }

      this.flags2 &= -9;
   } }

   private boolean isEditable() {
      return (this.flags2 & 16) != 0 && Kernel.getKeys().canEdit();
   }

   private boolean isSelectingEnabled() {
      return (this.flags2 & 32) != 0 && Kernel.getKeys().canSelect();
   }

   private int getFocusKey() {
      int offset;
      offset = TextEditor.getInstance().getOffsetFor(this);

      return offset;
   }

   private void restoreFocus(int offset) {
      TextEditor.getInstance().setOffsetFor(this, offset);
   }

   private static int decrementClamped(int value) {
      return value < 1 ? 0 : value - 1;
   }

   private static int increment(int value) {
      return value + 1;
   }

   public static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}

/*
 * Backs a script-visible text field display object: the PROPERTIES table maps names to ids that
 * getNativeValue, setProperty and invokeNative dispatch on. Text lives in the source character's
 * shared content until the first change, when prepareForEdit copies it into editBuffer; in
 * password mode a masked copy in htmlBuffer is laid out and drawn instead. fieldFlags carries the
 * state: 1 text needs reflow, 2 html, 4 condense white, 8 layout needs rebuilding, 16 editable, 32
 * selectable, 64 password, 128 change not yet announced. Each frame render calls updateLayout,
 * which reflows if needed, builds a fresh TextLayout and pushes the changed area to the node; draw
 * then paints background, border, text and caret. Setters save the TextEditor caret offset before
 * a change and restore it afterwards.
 */
package unnamed;

public class TextFieldObject extends FocusableWidget {
   /**
    * Ids 150 to 182 and the listener ids 114 and 119 are handled in this class; the same ids
    * appear in the dispatch switches below.
    */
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
   /**
    * Built lazily by getSlots and chained to the superclass table, so inherited names still
    * resolve.
    */
   public FunctionTable functionTable;
   /**
    * Its content is the default text until the first edit, and its attributes rectangle is used as
    * the field bounds throughout.
    */
   public EditTextCharacter source;
   /**
    * Stays unset until prepareForEdit or a text setter fills it; until then getActiveBuffer
    * returns the source content.
    */
   public TextContent editBuffer = new TextContent();
   /**
    * Filled only in password mode, by reflowText from a masked copy of editBuffer, and then used
    * for layout and drawing.
    */
   public TextContent htmlBuffer = new TextContent();
   /**
    * Zero-based line index; script sees and sets it one higher. hscroll is kept in twips and
    * converted to pixels for script.
    */
   public int scroll;
   public int hscroll;
   /**
    * Zero is reported to script as null by getMaxChars.
    */
   public int maxCharCount;
   public TextStyle textFormat;
   public TextLayout layout;
   /**
    * Accumulates local-space areas that changed since the last render; render maps it to device
    * space and then clears it.
    */
   public Rect dirtyArea = new Rect(Rect.EMPTY);
   /**
    * Starts with bit 8 set so the first render builds a layout.
    */
   public int fieldFlags = 8;

   // Scratch rectangle for rendering
   private static Rect scratchRect = new Rect();

   public final int getTypeId() {
      return 18;
   }

   public final FunctionTable getSlots() {
      if (this.functionTable == null) {
         this.functionTable = new FunctionTable(PROPERTIES, super.getSlots(), this);
      }

      return this.functionTable;
   }

   /**
    * The four booleans are merged onto the initial flags, so only bit 8 is set before them.
    */
   public TextFieldObject(ScriptObject parent, EditTextCharacter source, String name, int index, Transform transform, ColorTransform colorTransform, int maxChars, boolean editable, boolean selectable, boolean html, boolean password) {
      super(parent, source, name, index, 0, transform, colorTransform);
      this.source = source;
      this.maxCharCount = maxChars;
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 16, editable);
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 32, selectable);
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 2, html);
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 64, password);
   }

   public final void setParent(SpriteInstance clip) {
      super.setParent(clip);
   }

   public final void render(PooledState state, SpriteNode node, boolean force) {
      super.render(state, node, force);
      PooledState localState;
      (localState = Factories.pushStateFrom(state)).concatMatrix(this.transform);
      // The pushed state is locked only when the field is visible; otherwise layout work is
      // skipped but the cleanup at the end still runs.
      localState.setLocked(this.isVisible(false));
      if (localState.isLocked()) {
         Transform matrix = localState.matrix;
         TextContent buffer;
         int scaleX;
    

         // Text without embedded fonts is laid out at the current scale rather than transformed.
         // When the scale differs from the buffer's, the buffer is rescaled and the whole text
         // invalidated, and drawing then uses only the translation.
         if (!(buffer = this.getEditableBuffer()).isEmbedFonts()) {
            scaleX = matrix.scaleX;
            int scaleY = matrix.scaleY;
            ScaleFactors scale = buffer.getScale();
      
            if (!FixedPoint.isEqual(scaleX, scale.x) || !FixedPoint.isEqual(scaleY, scale.y)) {
               this.prepareForEdit();
               this.editBuffer.setScale(scaleX, scaleY);
               this.setSelectionRange(0, Integer.MAX_VALUE);
            }

            matrix = new Transform(matrix.translateX, matrix.translateY);
         }

         this.updateLayout();
         // The caret is positioned only for the editable field that holds session focus.
         if (this.isEditable() && Kernel.getSession().selection.getFocused() == this) {
            TextEditor editor = TextEditor.getInstance();
            editor.layoutCaret(node, matrix);
         }

         if (!this.dirtyArea.isEmpty()) {
            // The dirty area is in field space, so it is mapped by the matrix and clipped to the
            // state's clip before marking the node.
            node.markDirtyRegion(localState.clip.intersect(matrix.mapRect(this.dirtyArea)), false, true);
         }
      }

      // Runs even when the field is not visible, so areas gathered while hidden are dropped.
      this.dirtyArea.copyFrom(Rect.EMPTY);
      this.clearDirty();
      localState.recycle();
   }

   public final void draw(RenderSink canvas, PooledState state) {
      if (this.isVisible(false)) {
    	  // Only the part of the clip that intersects the region marked dirty for this object is
    	  // redrawn; an empty intersection skips drawing and setDrawn.
    	  scratchRect.copyFrom(state.clip.intersect(this.dirtyRegion));
    	 
         if (!scratchRect.isEmpty()) {
            boolean visible = true;
            Transform matrix = Transform.multiply(state.matrix, this.transform);
            
            // Without embedded fonts, a rotated matrix suppresses the text entirely and any other
            // matrix is reduced to its translation, matching what render did.
            if (!this.getEditableBuffer().isEmbedFonts()) {
              if (matrix.isRotated()) {
                visible = false;
              } else {
                matrix.set(new Transform(matrix.translateX, matrix.translateY));
              }

            
            }

            if (visible) {
               PooledState localState;
               (localState = Factories.pushStateFrom(state)).setMatrix(matrix);
               localState.setClip(scratchRect);

               boolean hasCaret = false;
              
                  if (isEditable() && Kernel.getSession().selection.getFocused() == this) {
                     hasCaret = true;
                  }

               // the field's background and border, under the text
               TextContent buffer = this.getDisplayBuffer();
               // The item uses the field bounds with the background color; its third argument is 0
               // when a background is shown and 170 when only a border is drawn.
               if (buffer.hasBackground() || buffer.hasBorder()) {
                  LineStyle outline = null;
                  if (buffer.hasBorder()) {
                     outline = new LineStyle();
                     outline.width = 1;
                     outline.color = buffer.getBorderColor();
                  }
                  canvas.drawItem(localState, new DrawableItem(this.source.attributes, buffer.getBackgroundColor(), buffer.hasBackground() ? 0 : 170, outline));
               }

               // Relies on layout built by updateLayout during render.
               layout.paint(canvas, localState);
               if (hasCaret) {
                  TextEditor.getInstance().blinkCaret(canvas, localState);
               }

               localState.recycle();
            }

            // Marked drawn even when the text was suppressed for rotation.
            this.setDrawn(true);
         }
      }
	   
      }

   /**
    * Forwards key events to script: when this field is focused and editable, the key and char
    * codes go to the session selection's onEditorKeyDown or onEditorKeyUp handler, and that
    * handler's result, as a boolean, is returned as handled.
    */
   public final boolean hitTest(int keyCode, int charCode, boolean pressed, DisplayObject focus) {
      boolean handled = false;
      if (this == focus && this.isEditable()) {
         SelectionObject selection = Kernel.getSession().selection;
         FixedValueList eventArgs = new FixedValueList(
            new Integer(keyCode),
            new Integer(charCode)
         );
         if(pressed)
         handled = ScriptOps.toBoolean(selection.fireEvent("onEditorKeyDown", eventArgs));
         else
        	 handled = ScriptOps.toBoolean(selection.fireEvent("onEditorKeyUp", eventArgs));
         
      }

      return handled;
   }

   public final void setOnSetFocus(FocusableWidget widget) {
      // Gaining focus selects the whole active text, from 0 to its length.
      Kernel.getSession().selection.setSelection(0, this.getActiveBuffer().length(), true);
      this.markLayoutDirty();
      // The full field bounds are added so the selection and caret change repaint.
      this.addDirtyArea(this.source.attributes);
      if (this.isEditable()) {
         // Editable fields get their own buffer before the editor attaches, so edits never touch
         // the shared source content.
         this.prepareForEdit();
        
            TextEditor.getInstance().attachView(this);
         
     
      }

      super.setOnSetFocus(widget);
   }

   public final void setOnKillFocus(FocusableWidget widget) {
      // Losing focus repaints the whole field and detaches the editor from editable fields.
      this.markLayoutDirty();
      this.addDirtyArea(this.source.attributes);
      if (this.isEditable()) {
         TextEditor.getInstance().detachView();
      }

      super.setOnKillFocus(widget);
   }

   public final void onSelectionChanged(int start, int end) {
      this.markLayoutDirty();
      if (this.isEditable()) {
        
            // Only a collapsed selection moves the editor caret; a range just forces a layout
            // rebuild.
            if (start == end) {
               TextEditor.getInstance().setCaretOffset(start);
            }
        
      }

 
   }

   /**
    * With no override set, the active buffer's format is returned. Otherwise a new TextFormat
    * object copied from the override is returned, so the caller gets a separate object.
    */
   public final TextStyle getEffectiveTextFormat() {
      if (this.textFormat == null) {
         return this.getActiveBuffer().getTextFormat();
      }
      TextStyle format = (TextStyle)Kernel.getSession().getTextFormatClass().construct(new ObjectArray(null, 0));
      format.copyFrom(this.textFormat);
      return format;
   }

   public final void addDirtyArea(Rect rect) {
      this.dirtyArea.expandToInclude(rect);
   }

   public final void parseHtmlText(String html) {
      // Before the first edit, the text is cleared through setTextContent, which seeds editBuffer
      // from the active buffer.
      if (this.editBuffer.isUnset()) {
         this.clearText();
      }

      HtmlTextParser parser;
      // Parsing uses the buffer's default, paragraph and field formats plus the condense-white
      // flag (bit 4); if parseHtml fails the string is stored as plain text.
      if (!(parser = new HtmlTextParser(this.editBuffer, this.editBuffer.getDefaultStyle(), this.editBuffer.getParagraphFormat(), this.editBuffer.getFieldFormat(), (this.fieldFlags & 4) != 0)).parseHtml(html)) {
         this.setTextContent(html);
      }

   }

   public final boolean canReceiveFocus() {
      // A field can take focus only if the superclass allows it and selecting is enabled by both
      // the flag and the platform.
      return super.canReceiveFocus() && this.isSelectingEnabled();
   }

   /**
    * scrollTo and hscrollTo store the value without clamping, unlike the scroll property setters.
    */
   public final void scrollTo(int value) {
      if (this.scroll != value) {
         this.scroll = value;
         this.markLayoutDirty();
      }

   }

   public final void hscrollTo(int value) {
      if (this.hscroll != value) {
         this.hscroll = value;
         this.markLayoutDirty();
      }

   }

   public final Rect getBounds() {
      return this.source.attributes;
   }

   /**
    * Ids not listed fall through to the superclass; id 157 is read-only here and returns the
    * variable name.
    */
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

   /**
    * Ids 150, 157, 159, 161, 164, 165, 172 and 173 have no case here, so setting them goes to the
    * superclass.
    */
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

   /**
    * Ids 114, 119 and 176 return undefined; 179 removes the field from its parent.
    */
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
      String type = "dynamic";
      if (this.isEditable()) {
         type = "input";
      }

      return type;
   }

   private void setType(Object value) {
      String type;
      // "input" sets the editable bit and "dynamic" clears it (-17 is every bit but 16); any other
      // string leaves the flags unchanged.
      if ((type = ScriptOps.toStr(value)).equals("input")) {
         this.fieldFlags |= 16;
      } else if (type.equals("dynamic")) {
         this.fieldFlags &= -17;
      }

   }

   private Object getPassword() {
      Boolean b;
      if ((this.fieldFlags & 64) != 0) {
         b = Boolean.TRUE;
      } else {
         b = Boolean.FALSE;
      }

      return b;
   }

   /**
    * Changing password mode needs a fresh reflow, since it switches between editBuffer and the
    * masked htmlBuffer. If the editor is showing this field, its caret offset is set again to its
    * current value.
    */
   private void setPassword(Object value) {
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 64, ScriptOps.toBoolean(value));
      this.markTextDirty();
      if (this == TextEditor.getInstance().view) {
         TextEditor editor;
         (editor = TextEditor.getInstance()).setCaretOffset(editor.getCaretOffset());
      }

   }

   private void setMultiline(Object value) {
      boolean enabled = ScriptOps.toBoolean(value);
      // The caret offset is read before the buffer may be copied and restored after, so the caret
      // stays at the same character.
      int caretOffset = this.getCaretOffset();
      this.prepareForEdit();
      // The text is marked dirty only when the value returned by the buffer differs from the
      // requested setting.
      if (this.getEditableBuffer().setMultiline(enabled) != enabled) {
         this.markTextDirty();
      }

      this.restoreCaretOffset(caretOffset);
   }

   private Object getMultiline() {
      return this.getActiveBuffer().getFieldFormat().getFormat().isMultiline() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setWordWrap(Object value) {
      boolean enabled = ScriptOps.toBoolean(value);
      int caretOffset = this.getCaretOffset();
      this.prepareForEdit();
      if (this.getEditableBuffer().setWordWrap(enabled) != enabled) {
         this.markTextDirty();
      }

      this.restoreCaretOffset(caretOffset);
   }

   private Object getWordWrap() {
      return this.getActiveBuffer().getFieldFormat().getFormat().isWordWrap() ? Boolean.TRUE : Boolean.FALSE;
   }

   private Object getHtml() {
      Boolean b;
      if ((this.fieldFlags & 2) != 0) {
         b = Boolean.TRUE;
      } else {
         b = Boolean.FALSE;
      }

      return b;
   }

   /**
    * Only the flag changes; current text is not reparsed, so it affects how later htmlText reads
    * and writes behave.
    */
   private void setHtml(Object value) {
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 2, ScriptOps.toBoolean(value));
   }

   private Object getEmbedFonts() {
      return this.getEditableBuffer().isEmbedFonts() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setEmbedFonts(Object value) {
      boolean current = this.getEditableBuffer().isEmbedFonts();
      boolean enabled = ScriptOps.toBoolean(value);
      // A change copies the content, switches the font mode and invalidates the whole text so it
      // is laid out again.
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
      // For example 0 gives script null and 20 gives 20.
      Integer maxChars = this.maxCharCount != 0 ? new Integer(this.maxCharCount) : null;
      return maxChars != null ? maxChars : ScriptOps.NULL;
   }

   private static Object getAutoSize() {
      return ScriptOps.UNDEFINED;
   }

   private void setHscroll(Object value) {
      // Reflowing first makes the maximum reflect the current text. The pixel value is converted
      // to twips and clamped only at the upper bound.
      this.reflowText();
      int scroll = IntMath.pixelsToTwips(ScriptOps.toInt32(value));
      int maxHscroll = this.getActiveBuffer().getMaxHscroll(this.source.attributes);
      if (scroll > maxHscroll) {
         scroll = maxHscroll;
      }

      if (scroll != this.hscroll) {
         this.hscroll = scroll;
         this.markLayoutDirty();
      }

   }

   private Object getHscroll() {
      return new Integer(IntMath.twipsToPixels(this.hscroll));
   }

   private Object getMaxHscroll() {
      this.reflowText();
      int maxHscroll = this.getActiveBuffer().getMaxHscroll(this.source.attributes);
      return new Integer(IntMath.twipsToPixels(maxHscroll));
   }

   private Object getScroll() {
      // Stored 0 is reported as 1, matching the one-based script scroll.
      return new Integer(increment(this.scroll));
   }

   private void setScroll(Object value) {
      int caretOffset = this.getCaretOffset();
      this.reflowText();
      int scroll = decrementClamped(ScriptOps.toInt32(value));
      int maxScroll = this.getActiveBuffer().getMaxScroll(this.source.attributes);
      if (scroll > maxScroll) {
         scroll = maxScroll;
      }

      if (scroll != this.scroll) {
         this.scroll = scroll;
         this.markLayoutDirty();
      }

      this.restoreCaretOffset(caretOffset);
   }

   private Object getSelectable() {
      return this.isSelectingEnabled() ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setSelectable(Object value) {
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 32, ScriptOps.toBoolean(value));
   }

   private Object getMaxScroll() {
      this.reflowText();
      // Converted to one-based like scroll; a field whose maximum is 0 reports 1.
      return new Integer(increment(this.getActiveBuffer().getMaxScroll(this.source.attributes)));
   }

   private Object getBottomScroll() {
      this.reflowText();
      // Computed from the current zero-based scroll and reported one-based.
      return new Integer(increment(this.getActiveBuffer().getBottomScroll(this.source.attributes, this.scroll)));
   }

   private Object getBorder() {
      return this.getActiveBuffer().hasBorder() ? Boolean.TRUE : Boolean.FALSE;
   }

   /**
    * The layout is rebuilt even if the border setting did not change.
    */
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
      TextContent buffer = this.getActiveBuffer();
      // The alpha byte is masked off, so only the 24-bit RGB value reaches script.
      return new Integer(buffer.getBorderColor() & 16777215);
   }

   private void setBorderColor(Object value) {
      // The alpha byte is forced to opaque: 0x336699 is stored as 0xFF336699 and read back as
      // 0x336699.
      int color = ScriptOps.toInt32(value) | -16777216;
      this.prepareForEdit();
      this.getEditableBuffer().setBorderColor(color);
      this.markLayoutDirty();
   }

   private Object getBackgroundColor() {
      TextContent buffer = this.getActiveBuffer();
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
      // The new text goes into editBuffer and is marked for reflow; the caret offset is kept
      // across the change.
      int caretOffset = this.getCaretOffset();
      this.setTextContent(ScriptOps.toStr(value));
      this.markTextDirty();
      this.restoreCaretOffset(caretOffset);
   }

   private Object getTextColor() {
      return new Integer(this.getActiveBuffer().getTextColor());
   }

   private void setTextColor(Object value) {
      int caretOffset = this.getCaretOffset();
      int color = ScriptOps.toInt32(value);
      this.prepareForEdit();
      this.getEditableBuffer().setTextColor(color);
      this.markLayoutDirty();
      this.restoreCaretOffset(caretOffset);
   }

   private Object getTextHeight() {
      this.reflowText();
      // Reflows first so the measurement covers the current text; the twips value is converted to
      // pixels.
      return new Integer(IntMath.twipsToPixels(this.getEditableBuffer().getTextHeight()));
   }

   private Object getTextWidth() {
      this.reflowText();
      return new Integer(IntMath.twipsToPixels(this.getEditableBuffer().getTextWidth()));
   }

   private Object getHtmlText() {
      // With the html flag off, plain text is returned instead of markup.
      return (this.fieldFlags & 2) != 0 ? this.getActiveBuffer().getHtmlText() : this.getActiveBuffer().getText();
   }

   private void setHtmlText(Object value) {
      // Only String values are accepted; any other type is ignored without changing the text.
      if (value.getClass() == String.class) {
         String text = (String)value;
         int caretOffset = this.getCaretOffset();
         if ((this.fieldFlags & 2) != 0) {
            this.parseHtmlText(text);
         } else {
            this.setTextContent(text);
         }

         this.markTextDirty();
         this.restoreCaretOffset(caretOffset);
      }

   }

   private Object getLength() {
      return new Integer(this.getActiveBuffer().length());
   }

   private Object getCondenseWhite() {
      return (this.fieldFlags & 4) != 0 ? Boolean.TRUE : Boolean.FALSE;
   }

   private void setCondenseWhite(Object value) {
      int caretOffset = this.getCaretOffset();
      this.fieldFlags = BitMask.mergeBits(this.fieldFlags, 4, ScriptOps.toBoolean(value));
      this.restoreCaretOffset(caretOffset);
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
      TextContent buffer = this.getActiveBuffer();
      // With 0 arguments the whole text's format is returned, 1 argument means the single
      // character [i, i+1) (index 3 gives 3 to 4), and 2 arguments a range; any other count
      // returns undefined.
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
      // Removes this field from its parent clip at the depth it occupies.
      this.parentClip.removeChildAt(this.depth);
      return ScriptOps.UNDEFINED;
   }

   private Object replaceSel(ObjectArray args) {
      // Calls without exactly one argument do nothing.
      if (args.size == 1) {
         int caretOffset = this.getCaretOffset();
         this.prepareForEdit();
         TextContent buffer = this.getEditableBuffer();
         SelectionObject selection;

		selection = Kernel.getSession().selection;
         // The selection is session-wide, not per field.
         int start = selection.start;
         int end = selection.end;
         // no selection: insert at the end of the text
         if (start == -1 || end == -1) {
            start = end = buffer.length();
         }

         String text = ScriptOps.toStr(args.get(0));
       
         buffer.replaceText(start, end, this.getEffectiveTextFormat(), text);
         int caret;
         // The selection collapses just after the inserted text: replacing 2 to 5 with "ab" leaves
         // the caret at 4.
         selection.setSelection(caret = start + text.length(), caret, true);

         this.markTextDirty();
         this.restoreCaretOffset(caretOffset);
      }

      return ScriptOps.UNDEFINED;
   }

   private Object setNewTextFormat(ObjectArray args) {
      Object value;
      // Only a single TextFormat object (type id 28) is accepted; it is copied into the override
      // used by later text setters and replaceSel.
      if (args.size == 1 && (value = args.get(0)) instanceof ScriptObject) {
         int caretOffset = this.getCaretOffset();
    
            ScriptObject format;
            if ((format = (ScriptObject)value).getTypeId() == 28) {
               this.setFormatOverride((TextStyle)format);
            }
   
         this.restoreCaretOffset(caretOffset);
      }

      return ScriptOps.UNDEFINED;
   }

   private Object setTextFormat(ObjectArray args) {
      Object result = ScriptOps.UNDEFINED;
      // The content is copied for editing even when the arguments are rejected.
      this.prepareForEdit();
      TextContent buffer = this.getEditableBuffer();
      int count;
      if ((count = args.size) >= 1) {
         // The format is always the last argument: one argument formats the whole text, two format
         // the single character at the index, three format the given range.
         switch(count) {
            case 1:
               Object value;
               ScriptObject format;
               if ((value = args.get(0)) instanceof ScriptObject && (format = (ScriptObject)value).getTypeId() == 28) {
                  int caretOffset = this.getCaretOffset();
                  buffer.applyFormat((TextStyle)format);
                  this.markTextDirty();
                  this.restoreCaretOffset(caretOffset);
               }
               break;
            case 2:
               Object rangeValue;
               ScriptObject rangeFormat;
               if ((rangeValue = args.get(1)) instanceof ScriptObject && (rangeFormat = (ScriptObject)rangeValue).getTypeId() == 28) {
                  int caretOffset = this.getCaretOffset();
                  int index = ScriptOps.toInt32(args.get(0));
                  buffer.applyFormat(index, index + 1, (TextStyle)rangeFormat);
                  this.markTextDirty();
                  this.restoreCaretOffset(caretOffset);
               }
               break;
            case 3:
               Object spanValue;
               ScriptObject spanFormat;
               if ((spanValue = args.get(2)) instanceof ScriptObject && (spanFormat = (ScriptObject)spanValue).getTypeId() == 28) {
                  int caretOffset = this.getCaretOffset();
                  buffer.applyFormat(ScriptOps.toInt32(args.get(0)), ScriptOps.toInt32(args.get(1)), (TextStyle)spanFormat);
                  this.markTextDirty();
                  this.restoreCaretOffset(caretOffset);
               }
         }
      }

      return result;
   }

   private void setTextContent(String text) {
      // Before the first edit the active buffer is the source content, so the new text starts from
      // its styles; an override format takes precedence when set.
      if (this.textFormat != null) {
         this.editBuffer.setText(text, this.getActiveBuffer(), this.textFormat);
      } else {
         this.editBuffer.setText(text, this.getActiveBuffer());
      }

   }

   private void clearText() {
      this.setTextContent("");
   }

   public final TextContent getActiveBuffer() {
      // Copy-on-write selector: the shared source content until editBuffer has been filled.
      return this.editBuffer.isUnset()?this.source.content:this.editBuffer;
   }

   public final TextContent getEditableBuffer() {
      // Returns editBuffer only after prepareForEdit or a setter has filled it; before that it is
      // the shared source content.
      return this.getActiveBuffer();
   }

   public final TextContent getDisplayBuffer() {
      // Reflows first so the returned buffer is laid out; password fields return the masked
      // buffer.
      this.reflowText();
      TextContent buffer;
      if ((this.fieldFlags & 64) != 0) {
         buffer = this.htmlBuffer;
      } else {
         buffer = this.editBuffer.isUnset() ? this.source.content : this.editBuffer;
      }

      return buffer;
   }

   private void setFormatOverride(TextStyle format) {
      // Any existing override is dropped first, so passing null clears it.
      if (this.textFormat != null) {
         this.textFormat = null;
      }

      if (format != null) {
         this.textFormat = (TextStyle)Kernel.getSession().getTextFormatClass().construct(new ObjectArray(null, 0));
         this.textFormat.copyFrom(format);
      }

   }

   /**
    * Copies the source content once; later calls find editBuffer set and return at once.
    */
   private void prepareForEdit() {
      if (this.editBuffer.isUnset()) {
         this.editBuffer.copyFrom(this.source.content);
         this.markTextDirty();
      }

   }

   /**
    * Negative bounds are clamped to 0; callers pass Integer.MAX_VALUE to reach the end of the
    * text.
    */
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
      // Text dirt implies layout dirt, so bits 1 and 8 are both set.
      this.fieldFlags |= 1;
      this.markLayoutDirty();
      this.markDirty();
   }

   // the user edited the text (TextEditor); onChanged follows when the editor flushes the edit
   public final void markTextChanged() {
      this.fieldFlags |= 128;
      this.markTextDirty();
   }

   public final void flushTextChange() {
      this.reflowText();
      // Bit 128 is cleared before queuing, so several edits between flushes yield one deferred
      // onChanged call.
      if ((this.fieldFlags & 128) != 0) {
         this.fieldFlags &= -129;
         CallbackQueue.getInstance().enqueue(new DeferredCall(this, "onChanged"));
      }
   }

   public final void markLayoutDirty() {
      this.fieldFlags |= 8;
      this.markDirty();
   }

   public final void reflowText() {
      // Runs only when bit 1 is set and clears it afterwards, so repeated getters reflow at most
      // once per change.
      if ((this.fieldFlags & 1) != 0) {
         FieldSelection selection;
         if ((this.fieldFlags & 64) != 0) {
            // In password mode the masked copy is rebuilt from editBuffer and that copy is laid
            // out instead.
            this.htmlBuffer.copyMasked(this.editBuffer);
            selection = new FieldSelection(Kernel.getSession().selection, this);
            this.htmlBuffer.layoutText(this.source.attributes, selection);
         } else {
            selection = new FieldSelection(Kernel.getSession().selection, this);
            this.editBuffer.layoutText(this.source.attributes, selection);
         }

         this.fieldFlags &= -2;
      }

   }

   public final void updateLayout() {
      // Runs only when bit 8 is set. A new layout is built from the current scroll and hscroll;
      // the caret is passed only when the field is focused.
      if ((this.fieldFlags & 8) != 0) {
         this.reflowText();
         TextLayout previous = this.layout;
         this.layout = new TextLayout(this.scroll);
         FieldSelection selection = new FieldSelection(Kernel.getSession().selection, this);
         Rect bounds = new Rect(this.source.attributes);
         boolean focused = selection.focused;

         if ((this.fieldFlags & 64) != 0) {
            this.htmlBuffer.buildLayout(this.layout, bounds, this.scroll, this.hscroll, selection, focused ? TextEditor.getInstance().caret : null);
         } else {
            this.getEditableBuffer().buildLayout(this.layout, bounds, this.scroll, this.hscroll, selection, focused ? TextEditor.getInstance().caret : null);
         }

      if (previous != null) {
         // The area that differs from the previous layout is added to the dirty area, and the old
         // layout is then released; the first build adds its full bounds.
         this.addDirtyArea(new Rect(this.layout.diff(previous)));
         previous.release();
      } else {
         this.addDirtyArea(new Rect(this.layout.getBounds()));
      }

      this.fieldFlags &= -9;
   } }

   private boolean isEditable() {
      // Editing needs both the flag and the platform's edit capability.
      return (this.fieldFlags & 16) != 0 && Kernel.getVersionInfo().canEdit();
   }

   private boolean isSelectingEnabled() {
      return (this.fieldFlags & 32) != 0 && Kernel.getVersionInfo().canSelect();
   }

   private int getCaretOffset() {
      // The editor keeps a caret offset for each field; setters save it here and put it back with
      // restoreCaretOffset.
      return TextEditor.getInstance().getOffsetFor(this);
   }

   private void restoreCaretOffset(int offset) {
      TextEditor.getInstance().setOffsetFor(this, offset);
   }

   private static int decrementClamped(int value) {
      // Converts a one-based script line to zero-based: 3 gives 2, and 1, 0 or negatives give 0.
      return value < 1 ? 0 : value - 1;
   }

   private static int increment(int value) {
      return value + 1;
   }
}

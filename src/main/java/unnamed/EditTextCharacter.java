package unnamed;

public final class EditTextCharacter extends ExportableCharacter 
{   
    public TextContent content = new TextContent();

    private int flags;
    private int maxLength;    
     
    public EditTextCharacter()
    {        
    }
    
    /**
     * Builds a single-line field from a frame, text and optional style. A null style leaves the
     * default character and paragraph formats.
     */
    public EditTextCharacter(final Rect frame, final String text, final TextStyle style)    
    {       
        super();
                
        attributes.copyFrom(frame);
        
        CharFormat charAttrs = new CharFormat();
        ParagraphFormat paraAttrs = new ParagraphFormat();
        final FieldFormat fieldFormat = new FieldFormat();  
        
        fieldFormat.setMultiline(false); 
        
        if (style != null)
        {
            charAttrs = style.mergeCharAttributes(charAttrs);
            paraAttrs = style.mergeParaAttributes(paraAttrs);
        }
        
        // Layout must follow setText, because it works on the content just set.
        content.setText(text, charAttrs, paraAttrs, fieldFormat);        
        content.layoutText(attributes, new FieldSelection());
    }
         
    public final DisplayObject createView(final String name, final int depth, final int clipDepth, Transform matrixState,
        ColorTransform renderState) 
    {        
        // Bits of flags: 0x10 password, 0x1 editable, 0x8 selectable, 0x4 html, 0x2 has a name.
        boolean password = (this.flags & 0x10) != 0;            
        boolean editable = (this.flags & 0x1) != 0;
        boolean selectable = (this.flags & 0x8) != 0;
        boolean html = (this.flags & 0x4) != 0;
        
        TextFieldObject sprite = new TextFieldObject(this.getPrototype(), this, name, depth, matrixState, renderState,
            this.maxLength, editable, selectable, html, password);
        
        return sprite;
    }
    
    public final Element readFrom(final SwfTagReader reader, final MovieDefinition scriptParser) 
    {            
        super.readFrom(reader, scriptParser);
        
        boolean hasText;
        final CharFormat charAttrs = new CharFormat();
        final ParagraphFormat paraAttrs = new ParagraphFormat();
        final FieldFormat fieldFormat = new FieldFormat();        

        attributes.readFrom(reader);
                 
        // Aligns to a byte before the 16 flag bits. The reads below must keep the tag's bit order,
        // and the skipped bits must still be consumed, or every later field shifts.
        reader.resetBits();
        hasText = reader.readBoolean();
        fieldFormat.setWordWrap(reader.readBoolean());
        fieldFormat.setMultiline(reader.readBoolean());
        this.flags = BitMask.mergeBits(this.flags, 16, reader.readBoolean());  
        // The tag stores read-only, so the bit is inverted into editable.
        this.flags = BitMask.mergeBits(this.flags, 1, !reader.readBoolean());        
        boolean hasTextColor = reader.readBoolean();
        boolean hasMaxLength = reader.readBoolean();
        boolean hasFont = reader.readBoolean();
        // two flag bits are not used here
        reader.readBits(2); 
        boolean hasLayout = reader.readBoolean();
        // The tag stores no-select, so the bit is inverted into selectable.
        this.flags = BitMask.mergeBits(this.flags, 8, !reader.readBoolean());
        boolean hasBorder = reader.readBoolean();
        
        // one flag bit is not used here
        reader.readBits(1);
                
        this.flags = BitMask.mergeBits(this.flags, 4, reader.readBoolean());
        fieldFormat.setUseOutlines(reader.readBoolean());
         
        if (hasFont)
        {            
            // The id must name a FontCharacter, or the cast throws.
            FontCharacter font = (FontCharacter)scriptParser.getElement(reader.readUnsignedShort(), true);
            charAttrs.setFontData(font);
            charAttrs.setBold(font.isBold());
            charAttrs.setItalic(font.isItalic());
            charAttrs.size = reader.readUnsignedShort();
        }
        
        // One border bit turns on both the background (white) and the border (black).
        fieldFormat.setBackgroundEnabled(hasBorder);

        if (hasBorder)
        {
            fieldFormat.backgroundColor = -1;
        }
        
        fieldFormat.setBorderEnabled(hasBorder);

        if (hasBorder) 
        {
            fieldFormat.borderColor = 0xFF000000;
        }                
        
        if (hasTextColor)
        {
            charAttrs.color = ColorUtil.readColor(reader, true);
        }                                
    
        if (hasMaxLength) 
        {
            this.maxLength = reader.readUnsignedShort();        
        }
        
        if (hasLayout) 
        {
            paraAttrs.align = reader.readUnsignedByte();
            paraAttrs.leftMargin = reader.readUnsignedShort();
            paraAttrs.rightMargin = reader.readUnsignedShort();
            paraAttrs.indent = reader.readUnsignedShort();
            paraAttrs.leading = reader.readUnsignedShort();
        }
        
        // An empty name is kept as null, and hasName() then stays false.
        this.name = reader.readString();
                         
        if (this.name.length() != 0) 
        {
            this.flags |= 0x2;
        }
        else
        {
            this.name = null;
        }                        
                 
        if (hasText) 
        {
            String text = reader.readString();
            boolean addNode = true;

            // If parseHtml returns true, the parser has filled content itself. Otherwise the raw
            // text is set below as plain text.
            if ((this.flags & 0x4) != 0) 
            {                                
                // Copies keep the parser from changing the formats used by the plain-text
                // fallback.
                HtmlTextParser parser = new HtmlTextParser(content, charAttrs.copy(), paraAttrs.copy(), fieldFormat.copy(), false);
                addNode = !parser.parseHtml(text);
            }

            if (addNode) 
            {
                content.setText(text, charAttrs, paraAttrs, fieldFormat);
            }
        } 
        else 
        {
            // Even with no text, the formats are stored so that later text takes them.
            content.setText("", charAttrs, paraAttrs, fieldFormat);
        }

        content.layoutText(attributes, new FieldSelection());
        
        return this;
    }                
    
    public final void render(final RenderSink graphicsContext, final PooledState renderState) 
    {
        renderInternal(graphicsContext, renderState, 0, 0, content, new FieldSelection(), null, null);
    }
    
    private void renderInternal(final RenderSink graphicsContext, final PooledState renderState, int offsetX, int offsetY,
        TextContent children, FieldSelection visible, Caret caret, TextEditor editor) 
    {
        TextLayout pass = new TextLayout(0);
        children.buildLayout(pass, attributes, offsetX, offsetY, visible, caret);
        pass.draw(graphicsContext, renderState);
    
        // The caret is drawn after the text so it lies on top. render() passes no editor, so it
        // never draws one.
        if (editor != null) 
        {
            editor.blinkCaret(graphicsContext, renderState);
        }           
    }    
  
    public final int getKind() 
    {
        return 8;
    }

    /**
     * True only after readFrom read a non-empty name.
     */
    public final boolean hasName() 
    {
        if ((this.flags & 0x2) != 0) 
        {
            return true;
        } 
        else 
        {
            return false;
        }
    }
    
    /**
     * The session's TextField class is used when no class is registered for the name.
     */
    public final FunctionObject getDefaultClass() 
    {
        GlobalScope session = Kernel.getSession();        
                    
        return session.getTextFieldClass();
    }    
}

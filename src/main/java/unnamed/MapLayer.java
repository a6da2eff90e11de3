package unnamed;

public final class MapLayer extends NamedValue 
{   
    public ChildList content = new ChildList();

    private int flags;
    private int mode;    
     
    public MapLayer()
    {        
    }
    
    public MapLayer(final Rect frame, final String text, final TextStyle style)    
    {       
        super();
                
        attributes.copyFrom(frame);
        
        Attributes2 attributes2 = new Attributes2();
        Padding padding2 = new Padding();
        final PaintState paintState = new PaintState();  
        
        paintState.setMultiline(false); 
        
        if (style != null)
        {
            attributes2 = style.mergeCharAttributes(attributes2);
            padding2 = style.mergeParaAttributes(padding2);
        }
        
        content.setText(text, attributes2, padding2, paintState);        
        content.layoutText(attributes, new Viewport());
    }
         
    public final MovieClip createView(final String text, final int x, final int y, Transform matrixState,
        FlagCodec renderState) 
    {        
        boolean text2 = (this.flags & 0x10) != 0;            
        boolean noInteractiveRegions = (this.flags & 0x1) != 0;
        boolean dirtyRegionFlag = (this.flags & 0x8) != 0;
        boolean hasWhitespace = (this.flags & 0x4) != 0;
        
        TextFieldObject sprite = new TextFieldObject(this.getStage(), this, text, x, matrixState, renderState,
            this.mode, noInteractiveRegions, dirtyRegionFlag, hasWhitespace, text2);
        
        return sprite;
    }
    
    public final Element readFrom(final ActionHeaderReader flagsReader, final ScriptParser scriptParser) 
    {            
        super.readFrom(flagsReader, scriptParser);
        
        boolean hasLineSpacing;
        final Attributes2 charAttrs = new Attributes2();
        final Padding paraAttrs = new Padding();
        final PaintState paintState = new PaintState();        

        attributes.readFrom(flagsReader);
                 
        flagsReader.resetBits();
        hasLineSpacing = flagsReader.readBoolean();
        paintState.setWordWrap(flagsReader.readBoolean());
        paintState.setMultiline(flagsReader.readBoolean());
        this.flags = BitMask.mergeBits(this.flags, 16, flagsReader.readBoolean());  
        this.flags = BitMask.mergeBits(this.flags, 1, !flagsReader.readBoolean());        
        boolean hasCharAttrs = flagsReader.readBoolean();
        boolean hasParaAttrs = flagsReader.readBoolean();
        boolean hasFont = flagsReader.readBoolean();
        // two flag bits are not used here
        flagsReader.readBits(2); 
        boolean hasLegacyTextMetrics = flagsReader.readBoolean();
        this.flags = BitMask.mergeBits(this.flags, 8, !flagsReader.readBoolean());
        boolean hasBackground = flagsReader.readBoolean();
        
        // one flag bit is not used here
        flagsReader.readBits(1);
                
        this.flags = BitMask.mergeBits(this.flags, 4, flagsReader.readBoolean());
        paintState.setUseOutlines(flagsReader.readBoolean());
         
        if (hasFont)
        {            
            BitmapFont font = (BitmapFont)scriptParser.getElement(flagsReader.readUnsignedShort(), true);
            charAttrs.setFontData(font);
            charAttrs.setBold(font.isBold());
            charAttrs.setItalic(font.isItalic());
            charAttrs.size = flagsReader.readUnsignedShort();
        }
        
        paintState.setBackgroundEnabled(hasBackground);

        if (hasBackground)
        {
            paintState.backgroundColor = -1;
        }
        
        paintState.setBorderEnabled(hasBackground);

        if (hasBackground) 
        {
            paintState.borderColor = 0xFF000000;
        }                
        
        if (hasCharAttrs)
        {
            charAttrs.color = ColorUtil.readColor(flagsReader, true);
        }                                
    
        if (hasParaAttrs) 
        {
            this.mode = flagsReader.readUnsignedShort();        
        }
        
        if (hasLegacyTextMetrics) 
        {
            paraAttrs.align = flagsReader.readUnsignedByte();
            paraAttrs.leftMargin = flagsReader.readUnsignedShort();
            paraAttrs.rightMargin = flagsReader.readUnsignedShort();
            paraAttrs.indent = flagsReader.readUnsignedShort();
            paraAttrs.leading = flagsReader.readUnsignedShort();
        }
        
        this.name = flagsReader.readString();
                         
        if (this.name.length() != 0) 
        {
            this.flags |= 0x2;
        }
        else
        {
            this.name = null;
        }                        
                 
        if (hasLineSpacing) 
        {
            String text = flagsReader.readString();
            boolean addNode = true;

            if ((this.flags & 0x4) != 0) 
            {                                
                HtmlTextParser parser = new HtmlTextParser(content, charAttrs.copy(), paraAttrs.copy(), paintState.copy(), false);
                addNode = !parser.parseHtml(text);
            }

            if (addNode) 
            {
                content.setText(text, charAttrs, paraAttrs, paintState);
            }
        } 
        else 
        {
            content.setText("", charAttrs, paraAttrs, paintState);
        }

        content.layoutText(attributes, new Viewport());
        
        return this;
    }                
    
    public final void render(final Canvas2 graphicsContext, final PooledState renderState) 
    {
        renderInternal(graphicsContext, renderState, 0, 0, content, new Viewport(), null, null);
    }
    
    private void renderInternal(final Canvas2 graphicsContext, final PooledState renderState, int offsetX, int offsetY,
        ChildList children, Viewport visible, Effect effect, TextEditor editor) 
    {
        RenderPass pass = new RenderPass(0);
        children.buildLayout(pass, attributes, offsetX, offsetY, visible, effect);
        pass.draw(graphicsContext, renderState);
    
        if (editor != null) 
        {
            editor.blinkCaret(graphicsContext, renderState);
        }           
    }    
  
    public final int getPriority() 
    {
        return 8;
    }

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
    
    public final FunctionObject getValue() 
    {
        GlobalScope session = Kernel.getSession();        
                    
        return session.getTextFieldClass();
    }    
}

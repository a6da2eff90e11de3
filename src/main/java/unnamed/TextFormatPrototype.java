package unnamed;

/**
 * Numeric ids in PROPERTY_DEFS must match the cases in getNativeValue (149) and invoke (313).
 */
public final class TextFormatPrototype extends TextStyle {

    private static final HashedLabel[] PROPERTY_DEFS = {
        new HashedLabel("constructor",149,270),
        new HashedLabel("getTextExtent",313,32),
    };

    public FunctionTable prototypeSlots;

    public final FunctionTable getSlots() {
        // Built once on first use and chained to the superclass slots, so unknown names fall
        // through.
        if(this.prototypeSlots == null) {
            this.prototypeSlots = new FunctionTable(TextFormatPrototype.PROPERTY_DEFS,super.getSlots(),this);
        }

        return this.prototypeSlots;
    }

    public TextFormatPrototype() {
        super();
    }

    public TextFormatPrototype(ScriptObject owner) {
        super(owner,null);
    }

    public final Object getNativeValue(int id) {
        switch(id) {
            case 149: {
                return this.getConstructor();
            }
            default: {
                return super.getNativeValue(id);
            }
        }
    }

    public final Object getConstructor() {
        return Kernel.getSession().textFormatClass;
    }

    public final Object invoke(ScriptObject target,int id,ObjectArray args) {
        switch(id) {
            case 313: {
                return TextFormatPrototype.computeTextExtent(((TextStyle)target),args);
            }
            default: {
                return super.invoke(target,id,args);
            }
        }
    }

    /**
     * Returns undefined unless both flags are set, exactly one argument is passed and a font is
     * found.
     */
    private static Object computeTextExtent(TextStyle style,ObjectArray args) {
        Object result = ScriptOps.UNDEFINED;
        FontCharacter font;
        if(style.isFlagSet(32) && style.isFlagSet(8192) && args.size == 1 && (font = style.charAttributes.getFontFor(false, FixedPoint.STANDARD)) != null) {
            TextSize size = new TextSize();
            String text = FontCharacter.normalizeText(ScriptOps.toStr(args.get(0)));
            font.measure(text,0,text.length(),style.charAttributes.size,size);
            ScriptObject metrics;
            result = metrics = Kernel.getSession().newObject(ObjectArray.EMPTY);
            metrics.putProperty("width",new Integer(IntMath.twipsToPixels(size.width)),1);
            metrics.putProperty("height",new Integer(IntMath.twipsToPixels(size.height)),1);
            int ascent = font.getAscent(style.charAttributes.size);
            metrics.putProperty("ascent",new Integer(IntMath.twipsToPixels(ascent)),1);
            // Descent is whatever height remains below the ascent.
            metrics.putProperty("descent",new Integer(IntMath.twipsToPixels(size.height - ascent)),1);
            // The text field sizes add 80 twips to the measured size before converting to pixels.
            metrics.putProperty("textFieldHeight",new Integer(IntMath.twipsToPixels(size.height + 80)),1);
            metrics.putProperty("textFieldWidth",new Integer(IntMath.twipsToPixels(size.width + 80)),1);
        }

        return result;
    }
}

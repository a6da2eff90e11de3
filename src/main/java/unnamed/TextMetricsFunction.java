package unnamed;

public final class TextMetricsFunction extends TextStyle {

    private static final HashedLabel[] PROPERTY_DEFS = {
        new HashedLabel("constructor",149,270),
        new HashedLabel("getTextExtent",313,32),
    };

    public FunctionTable properties7;

    public final FunctionTable getSlots() {
        if(this.properties7 == null) {
            this.properties7 = new FunctionTable(TextMetricsFunction.PROPERTY_DEFS,super.getSlots(),this);
        }

        return this.properties7;
    }

    public TextMetricsFunction() {
        super();
    }

    public TextMetricsFunction(ScriptObject owner) {
        super(owner,null);
    }

    public final Object getNativeValue(int id) {
        switch(id) {
            case 149: {
                return this.getHostValue();
            }
            default: {
                return super.getNativeValue(id);
            }
        }
    }

    public final Object getHostValue() {
        return ScriptRuntime.getInstance().sessionObject;
    }

    public final Object callMethod(ScriptObject target,int id,ObjectArray args) {
        switch(id) {
            case 313: {
                return TextMetricsFunction.computeTextExtent(((TextStyle)target),args);
            }
            default: {
                return super.callMethod(target,id,args);
            }
        }
    }

    private static Object computeTextExtent(TextStyle style,ObjectArray args) {
        Object result = ScriptOps.UNDEFINED;
        BitmapFont font;
        if(style.isFlagSet(32) && style.isFlagSet(8192) && args.size == 1 && (font = style.charAttributes.getFontFor(FixedPoint.STANDARD)) != null) {
            TextSize size = new TextSize();
            String text = BitmapFont.normalizeText(ScriptOps.toStr(args.get(0)));
            font.measure(text,0,text.length(),style.charAttributes.fontSize,size);
            ScriptObject metrics;
            result = metrics = ScriptRuntime.getInstance().createObject(ObjectArray.EMPTY);
            metrics.putProperty("width",new Integer(IntMath.toPixels(size.width)),1);
            metrics.putProperty("height",new Integer(IntMath.toPixels(size.height)),1);
            int ascent = font.getAscent(style.charAttributes.fontSize);
            metrics.putProperty("ascent",new Integer(IntMath.toPixels(ascent)),1);
            metrics.putProperty("descent",new Integer(IntMath.toPixels(size.height - ascent)),1);
            metrics.putProperty("textFieldHeight",new Integer(IntMath.toPixels(size.height + 80)),1);
            metrics.putProperty("textFieldWidth",new Integer(IntMath.toPixels(size.width + 80)),1);
        }

        return result;
    }
}

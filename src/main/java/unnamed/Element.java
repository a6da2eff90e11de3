package unnamed;

public class Element {


    //region instance fields.
    public int depth;
    public Rect attributes;
    //endregion

    //region creation.
    public Element() {
        attributes = new Rect();
    }
    //endregion

    public MovieClip createView(String locator, int id, int clipDepth, Transform transform, FlagCodec flagCodec){
        return new MovieClip(Kernel.getSession().objectPrototype,this,id,clipDepth,transform);
    }

    public int getPriority(){
        return 0;
    }

    public Element readFrom(ActionHeaderReader source, ScriptParser parser) {
        this.depth = source.readUnsignedShort();
        return this;
    }

    public void onBind(Canvas2 sender, PooledState options) {
        //do nothing.
    }

    public void onStateChanged(boolean active, boolean visible) {
        //do nothing.
    }
}

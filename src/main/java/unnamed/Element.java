/*
 * Base element with default behaviour: readFrom fills characterId and returns this element, and
 * createView wraps it in a DisplayObject built from the session's object prototype. getKind
 * reports 0, and the bind and state hooks do nothing.
 */
package unnamed;

public class Element {


    //region instance fields.
    public int characterId;
    public Rect attributes;
    //endregion

    //region creation.
    public Element() {
        attributes = new Rect();
    }
    //endregion

    public DisplayObject createView(String name, int depth, int clipDepth, Transform transform, ColorTransform colorTransform){
        return new DisplayObject(Kernel.getSession().objectPrototype,this,depth,clipDepth,transform);
    }

    public int getKind(){
        return 0;
    }

    public Element readFrom(SwfTagReader source, MovieDefinition parser) {
        // Reads the two-byte id as unsigned, so the value runs from 0 to 65535.
        this.characterId = source.readUnsignedShort();
        return this;
    }

    public void onBind(RenderSink sink, PooledState options) {
        //do nothing.
    }

    public void onStateChanged(boolean active, boolean visible) {
        //do nothing.
    }
}

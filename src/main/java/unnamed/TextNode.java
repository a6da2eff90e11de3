package unnamed;

/** Text node holding a string value. */
public final class TextNode extends Node
{
  /** Properties added to those defined in Node. */
  private static final HashedLabel[] nodeDefs = {
    new HashedLabel("nodeType", 223, 266),
    new HashedLabel("nodeValue", 217, 328)
  };

  /** Slot table of properties and methods. */
  public FunctionTable slots;

  /** Text value. */
  private Object nodeValue = ScriptOps.UNDEFINED;

  /** Return slot table to access properties and methods. */
  public final FunctionTable getSlots()
  {
    // The table is built on first use and cached. It chains to the parent's table.
    if (slots == null) slots = new FunctionTable(nodeDefs, super.getSlots(), this);
    return slots;
  }

  /** Default constructor. */
  public TextNode()
  {
  }

  /** Construct the text node with the given value. */
  public TextNode(Object value)
  {
    // A node built with a value takes the session's XML node prototype and class.
    super(Kernel.getSession().getXmlNodePrototype(), Kernel.getSession().xmlNodeClass);
    this.nodeValue = value;
  }

  /** Return the value of the native property with the given id. */
  public final Object getNativeValue(int nativeIndex)
  {
    switch (nativeIndex) {
    // nodeType is computed on every read and has no setter here. Writes to it go to the
    // superclass.
    case 223: return nodeTypeValue();
    default: return super.getNativeValue(nativeIndex);
    }
  }

  /** Set the native property with the given id. */
  public final void setProperty(int index, Object value)
  {
    switch(index) {
    // Assigned values are always converted to strings first.
    case 217: this.setNodeValue(value); return;
    default: super.setProperty(index, value); return;
    }
  }

  /** Return the required buffer size that the external text bytes require
   *  for the given encoding. */
  public final int getEncodedSize(int encoding)
  {
    return MarkupMeasure.measure((String)this.nodeValue, encoding);
  }

  /** Write the text as encoded bytes into the byte array. */
  public final int writeBytes(byte[] bytes, int offset, int encoding)
  {
    return MarkupMeasure.write((String)this.nodeValue, bytes, offset, encoding);
  }

  /** Return a copy of this text node. */
  public final Node copyNode(boolean cloneChildren)
  {
    // cloneChildren is not used. The copy shares the same value object.
    return new TextNode(this.nodeValue);
  }

  // Properties

  /** Return the node type; 3 for text. */
  private static Object nodeTypeValue()
  {
    return new Integer(3);
  }

  /** Return the value for a text node. */
  public final Object getNodeValue()
  {
    return this.nodeValue;
  }

  /** Set the text node's string value. */
  private void setNodeValue(Object v)
  {
    this.nodeValue = ScriptOps.toStr(v);
  }

}

package unnamed;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML Document. Connects a ResourceLoader to a SAX handler to parse the XML
 * and build a tree of XmlElement's.
 */
public class XmlDocument extends XmlElement implements PlaybackListener
{
  /** Properties added to those defined in XmlElement. */
  private static final
  HashedLabel[] propertyDefs = {
    new HashedLabel("contentType", 205, 328),
    new HashedLabel("docTypeDecl", 206, 328),
    new HashedLabel("xmlDecl", 207, 328),
    new HashedLabel("ignoreWhite", 208, 328),
    new HashedLabel("loaded", 209, 266),
    new HashedLabel("status", 210, 266)
  };

  /** Slot table of properties and methods. */
  public FunctionTable slots;

  /** Document type declaration; undefined when none. */
  public Object docTypeDecl = ScriptOps.UNDEFINED;
  /** XML declaration; undefined when none. */
  public Object xmlDecl;
  /** Content type string; "application/x-www-urlform-encoded" by default. */
  public Object contentType;
  /** Value of the ignoreWhite property. */
  public boolean ignoreWhite;
  /** Set on the target document when a load has completed. */
  public boolean loaded;
  /** Parse status; -9 when parsing failed. */
  public int status = 0;

  /** ResourceLoader connection object - null when no load in progress. */
  public ResourceLoader request;
  /** Shared SAXParser used by all XML documents - null if can't be created. */
  public static SAXParser saxParser;
  /** Document that receives onData when the current load completes. */
  public XmlDocument loadTarget;

  /** SAX handler that builds the element tree. */
  public XmlContentHandler saxHandler = new XmlContentHandler(this);

  /** Detected document encoding: 0 default, 1 ISO-8859-1, 2 UTF-8. */
  public int encoding;

  /** Factory that creates the shared parser. */
  private static SAXParserFactory saxFactory;

  /** Return this class's unique type id. */
  public final int getTypeId()
  {
    return 20;
  }

  /** Return slot table to access properties and methods. */
  public FunctionTable getSlots()
  {
    // The table is built on first use and chains to XmlElement's table.
    if (slots == null) slots = new FunctionTable(propertyDefs, super.getSlots(), this);
    return slots;
  }

  /** Construct the XML document with the given prototype. */
  public XmlDocument(ScriptObject prototype, FunctionObject constructor)
  {
    super(prototype, constructor);
    xmlDecl = ScriptOps.UNDEFINED;
    // These defaults are set here rather than as field initializers, so they apply to every
    // constructed document.
    contentType = "application/x-www-urlform-encoded";
    encoding = 0;
  }

  /** Create the SAXParser factory and the shared <code>saxParser</code>.
   *  The parser is used to parse XML documents one-at-a-time. */
  private static final void initParser()
  {
    try {
      saxFactory = SAXParserFactory.newInstance();
    }
    catch (FactoryConfigurationError e1) {
      // parser stays null
    }
    // Failure to set either feature is ignored, and the parser is still created.
    try {
      // do not resolve external entities
      saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e) {
      // feature not supported by this parser
    }
    try {
      // Every document uses this one parser and handler pair. A parse of one document must finish
      // before another starts.
      saxParser = saxFactory.newSAXParser();
    }
    catch (ParserConfigurationException e2) {
      // parser stays null
    }
    catch (SAXException e3) {
      // parser stays null
    }
  }

  static { initParser(); }

  /** Return the value of the native property with the given id. */
  public final Object getNativeValue(int nativeIndex)
  {
    switch (nativeIndex) {
    case 205: return this.contentType;
    case 206: return this.docTypeDecl;
    case 207: return this.xmlDecl;
    case 208: return this.getIgnoreWhite();
    case 209: return this.getLoaded();
    case 210: return this.getStatus();
    default: return super.getNativeValue(nativeIndex);
    }
  }

  // Methods

  /** Set the native property with the given id. */
  public final void setProperty(int index, Object value)
  {
    switch(index) {
      case 205: this.setContentType(value); return;
      case 206: this.setDocTypeDecl(value); return;
      case 207: this.setXmlDecl(value); return;
      case 208: this.setIgnoreWhite(value); return;
      default: super.setProperty(index, value); return;
    }
  }

  /** Create and return a new XMLDocument instance with the given prototype and
   *  constructor. */
  public final ScriptObject bind(FunctionObject constructor)
  {
    return new XmlDocument(this, constructor);
  }

  /** Parse the source given as first argument, if any. */
  public final void initialize(ObjectArray args)
  {
    Object src = args.get(0);
    if (src != ScriptOps.UNDEFINED) {
      // A source given at construction is parsed at once. Without one, the document stays empty.
      String source = ScriptOps.toStr(src);
      this.parseXml(source);
    }
  }

  /** Return the required buffer size that the encoded external text bytes
   *  requires for the given default encoding. */
  public final int getEncodedSize(int encoding)
  {
    int cnt = 0;
    if (this.xmlDecl != ScriptOps.UNDEFINED) cnt = cnt +
      TextUtils.measureText((String)this.xmlDecl, encoding);
    if (this.docTypeDecl != ScriptOps.UNDEFINED) cnt = cnt +
      TextUtils.measureText((String)this.docTypeDecl, encoding);
    // Only the declaration length is scaled by the codec's minimum bytes per character. The
    // element tree is measured by the superclass.
    cnt = (cnt) * CharsetCodec.getCodec(encoding).getMinBytesPerChar();
    return cnt + super.getEncodedSize(encoding);
  }

  /** Write the declarations and the document as encoded text into the byte array. */
  public final int writeBytes(byte[] bytes, int offset, int encoding)
  {
    int position = offset;
    if (this.xmlDecl != ScriptOps.UNDEFINED)
      position = MarkupMeasure.writeText((String)this.xmlDecl, bytes, position, encoding);
    if (this.docTypeDecl != ScriptOps.UNDEFINED)
      position = MarkupMeasure.writeText((String)this.docTypeDecl, bytes, position, encoding);
    return super.writeBytes(bytes, position, encoding);
  }

  /** Parse the given XML source into this document's tree and set the XML
   *  declaration from the encoding named in the source. */
  public final void parseXml(String source)
  {
    // The tree is cleared even when no parser exists, so a missing parser leaves an empty document
    // without setting status.
    this.clear();
    if (XmlDocument.saxParser == null) return;
    try {
      this.setCurrentElement(this); // the document is the root of the tree
      StringCharReader reader = new StringCharReader(source);
      XmlDocument.saxParser.parse(new InputSource(reader), this.saxHandler);
      // set the declaration from the source's encoding
      if (source.indexOf("=\"ISO-8859-1\"") > 0) {
        this.xmlDecl = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";
      }
      else if (source.indexOf("=\"UTF-8\"") > 0) {
        this.xmlDecl = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
      }
    }
    catch (Exception e) {
      // Any parse exception sets status to -9. Nodes built before the failure are not removed
      // here.
      this.status = -9;
    }
    return;
  }

  // Internal

  /** Factory create of XML element representation. */
  public static XmlElement createElement(Object v)
  {
    return new XmlElement(v);
  }

  /** Factory create of XML text node representation. */
  public static TextNode createTextNode(Object v)
  {
    return new TextNode(v);
  }

  /** Reset the XML document to its initial state before loading. */
  public final void reset()
  {
    this.xmlDecl = ScriptOps.UNDEFINED; this.encoding = 0;
    // close() runs last and also clears loadTarget and any pending request.
    this.loaded = false; this.status = 0; this.close();
  }

  /** Not used by XML documents. */
  public final void onAdded(int level)
  {
    // nothing to do
  }

  /** When the request has finished, decode its bytes and send onData to the
   *  target document. */
  public final void onFrame(long now)
  {
    if (this.request.isDone()) {
      // decode to string
      Object result = ScriptOps.UNDEFINED;
      // The target must be read before close(), which sets loadTarget to null.
      XmlDocument target; int byteLen; byte[] bytes; String resultString;
      if ((target = this.loadTarget) != null && (byteLen = this.request.getLength()) != 0 &&
          (bytes = this.request.getBytes()) != null &&
          (resultString = this.decodeBytes(bytes, byteLen)) != null) {
        // The result stays undefined if there is no target, the length is zero, there are no
        // bytes, or the encoding is unsupported.
        result = resultString;
      }
      // close connection
      this.close();
      // notify handler
      if (target != null) {
        // loaded is set before onData runs, so the handler sees it as true.
        target.loaded = true; target.callMethod("onData", new FixedValueList(result));
      }
    }
  }

  /** Map an encoding kind to a codec id. */
  public static int codecIdFor(int encoding)
  {
    int codecId;
    switch (encoding) {
    case 1: codecId = 1; break;
    case 2: codecId = 0; break;
    case 3:
    // The two byte orders of each width share one codec id.
    case 4: codecId = 3; break;
    case 5:
    case 6: codecId = 4; break;
    // Kind 0 and unknown kinds fall back to the UTF-16 codec id.
    default: codecId = TextUtils.utf16CodecId();
    }
    return codecId;
  }

  /** Return the length of the byte-order mark of the given kind. */
  public static int bomLength(int encoding)
  {
    int length;
    switch (encoding) {
    case 2: length = 3; break;
    case 3:
    case 4: length = 2; break;
    case 5:
    case 6: length = 4; break;
    default: length = 0; break;
    }
    return length;
  }

  /** Detect the encoding from the byte-order mark or the XML declaration and
   *  decode the bytes; null if the encoding is not supported. */
  private String decodeBytes(byte[] bytes, int length)
  {
    String decoded = null;
    int detectedEncoding = detectBom(bytes, length);
    int bomOffset = XmlDocument.bomLength(detectedEncoding);
    switch(detectedEncoding) {
      case 0:
        // Without a byte-order mark, the codec comes from the declaration. this.encoding changes
        // only if a name is found there.
        decoded = XmlDocument.decodeWith(bytes, 0, length, this.detectEncoding(bytes, length));
        break;
      case 2:
        // The 3-byte mark is skipped, and codec id 0 is the one codecIdFor gives for kind 2.
        decoded = XmlDocument.decodeWith(bytes, bomOffset, length - bomOffset, 0);
        this.encoding = detectedEncoding;
        break;
      // UTF-16 and UTF-32 marks are recognized but not decoded. They return null, so onFrame
      // passes undefined.
      default: break;
    }
    return decoded;
  }

  /** Return the byte-order-mark kind: 2 UTF-8, 3 UTF-16LE, 4 UTF-16BE,
   *  5 UTF-32LE, 6 UTF-32BE, 0 none. */
  public static int detectBom(byte[] bytes, int length)
  {
    int encoding = 0;
    // bytes[0] is read without a length check. onFrame only gets here with a nonzero length. Java
    // bytes are signed, so the mark bytes match writeBom as negatives. For example, -17 is 0xEF.
    if (bytes[0] == -17) {
      if (length >= 3 && bytes[1] == -69 && bytes[2] == -65) {
        encoding = 2;
      }
    }
    else if (bytes[0] == -1) {
      // The 4-byte UTF-32LE mark starts with the 2-byte UTF-16LE mark, so it must be tested first.
      if (length >= 4 && bytes[1] == -2 && bytes[2] == 0 && bytes[3] == 0) {
        encoding = 5;
      }
      else if (length >= 2 && bytes[1] == -2) {
        encoding = 3;
      }
    }
    else if (bytes[0] == -2) {
      if (length >= 2 && bytes[1] == -1) {
        encoding = 4;
      }
    }
    else if (length >= 4 && bytes[0] == 0 && bytes[1] == 0 && bytes[2] == -2 && bytes[3] == -1) {
      encoding = 6;
    }
    return encoding;
  }

  /** Detect the encoding from the encoding attribute in the declaration, keep it, and return its codec id. */
  private int detectEncoding(byte[] bytes, int length)
  {
    int codecId = 0;
    int gtIndex = -1;
    if ((gtIndex = TextUtils.indexOfByte(bytes, '>', length)) != -1) {
      // Only the text up to and including the first '>' is searched. It is decoded with the
      // platform default charset.
      String decl = new String(bytes, 0, gtIndex +1);
      // ISO-8859-1 is checked first. If neither name appears, or there is no '>', codec id 0 is
      // returned.
      if (decl.indexOf("ISO-8859-1") >= 0) {
        this.encoding = 1;
        codecId = 1;
      }
      else if (decl.indexOf("UTF-8") >= 0) {
        this.encoding = 2;
        codecId = 0;
      }
    }
    return codecId;
  }

  /** Decode the bytes with the codec of the given id. */
  public static String decodeWith(byte[] bytes, int offset, int length, int codecId)
  {
    CharsetCodec codec = CharsetCodec.getCodec(codecId);
    return codec.decode(bytes, offset, length);
  }

  /** Write the byte-order mark of the given kind and return its length. */
  public static int writeBom(byte[] bytes, int encoding)
  {
    // Writing always starts at index 0, so the array needs room for up to 4 bytes there.
    int length = 0;
    switch(encoding) {
      case 2: bytes[length++] = (byte)0xEF; bytes[length++] = (byte)0xBB; bytes[length++] = (byte)0xBF; break;
      case 3: bytes[length++] = (byte)0xFF; bytes[length++] = (byte)0xFE; break;
      case 4: bytes[length++] = (byte)0xFE; bytes[length++] = (byte)0xFF; break;
      case 5: bytes[length++] = (byte)0xFF; bytes[length++] = (byte)0xFE; bytes[length++] = (byte)0x00; bytes[length++] = (byte)0x00; break;
      case 6: bytes[length++] = (byte)0x00; bytes[length++] = (byte)0x00; bytes[length++] = (byte)0xFE; bytes[length++] = (byte)0xFF; break;
      default: break;
    }
    return length;
  }

  /** Return this document. */
  public final XmlDocument getDocument()
  {
    return this;
  }

  /** Close the connection and cancel the load request. */
  public final void close()
  {
    // The target is cleared even when no request exists.
    this.loadTarget = null;

    if (this.request != null) {
      ResourceLoader request = this.request;
      // Cancel, dispose and listener removal happen only while a request is held. Clearing the
      // field makes a second close do nothing.
      request.onCancelled();
      request.dispose();
      this.request = null;

      Kernel.getScene().removeListener((PlaybackListener) this);
    }
  }

  // Property accessors
  private void setContentType(Object o) { this.contentType = ScriptOps.toStr(o); }
  private void setDocTypeDecl(Object o) { this.docTypeDecl = ScriptOps.toStr(o); }
  private void setXmlDecl(Object o) { this.xmlDecl = ScriptOps.toStr(o); }
  private Object getIgnoreWhite()
  {
    if (this.ignoreWhite) return Boolean.TRUE;
    return Boolean.FALSE;
  }
  public final void setIgnoreWhite(Object o) { this.ignoreWhite = ScriptOps.toBoolean(o); }
  private Object getLoaded()
  {
    if (this.loaded) return Boolean.TRUE;
    return Boolean.FALSE;
  }
  /**
   * A new Integer is returned on each read. -9 after a failed parse.
   */
  public final Object getStatus() { return new Integer(this.status); }
  public final void setCurrentElement(XmlElement element) { this.saxHandler.current = element; }
}

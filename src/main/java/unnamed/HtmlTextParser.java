package unnamed;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class HtmlTextParser extends DefaultHandler {
    private TextContent spanSink;
    private StyleSource styleSource;
    private ParagraphFormatRef paraSource;
    private FieldFormatRef fieldSource;
    private SAXParser parser;
    private HtmlTagHandler firstNode;
    private HtmlTagHandler lastNode;
    private HtmlTagHandler[] nodeStack;
    private char[] text;
    private int depth;
    private int textLength;
    private boolean valid;
    private boolean collapseSpaces;
    private static SAXParserFactory saxFactory;

    static {
        initFactory();
    }

    public HtmlTextParser(TextContent spanSink, StyleSource styleSrc, ParagraphFormatRef paraSrc, FieldFormatRef fieldSrc,
            boolean collapseSpaces) {
        this.spanSink = spanSink;
        this.styleSource = styleSrc;
        this.paraSource = paraSrc;
        this.fieldSource = fieldSrc;
        valid = true;
        this.collapseSpaces = collapseSpaces;
    }

    private static final void initFactory() {
        try {
            saxFactory = SAXParserFactory.newInstance();
        } catch (FactoryConfigurationError e) {
        }
    }

    public final boolean parseHtml(String htmlText) {
        if (saxFactory == null) {
            valid = false;
            return false;
        }
        try {
            parser = saxFactory.newSAXParser();
        } catch (ParserConfigurationException ex) {
            valid = false;
            return false;
        } catch (SAXException ex) {
            valid = false;
            return false;
        }
        allocate(htmlText.length());
        try {
            parser.parse(new InputSource(new StringCharReader(htmlText)), this);
        } catch (Exception ex) {
        }
        parser = null;
        if (valid && textLength > 0) {
            String str = new String(text, 0, textLength);
            spanSink.setText(str, styleSource.get(), paraSource.get(), fieldSource.get());
            applySpans();
        }
        reset();
        return valid;
    }

    public final void characters(char[] chars, int start, int len) throws SAXException {
        int end = start + len;
        boolean allSpace = true;
        for (int i = start; i < end; i++) {
            if (!TextUtils.isWhitespace(chars[i])) {
                allSpace = false;
                break;
            }
        }
        if (allSpace) {
            ignorableWhitespace(chars, start, len);
            return;
        }
        if (collapseSpaces) {
            char[] dest = text;
            int destIndex = textLength;
            int sourceEnd = start + len;
            for (int sourceIndex = start; sourceIndex < sourceEnd;) {
                if (TextUtils.isWhitespace(chars[sourceIndex])) {
                    // a run of whitespace becomes a single space, never two in a row
                    if (textLength > 0 && !TextUtils.isWhitespace(dest[textLength - 1])) {
                        dest[destIndex++] = ' ';
                        textLength++;
                    }
                    while (true) {
                        if (sourceIndex >= sourceEnd || !TextUtils.isWhitespace(chars[sourceIndex])) {
                            break;
                        }
                        sourceIndex++;
                    }
                } else {
                    dest[destIndex++] = chars[sourceIndex++];
                    textLength++;
                }
            }
            dest[destIndex] = '\u0000';
        } else {
            System.arraycopy(chars, start, text, textLength, len);
            textLength += len;
        }
    }

    public final void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        HtmlTagHandler parent;
        if (depth > 0) {
            parent = nodeStack[depth - 1];
        } else {
            parent = null;
        }
        HtmlTagHandler current = new HtmlTagHandler(textLength, depth, lastNode, parent);
        if (firstNode == null) {
            firstNode = current;
        }
        lastNode = current;
        if (qName != null && (qName.equalsIgnoreCase("br") || qName.equalsIgnoreCase("sbr"))) {
            text[textLength++] = '\n';
            text[textLength] = '\u0000';
        }
        nodeStack[depth++] = current;
        current.handleTag(qName, atts);
    }

    public final void endElement(String uri, String localName, String qName) throws SAXException {
        depth--;
        if (qName != null && qName.equalsIgnoreCase("p")) {
            text[textLength++] = '\n';
            text[textLength] = '\u0000';
        }
        HtmlTagHandler top = nodeStack[depth];
        top.length = textLength - top.start;
    }

    public final void ignorableWhitespace(char[] chars, int start, int len) throws SAXException {
        if (textLength > 0) {
            if (collapseSpaces) {
                if (!TextUtils.isWhitespace(text[textLength - 1])) {
                    char[] arr = { ' ' };
                    System.arraycopy(arr, 0, text, textLength, 1);
                    textLength++;
                }
            } else {
                System.arraycopy(chars, start, text, textLength, len);
                textLength += len;
            }
        }
    }

    public final void error(SAXParseException e) throws SAXException {
        valid = false;
    }

    public final void fatalError(SAXParseException e) throws SAXException {
        valid = false;
    }

    public final void warning(SAXParseException e) throws SAXException {
        valid = false;
    }

    // external entities are never fetched; they resolve to empty input
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        return new InputSource(new StringCharReader(""));
    }

    private void allocate(int maxLen) {
        nodeStack = new HtmlTagHandler[50];
        depth = 0;
        text = new char[maxLen + 1];
        text[0] = '\u0000';
    }

    private void reset() {
        while (firstNode != null) {
            firstNode = firstNode.next;
        }
        lastNode = null;
        nodeStack = null;
        depth = 0;
        text = null;
    }

    private void applySpans() {
        HtmlTagHandler node;
        for (node = firstNode; node != null; node = node.next) {
            if (node.length > 0 && node.format != null) {
                spanSink.applyFormat(node.start, node.start + node.length, node.format);
            }
        }
    }
}

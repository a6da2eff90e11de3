package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlContentHandler extends DefaultHandler
{
    public XmlElement contentHandler;
    private XmlDocument owner;
    // the parser may hand one text in several pieces (at each entity): they make one text node
    private StringBuffer text = new StringBuffer();

    public XmlContentHandler(final XmlDocument owner) {
        this.owner = owner;
    }

    public final void characters(final char[] array, final int n, final int n2) throws SAXException {
        this.text.append(array, n, n2);
    }

    public final void startDocument() throws SAXException {
        this.text.setLength(0);
    }

    private void flushText() {
        if (this.text.length() > 0) {
            final char[] chars = this.text.toString().toCharArray();
            this.text.setLength(0);
            this.contentHandler.appendText(chars, 0, chars.length);
        }
    }

    public final void endElement(final String s, final String s2, final String s3) throws SAXException {
        this.flushText();
        this.contentHandler.closeElement();
    }

    public final void error(final SAXParseException ex) throws SAXException {
        this.owner.status = -9;
    }

    public final void fatalError(final SAXParseException ex) throws SAXException {
        this.owner.status = -9;
    }

    public final void ignorableWhitespace(final char[] array, final int n, final int n2) throws SAXException {
        this.contentHandler.appendCharacters(array, n, n2);
    }

    public final void startElement(final String s, final String s2, final String s3, final Attributes attributes) throws SAXException {
        this.flushText();
        this.contentHandler.addElement(s3, attributes);
    }
}

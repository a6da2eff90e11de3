package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlContentHandler extends DefaultHandler
{
    public XmlElement contentHandler;
    private XmlDocument owner;

    public XmlContentHandler(final XmlDocument owner) {
        this.owner = owner;
    }

    public final void characters(final char[] array, final int n, final int n2) throws SAXException {
        this.contentHandler.appendText(array, n, n2);
    }

    public final void endElement(final String s, final String s2, final String s3) throws SAXException {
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
        this.contentHandler.addElement(s3, attributes);
    }
}

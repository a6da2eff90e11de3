/*
 * SAX handler that builds an XML tree by forwarding parser events to the current XmlElement.
 * Character data is buffered and flushed as one text node just before the next start or end tag,
 * so it lands in the element that encloses it. Parse errors are recorded as status -9 on the
 * owning XmlDocument instead of being thrown.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlContentHandler extends DefaultHandler
{
    /**
     * Public and never assigned here, so it must point at the target element before parsing
     * starts, since every event writes through it.
     */
    public XmlElement current;
    private XmlDocument owner;
    // the parser may hand one text in several pieces (at each entity): they make one text node
    private StringBuffer text = new StringBuffer();

    public XmlContentHandler(final XmlDocument owner) {
        this.owner = owner;
    }

    public final void characters(final char[] chars, final int start, final int length) throws SAXException {
        this.text.append(chars, start, length);
    }

    public final void startDocument() throws SAXException {
        // Clears any text left from an earlier parse.
        this.text.setLength(0);
    }

    private void flushText() {
        if (this.text.length() > 0) {
            // The buffer is copied and emptied before appendText, so each piece of text is
            // appended only once.
            final char[] chars = this.text.toString().toCharArray();
            this.text.setLength(0);
            this.current.appendText(chars, 0, chars.length);
        }
    }

    public final void endElement(final String uri, final String localName, final String qName) throws SAXException {
        // Flushing before closeElement keeps trailing text inside the element being closed.
        this.flushText();
        this.current.closeElement();
    }

    public final void error(final SAXParseException ex) throws SAXException {
        this.owner.status = -9;
    }

    public final void fatalError(final SAXParseException ex) throws SAXException {
        this.owner.status = -9;
    }

    public final void ignorableWhitespace(final char[] chars, final int start, final int length) throws SAXException {
        // Ignorable whitespace goes straight to the element, bypassing the text buffer.
        this.current.appendCharacters(chars, start, length);
    }

    public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
        this.flushText();
        // Uses the qualified name; pending text was flushed first, so it stays with the parent
        // rather than the new child.
        this.current.addElement(qName, attributes);
    }
}

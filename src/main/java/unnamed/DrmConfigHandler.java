/*
 * Reads a drm-config XML document into a LocaleStrings sink. startElement checks the root and
 * pushes each element's name and attributes onto a stack. characters reads the top of that stack
 * to decide what the trimmed text belongs to, and endElement pops it. Text in a drm-message with a
 * numeric id and a lang becomes a localized string. Text in a drm-variable with a numeric id
 * becomes a default. Any other non-blank text raises SAXException.
 */
package unnamed;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class DrmConfigHandler extends DefaultHandler
{
  private final LocaleStrings sink;
  private final Stack elements = new Stack();

  public DrmConfigHandler(LocaleStrings sink)
  {
    this.sink = sink;
  }

  public final void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    // Only the root name is checked here. Nested names are checked in characters, and only when
    // they hold text.
    if ((this.elements.size() == 0) && (!qName.equals("drm-config")))
      throw new SAXException(new StringBuffer().append("Invalid element: ").append(qName).toString());
    this.elements.push(new Object[] { qName, attributes });
  }

  public final void characters(char[] chars, int start, int length)
    throws SAXException
  {
    String text;
    // Whitespace-only text, such as indentation between elements, is skipped, so container
    // elements need no name check.
    if ((text = new String(chars, start, length).trim()).length() > 0)
    {
      String element = (String)((Object[])(Object[])this.elements.peek())[0];
      Attributes attributes = (Attributes)((Object[])(Object[])this.elements.peek())[1];
      if (element.equals("drm-message"))
      {
        String id = attributes.getValue("id");
        String lang = attributes.getValue("lang");
        if ((id == null) || (id.length() == 0) || (lang == null) || (lang.length() == 0))
          throw new SAXException(new StringBuffer().append("Element ").append(element).append(" is missing an attribute").toString());
        try
        {
          // The id is parsed in base 10; for example, id="12" lang="en" with text Hello stores
          // (12, "en", "Hello").
          this.sink.addLocalized(Integer.parseInt(id, 10), lang, text);
        }
        catch (NumberFormatException invalid)
        {
          // A non-numeric id, such as "x1", is reported as a SAXException so the parser stops with
          // one error type.
          throw new SAXException(new StringBuffer().append("Invalid id: ").append(invalid.getMessage()).toString());
        }
      }
      else
      {
        if (!element.equals("drm-variable"))
          throw new SAXException(new StringBuffer().append("Invalid element: ").append(element).toString());
        String id;
        if ((id = attributes.getValue("id")) == null || id.length() == 0)
          throw new SAXException(new StringBuffer().append("Element ").append(element).append(" is missing an attribute").toString());
        try
        {
          this.sink.addDefault(Integer.parseInt(id, 10), text);
        }
        catch (NumberFormatException invalid)
        {
          throw new SAXException(new StringBuffer().append("Invalid id: ").append(invalid.getMessage()).toString());
        }
      }
    }
  }

  public final void endElement(String uri, String localName, String qName)
  {
    // Pops the pair pushed in startElement, so the top of the stack is always the innermost open
    // element.
    this.elements.pop();
  }
}

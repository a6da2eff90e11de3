package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a TextState from a drm-response document. Each open element sits on a
 * stack as {name, target}, where target is the object that nested text or url content is written
 * into, or null.
 */
public final class DrmResponseHandler extends DefaultHandler {

    private final TextState response;

    private final Vector elementStack;

    public DrmResponseHandler(TextState response) {
        super();
        this.elementStack = new Vector();
        this.response = response;
    }

    public final void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException {
        Object[] entry = new Object[]{qName,null};
        // Only the outermost element is checked: it must be drm-response or the parse aborts.
        if(this.elementStack.size() == 0) {
            if(!qName.equals("drm-response")) {
                SAXException error = new SAXException(new StringBuffer().append("Invalid element: ").append(qName).toString());
                throw error;
            }
        }
        else if(qName.equals("get-certificate")) {
            String status = attributes.getValue("status");
            // The flag bit is set before the status check, so it marks the element as seen even
            // when the missing status then aborts the parse.
            this.response.flags |= 1;
            if(status == null) {
                SAXException error = new SAXException(new StringBuffer().append("Element ").append(qName).append(" is missing an attribute").toString());
                throw error;
            }

            // compareTo yields 0 only for exactly "ok", so 0 means success and any other value is
            // nonzero.
            this.response.certStatus = status.compareTo("ok");
        }
        else if(qName.equals("val-player")) {
            String status = attributes.getValue("status");
            String nextCheck = attributes.getValue("nextcheck");
            String interval = attributes.getValue("interval");
            this.response.flags |= 2;
            if(status == null) {
                SAXException error = new SAXException(new StringBuffer().append("Element ").append(qName).append(" is missing an attribute").toString());
                throw error;
            }

            this.response.playerStatus = status.compareTo("ok");
            if(nextCheck != null) {
                this.response.playerNextCheck = TextCodec.trimText(nextCheck);
            }

            if(interval != null) {
                this.response.playerInterval = TextCodec.trimText(interval);
            }
        }
        else if(qName.equals("url-player")) {
            String status = attributes.getValue("status");
            this.response.flags |= 4;
            if(status == null) {
                SAXException error = new SAXException(new StringBuffer().append("Element ").append(qName).append(" is missing an attribute").toString());
                throw error;
            }

            this.response.urlPlayerStatus = status.compareTo("ok");
        }
        else if(qName.equals("message")) {
            // A message is accepted only under get-certificate, url-player or val-player. Its new
            // StringPair becomes the target for nested text and url elements.
            int parentIndex = this.elementStack.size() - 1;
            String parentName = ((String)((Object[])this.elementStack.elementAt(parentIndex))[0]);
            if(parentName.equals("get-certificate")) {
                this.response.certMessage = new StringPair();
                entry[1] = this.response.certMessage;
            }
            else if(parentName.equals("url-player")) {
                this.response.urlPlayerMessage = new StringPair();
                entry[1] = this.response.urlPlayerMessage;
            }
            else {
                if(!parentName.equals("val-player")) {
                    SAXException error = new SAXException(new StringBuffer().append("Invalid element:").append(qName).toString());
                    throw error;
                }

                this.response.valPlayerMessage = new StringPair();
                entry[1] = this.response.valPlayerMessage;
            }
        }
        else if(qName.equals("text")) {
            // The new entry is not pushed yet, so lastElement is still the parent; text expects
            // that parent to be a message.
            entry[1] = ((StringPair)((Object[])this.elementStack.lastElement())[1]).firstValues;
        }
        else if(qName.equals("url")) {
            int parentIndex = this.elementStack.size() - 1;
            String parentName = ((String)((Object[])this.elementStack.elementAt(parentIndex))[0]);
            // Under a message, url writes into the second array of that message's pair; under a
            // player element it writes into the response's own url array.
            if(parentName.equals("message")) {
                entry[1] = ((StringPair)((Object[])this.elementStack.lastElement())[1]).secondValues;
            }
            else if(parentName.equals("url-player")) {
                entry[1] = this.response.urlPlayerUrl;
            }
            else {
                if(!parentName.equals("val-player")) {
                    SAXException error = new SAXException(new StringBuffer().append("Invalid element:").append(qName).toString());
                    throw error;
                }

                entry[1] = this.response.valPlayerUrl;
            }
        }

        this.elementStack.addElement(entry);
    }

    public final void characters(char[] chars,int start,int length) throws SAXException {
        // Whitespace-only chunks are dropped, so indentation between elements never reaches the
        // checks below.
        String text = new String(chars,start,length).trim();
        if(text.length() <= 0) {
            return;
        }

        String current = ((String)(((Object[])this.elementStack.lastElement())[0]));
        if(current.equals("certificate")) {
            this.response.certificate = TextCodec.trimText(text);
            return;
        }

        // Non-blank text is allowed only in certificate, text and url; anywhere else it aborts the
        // parse.
        if(!current.equals("text") && !current.equals("url")) {
            SAXException error = new SAXException(new StringBuffer().append("Invalid element:").append(current).toString());
            throw error;
        }

        String[] target = ((String[])(((Object[])this.elementStack.lastElement())[1]));
        // Each non-blank chunk overwrites slot 0 rather than appending to it.
        target[0] = TextCodec.trimText(text);
    }

    public final void endElement(String uri,String localName,String qName) {
        // Pops the entry pushed by the matching startElement.
        this.elementStack.removeElementAt(this.elementStack.size() - 1);
    }
} // class DrmResponseHandler end

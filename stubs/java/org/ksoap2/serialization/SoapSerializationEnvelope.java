/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2-android is not served): writes a
 * SOAP 1.1 request (header elements, then the request and its properties) and reads the reply into
 * nested SoapObjects.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope {

    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Element[] headerOut;
    private SoapObject bodyOut;
    /** The body's first element: the response, or a Fault. */
    private Object bodyIn;

    /**
     * The version is ignored; only SOAP 1.1 is written.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The response's first property, or null for an empty response. */
    public Object getResponse() throws SoapFault {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (ENV.equals(response.namespace) && "Fault".equals(response.name)) {
            throw new SoapFault(response.getPropertySafelyAsString("faultstring"));
        }
        // Only the first property is returned; the library returns several as a Vector.
        return response.getPropertyCount() > 0 ? response.getProperty(0) : null;
    }

    public void write(XmlSerializer s) throws IOException {
        s.setPrefix("v", ENV);
        s.startTag(ENV, "Envelope");
        s.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element element : headerOut) {
                element.write(s);
            }
        }
        s.endTag(ENV, "Header");
        s.startTag(ENV, "Body");
        s.startTag(bodyOut.namespace, bodyOut.name);
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            s.startTag("", bodyOut.names.get(i)).text(String.valueOf(bodyOut.values.get(i))).endTag("", bodyOut.names.get(i));
        }
        s.endTag(bodyOut.namespace, bodyOut.name);
        s.endTag(ENV, "Body");
        s.endTag(ENV, "Envelope");
        s.endDocument();
    }

    /** Reads a reply from a namespace-aware parser that stands before the document. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            boolean body = ENV.equals(p.getNamespace()) && "Body".equals(p.getName());
            Object content = read(p);
            if (body && content instanceof SoapObject) {
                bodyIn = ((SoapObject) content).getProperty(0);
            }
        }
    }

    /** An element with child elements becomes a SoapObject, a leaf element its text. */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        for (int type = p.next(); type != XmlPullParser.END_TAG; type = p.next()) {
            if (type == XmlPullParser.START_TAG) {
                String name = p.getName();
                element.addProperty(name, read(p));
            } else if (type == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        // A leaf is a plain String here; the library gives a SoapPrimitive.
        return element.getPropertyCount() > 0 ? element : text.toString();
    }
}

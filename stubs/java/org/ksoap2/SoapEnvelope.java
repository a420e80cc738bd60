// Stands in for the SOAP client library ksoap2: the SOAP 1.1 envelope base.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The reply's body element, or a fault (SoapFault). */
    public Object bodyIn;
    /** The request. */
    public Object bodyOut;

    /** Writes the request inside soap:Body. */
    protected abstract void writeBody(StringBuilder out);

    /** Reads the body element the parser stands on. */
    protected abstract Object readBody(XmlPullParser p) throws IOException, XmlPullParserException;

    /** The whole request document. */
    public String write() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        writeBody(out);
        return out.append("</v:Body></v:Envelope>").toString();
    }

    /** Reads a reply into bodyIn: the body's first element, or a fault. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        if (p.nextTag() == XmlPullParser.START_TAG && "Header".equals(p.getName())) {
            for (int depth = 1; depth > 0; ) {
                int t = p.next();
                depth += t == XmlPullParser.START_TAG ? 1 : t == XmlPullParser.END_TAG ? -1 : 0;
            }
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        bodyIn = null;
        if (p.nextTag() == XmlPullParser.START_TAG) {
            bodyIn = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName()) ? new SoapFault(p) : readBody(p);
        }
    }
}

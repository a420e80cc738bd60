// Stands in for the SOAP client library ksoap2: a SOAP 1.1 fault read from a reply.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
    /** faultcode */
    public String a;
    /** faultstring */
    public String b;
    /** detail: its children are the detail's elements; null when the fault has none. */
    public org.kxml2.kdom.Element d;

    /** Reads the soap:Fault element the parser stands on. */
    public SoapFault(XmlPullParser p) throws IOException, XmlPullParserException {
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String name = p.getName();
            if (name.equals("detail")) {
                d = new org.kxml2.kdom.Element(p);
            } else {
                String text = p.nextText();
                if (name.equals("faultcode")) {
                    a = text;
                } else if (name.equals("faultstring")) {
                    b = text;
                }
            }
        }
    }

    @Override
    public String getMessage() {
        return b;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + a + "' faultstring: '" + b + "'";
    }
}

// Stands in for the SOAP client library ksoap2: a SOAP 1.1 fault read from a reply. Its detail is a kdom Element
// (ksoap2 types it as a Node).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
    /** faultcode */
    public String faultcode;
    /** faultstring */
    public String faultstring;
    /** detail: its children are the detail's elements; null when the fault has none. */
    public org.kxml2.kdom.Element detail;

    /** Reads the soap:Fault element the parser stands on. */
    public SoapFault(XmlPullParser p) throws IOException, XmlPullParserException {
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String name = p.getName();
            if (name.equals("detail")) {
                detail = new org.kxml2.kdom.Element(p);
            } else {
                String text = p.nextText();
                if (name.equals("faultcode")) {
                    faultcode = text;
                } else if (name.equals("faultstring")) {
                    faultstring = text;
                }
            }
        }
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}

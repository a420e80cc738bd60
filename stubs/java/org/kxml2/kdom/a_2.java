// Stands in for kxml2's kdom, the XML element the SOAP client library ksoap2 uses for a fault's detail.
package org.kxml2.kdom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class a_2 {
    private final String name;
    private final List<a_2> children = new ArrayList<a_2>();

    /** Reads the element the parser stands on, with its child elements (text is dropped). */
    public a_2(XmlPullParser p) throws IOException, XmlPullParserException {
        name = p.getName();
        for (int t; (t = p.next()) != XmlPullParser.END_TAG; ) {
            if (t == XmlPullParser.START_TAG) {
                children.add(new a_2(p));
            }
        }
    }

    /** Element name. */
    public String a() {
        return name;
    }

    /** Child element count. */
    public int b() {
        return children.size();
    }

    /** Child element by index. */
    public a_2 a(int index) {
        return children.get(index);
    }
}

// Stands in for kxml2's kdom Element, the XML element the SOAP client library ksoap2 uses for a fault's detail.
// Unlike kdom's, it keeps only child elements (text is dropped), so getChildCount and getElement count elements only.
package org.kxml2.kdom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Element {
    private final String name;
    private final List<Element> children = new ArrayList<Element>();

    /** Reads the element the parser stands on, with its child elements (text is dropped). */
    public Element(XmlPullParser p) throws IOException, XmlPullParserException {
        name = p.getName();
        for (int t; (t = p.next()) != XmlPullParser.END_TAG; ) {
            if (t == XmlPullParser.START_TAG) {
                children.add(new Element(p));
            }
        }
    }

    /** Element name. */
    public String getName() {
        return name;
    }

    /** Child element count. */
    public int getChildCount() {
        return children.size();
    }

    /** Child element by index. */
    public Element getElement(int index) {
        return children.get(index);
    }
}

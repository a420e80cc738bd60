// Part of the backend stand-in: an XML element of a reply under construction.
package com.dratarel.backend;

import java.util.ArrayList;
import java.util.List;

final class XmlElement {
    final String name;
    String text;
    final List<XmlElement> children = new ArrayList<XmlElement>();

    XmlElement(String name) {
        this.name = name;
    }

    /** Adds a leaf; null values are left out, as an absent element. */
    XmlElement add(String name, Object value) {
        if (value != null) {
            XmlElement leaf = new XmlElement(name);
            leaf.text = String.valueOf(value);
            children.add(leaf);
        }
        return this;
    }

    XmlElement add(XmlElement child) {
        children.add(child);
        return this;
    }

    /** The root gets the request's namespace as its prefix ns; children are unqualified. */
    void write(StringBuilder xml, String namespace) {
        String tag = namespace != null ? "ns:" + name : name;
        xml.append('<').append(tag);
        if (namespace != null) {
            xml.append(" xmlns:ns=\"").append(escape(namespace)).append('"');
        }
        xml.append('>');
        if (text != null) {
            xml.append(escape(text));
        }
        for (XmlElement child : children) {
            child.write(xml, null);
        }
        xml.append("</").append(tag).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

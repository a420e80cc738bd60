// Part of the backend stand-in: an XML element of a reply under construction.
package com.dratarel.backend;

import java.util.ArrayList;
import java.util.List;

final class X {
    final String name;
    String text;
    final List<X> children = new ArrayList<X>();

    X(String name) {
        this.name = name;
    }

    /** Adds a leaf; null values are left out, as an absent element. */
    X add(String name, Object value) {
        if (value != null) {
            X leaf = new X(name);
            leaf.text = String.valueOf(value);
            children.add(leaf);
        }
        return this;
    }

    X add(X child) {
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
        for (X child : children) {
            child.write(xml, null);
        }
        xml.append("</").append(tag).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

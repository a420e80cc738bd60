// Stands in for the SOAP client library ksoap2: the envelope that writes SoapObject trees and reads
// replies into SoapObject (elements with children or empty ones) and SoapPrimitive (text leaves).
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When set, property elements are qualified with their object's namespace. */
    public boolean dotNet;

    /** Setup before the fields are set; nothing to prepare here. */
    public void a() {
    }

    @Override
    protected void writeBody(StringBuilder out) {
        SoapObject request = (SoapObject) bodyOut;
        write(out, request.getNamespace(), request.getName(), request, "");
    }

    private void write(StringBuilder out, String ns, String name, Object value, String outerNs) {
        out.append('<').append(name);
        if (!ns.equals(outerNs)) {
            out.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        out.append('>');
        if (value instanceof SoapObject) {
            SoapObject obj = (SoapObject) value;
            for (PropertyInfo p : obj.properties) {
                write(out, dotNet ? obj.getNamespace() : "", p.name, p.value, ns);
            }
        } else if (value != null) {
            out.append(escape(value.toString()));
        }
        out.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    protected Object readBody(XmlPullParser p) throws IOException, XmlPullParserException {
        return read(p, p.getNamespace(), p.getName());
    }

    /** Nested elements carry no type, so they are named anyType (an empty one reads "anyType{}"). */
    private Object read(XmlPullParser p, String ns, String name) throws IOException, XmlPullParserException {
        SoapObject obj = new SoapObject(ns, name);
        StringBuilder text = new StringBuilder();
        for (int t; (t = p.next()) != XmlPullParser.END_TAG; ) {
            if (t == XmlPullParser.START_TAG) {
                obj.addProperty(p.getName(), read(p, "http://www.w3.org/2001/XMLSchema", "anyType"));
            } else if (t == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return obj.getPropertyCount() == 0 && text.length() > 0 ? new SoapPrimitive(text.toString()) : obj;
    }
}

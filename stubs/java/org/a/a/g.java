// Stands in for the obfuscated SOAP client library (ksoap2-like): property info (name and value of one property).
package org.a.a;

public class g {
    String name;
    Object value;

    /** The property's name. */
    public String a() {
        return name;
    }
}

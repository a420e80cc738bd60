// Stands in for the SOAP client library ksoap2: property info (name and value of one property).
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    /** The property's name. */
    public String getName() {
        return name;
    }
}

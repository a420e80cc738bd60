// Stands in for the obfuscated SOAP client library (ksoap2-like): a primitive value (an element holding only text).
package org.a.a;

public class i {
    private final String value;

    public i(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

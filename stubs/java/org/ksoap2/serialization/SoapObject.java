// Stands in for the SOAP client library ksoap2: an object with named, ordered properties
// (values: String, Boolean, Integer, Long, nested SoapObject, or SoapPrimitive from a reply).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    final List<PropertyInfo> props = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Own name. */
    public String b() {
        return name;
    }

    /** Own namespace. */
    public String c() {
        return namespace;
    }

    /** Property count. */
    public int a_() {
        return props.size();
    }

    /** Property value by index. */
    public Object a(int index) {
        return props.get(index).value;
    }

    /** Value of the first property with this name; null when there is none. */
    public Object a(String name) {
        PropertyInfo p = find(name);
        return p == null ? null : p.value;
    }

    /** Whether a property with this name exists. */
    public boolean c(String name) {
        return find(name) != null;
    }

    /** Property value as text; throws when the property is absent. */
    public String b(String name) {
        PropertyInfo p = find(name);
        if (p == null) {
            throw new RuntimeException("illegal property: " + name);
        }
        return String.valueOf(p.value);
    }

    /** Property value by index as text. */
    public String c(int index) {
        return String.valueOf(a(index));
    }

    /** Property value as text, "" when absent or null. */
    public String d(String name) {
        PropertyInfo p = find(name);
        return p == null || p.value == null ? "" : p.value.toString();
    }

    /** Adds a property. */
    public SoapObject b(String name, Object value) {
        PropertyInfo p = new PropertyInfo();
        p.name = name;
        p.value = value;
        props.add(p);
        return this;
    }

    /** Fills info with the name and value of the property at index. */
    public void b(int index, PropertyInfo info) {
        PropertyInfo p = props.get(index);
        info.name = p.name;
        info.value = p.value;
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo p : props) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** For example "anyType{id=5; title=Soup; }"; an empty element reads "anyType{}". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : props) {
            sb.append(p.name).append('=').append(p.value).append("; ");
        }
        return sb.append('}').toString();
    }
}

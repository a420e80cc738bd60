// Stands in for the SOAP client library ksoap2: an object with named, ordered properties
// (values: String, Boolean, Integer, Long, nested SoapObject, or SoapPrimitive from a reply). Unlike ksoap2's,
// getProperty(String) returns null for an absent property instead of throwing; the callers rely on that.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Own name. */
    public String getName() {
        return name;
    }

    /** Own namespace. */
    public String getNamespace() {
        return namespace;
    }

    /** Property count. */
    public int getPropertyCount() {
        return properties.size();
    }

    /** Property value by index. */
    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** Value of the first property with this name; null when there is none. */
    public Object getProperty(String name) {
        PropertyInfo p = find(name);
        return p == null ? null : p.value;
    }

    /** Whether a property with this name exists. */
    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    /** Property value as text; throws when the property is absent. */
    public String getPropertyAsString(String name) {
        PropertyInfo p = find(name);
        if (p == null) {
            throw new RuntimeException("illegal property: " + name);
        }
        return String.valueOf(p.value);
    }

    /** Property value by index as text. */
    public String getPropertyAsString(int index) {
        return String.valueOf(getProperty(index));
    }

    /** Property value as text, "" when absent or null. */
    public String getPropertySafelyAsString(String name) {
        PropertyInfo p = find(name);
        return p == null || p.value == null ? "" : p.value.toString();
    }

    /** Adds a property. */
    public SoapObject addProperty(String name, Object value) {
        PropertyInfo p = new PropertyInfo();
        p.name = name;
        p.value = value;
        properties.add(p);
        return this;
    }

    /** Fills info with the name and value of the property at index. */
    public void getPropertyInfo(int index, PropertyInfo info) {
        PropertyInfo p = properties.get(index);
        info.name = p.name;
        info.value = p.value;
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo p : properties) {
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
        for (PropertyInfo p : properties) {
            sb.append(p.name).append('=').append(p.value).append("; ");
        }
        return sb.append('}').toString();
    }
}

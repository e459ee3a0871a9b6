/*
 * Stand-in for ksoap2-android's SoapObject (ksoap2-android is not served): an XML element with its
 * named properties in order; a property is a nested SoapObject or the text of a leaf element.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    public int getPropertyCount() {
        return values.size();
    }

    /** The property, or null where there is none. */
    public Object getPropertySafely(String name) {
        int i = names.indexOf(name);
        // A missing property gives null here; the library returns a NullSoapObject.
        return i < 0 ? null : values.get(i);
    }

    /** The property as text, or "" where there is none. */
    public String getPropertySafelyAsString(String name) {
        Object value = getPropertySafely(name);
        return value == null ? "" : value.toString();
    }
}

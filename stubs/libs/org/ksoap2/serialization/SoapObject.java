// Stand-in for the ksoap2 library's SoapObject: a named element with ordered (name, value)
// properties, names may repeat; written for this project from the app's calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace, name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) { this.namespace = namespace; this.name = name; }

    public SoapObject addProperty(String name, Object value) { names.add(name); values.add(value); return this; }

    public Object getProperty(int index) { return values.get(index); }

    public String getPropertyName(int index) { return names.get(index); }

    public int getPropertyCount() { return values.size(); }

    public String getName() { return name; }

    public String getNamespace() { return namespace; }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return b.append('}').toString();
    }
}

// Stands in for ksoap2's org.ksoap2.serialization.SoapPrimitive (not served by any registry here):
// a reply element that holds only text.
package org.ksoap2.serialization;

public class SoapPrimitive {
	String namespace;
	String name;
	String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}

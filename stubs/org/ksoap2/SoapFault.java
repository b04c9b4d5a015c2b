// Stands in for ksoap2's org.ksoap2.SoapFault (not served by any registry here): a soap:Fault reply,
// or no reply at all, as a checked exception.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String message) {
		super(message);
	}
}

/* Stand-in for ksoap2-android's SoapFault (ksoap2-android is not served): a SOAP Fault in a reply. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}

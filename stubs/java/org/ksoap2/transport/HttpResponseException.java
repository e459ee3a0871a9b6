/* Stand-in for ksoap2-android's HttpResponseException (ksoap2-android is not served): an HTTP status that carries no SOAP reply. */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    /**
     * No status code is kept, unlike the library's getStatusCode.
     */
    public HttpResponseException(String message) {
        super(message);
    }
}

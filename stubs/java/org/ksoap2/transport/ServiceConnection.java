// Stands in for the SOAP client library ksoap2: the connection a transport posts through.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServiceConnection {
    /** Connects. */
    void connect() throws IOException;

    /** Sets the request method. */
    void setRequestMethod(String method) throws IOException;

    /** Sets a request property (header). */
    void setRequestProperty(String key, String value);

    /** Disconnects. */
    void disconnect();

    /** Error stream, or null. */
    InputStream getErrorStream();

    /** Input stream. */
    InputStream openInputStream() throws IOException;

    /** Output stream. */
    OutputStream openOutputStream() throws IOException;

    /** Response headers. */
    List getResponseProperties();
}

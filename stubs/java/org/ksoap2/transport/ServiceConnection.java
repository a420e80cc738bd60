// Stands in for the SOAP client library ksoap2: the connection a transport posts through.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServiceConnection {
    /** Connects. */
    void a() throws IOException;

    /** Sets the request method. */
    void a(String method) throws IOException;

    /** Sets a request property (header). */
    void a(String key, String value);

    /** Disconnects. */
    void b();

    /** Error stream, or null. */
    InputStream c();

    /** Input stream. */
    InputStream d() throws IOException;

    /** Output stream. */
    OutputStream e() throws IOException;

    /** Response headers. */
    List f();
}

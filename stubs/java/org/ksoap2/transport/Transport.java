// Stands in for the SOAP client library ksoap2: the HTTP transport base that posts a SOAP 1.1
// envelope through the connection a subclass opens and reads the reply into the envelope.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Transport {
    /** Service URL. */
    public String url;
    /** Timeout in milliseconds. */
    public int timeout;
    /** Request dump (kept when debug is set). */
    public String requestDump;
    /** Response dump (kept when debug is set). */
    public String responseDump;
    public boolean debug;
    private org.ksoap2.transport.ServiceConnection connection;

    public Transport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Opens a new connection to the service URL. */
    public abstract org.ksoap2.transport.ServiceConnection getServiceConnection() throws IOException;

    /** Hook for subclasses; nothing to do here. */
    public void b() {
    }

    /** Posts the envelope's request and reads the reply into the envelope. */
    public void call(SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] data = createRequestData(envelope);
        connection = getServiceConnection();
        connection.setRequestProperty("SOAPAction", "\"\"");
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestMethod("POST");
        connection.connect();
        OutputStream out = connection.openOutputStream();
        out.write(data);
        out.close();
        InputStream in;
        try {
            in = connection.openInputStream();
        } catch (IOException ex) {
            in = connection.getErrorStream();
            if (in == null) {
                throw ex;
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len; (len = in.read(buffer)) != -1; ) {
            reply.write(buffer, 0, len);
        }
        in.close();
        if (debug) {
            responseDump = reply.toString("UTF-8");
        }
        if (reply.size() > 0) {
            parseResponse(envelope, new ByteArrayInputStream(reply.toByteArray()));
        }
    }

    /** Closes the connection the last call opened here. */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    public void close() {
        disconnect();
    }

    /** The request document in UTF-8. */
    public byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        String xml = envelope.write();
        if (debug) {
            requestDump = xml;
        }
        return xml.getBytes("UTF-8");
    }

    /** Reads a reply document into the envelope. */
    public void parseResponse(SoapEnvelope envelope, InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        envelope.parse(p);
    }
}

/*
 * Sends a kSOAP envelope as an HTTP POST and parses the reply back into it. call serializes the
 * envelope and opens a new HttpConnection. It sets SOAP headers, a version header built from brand
 * name and version id, and Basic authorization when both username and password are present. It
 * then writes the body and reads the whole response into memory. The last HTTP status is available
 * through getResponseCode, and the raw reply text through responseDump.
 */
package com.dratarel.common.calls;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.common.model.PhoneRegistration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public final class KsoapTransport extends org.ksoap2.transport.Transport {
	/**
	 * Copied from PhoneRegistration.debug once, when the class is loaded.
	 */
	private static final boolean TRANSPORT_DEBUG;

    private HttpConnection connection;
    private String username;
    private String password;
    /**
     * 0 until a call reads a status from the connection; each such read overwrites it.
     */
    private int responseCode;

    static {
        TRANSPORT_DEBUG = PhoneRegistration.debug;
    }

    public final int getResponseCode() {
    	return responseCode;
    }
    
    public KsoapTransport(String url, String username, String password, int timeOut, int transportTimeout) {
        super(url, transportTimeout);
        this.username = username;
        this.password = password;
        // timeOut goes into the inherited timeout field, which getServiceConnection passes to each
        // new HttpConnection; transportTimeout only reaches the superclass constructor.
        timeout = timeOut;
    }

    @Override
    public final void call(SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] data = createRequestData(envelope);
        connection = getServiceConnection();
        connection.setRequestProperty("User-Agent", "kSOAP/2.0");
        connection.setRequestProperty("SOAPAction", "\"\"");
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Content-Length", String.valueOf(data.length));
        // Brand name and version id are joined with no separator; for example, brand "X" with
        // version id "12" gives "X12".
        String version = (new StringBuilder(AppConfig.getBrandName(VPApp.getAppContext()))).append(AppConfig.getVersionId(VPApp.getAppContext())).toString();
        connection.setRequestProperty("X-VPVersion", version);
        connection.setRequestMethod("POST");
        if (username != null && password != null) {
            StringBuffer buffer = new StringBuffer(username);
            buffer.append(':').append(password);
            // The buffer is reused for the "Basic " prefix plus the Base64 form of
            // "username:password". Any CRLF the encoder emits is stripped so the header stays on
            // one line.
            byte[] bytes = buffer.toString().getBytes();
            buffer.setLength(0);
            buffer.append("Basic ");
            org.kobjects.base64.Base64.encode(bytes, bytes.length, buffer);
            String authorization = buffer.toString().replace("\r\n", "");
            connection.setRequestProperty("Authorization", authorization);
        }
        
        connection.connect();
        OutputStream outputStream = connection.openOutputStream();
        outputStream.write(data, 0, data.length);
        
        outputStream.flush();
        outputStream.close();
        
        InputStream inputStream;
        // If this step throws, the stream from connection.getErrorStream() is read instead, and responseCode
        // keeps its earlier value. Only when that stream is null is the original exception
        // rethrown.
        try {
            connection.connect();
            responseCode = connection.responseCode();
            inputStream = connection.openInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
            if (inputStream == null) {
                connection.disconnect();
                throw ioe;
            }
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        try {
            // Copies the body in 1024-byte chunks until end of stream; the finally block closes
            // the stream and disconnects even if a read throws.
            for (; (len = inputStream.read(buffer, 0, 1024)) != -1; outStream.write(buffer, 0, len));
        } finally {
            inputStream.close();
            connection.disconnect();
        }

        outStream.flush();
        buffer = outStream.toByteArray();
        
        responseDump = new String(buffer);
        
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
        
        // An empty body skips parsing and leaves the envelope unchanged, although responseDump
        // still holds the empty text.
        if (!responseDump.equals("")) {
            parseResponse(envelope, byteInputStream);
        }
    }

    @Override
    public final void b() {

    }

    @Override
    public final HttpConnection getServiceConnection() throws IOException {
    	// Each call gets a new connection built from the current url and timeout.
    	return new HttpConnection(url, timeout);
    }
}

package com.dratarel.common.calls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

/**
 * HttpURLConnection wrapped in the SOAP transport's connection interface.
 */
public final class HttpConnection implements org.ksoap2.transport.ServiceConnection {

    private HttpURLConnection connection;

    /**
     * Creates a new instance of HttpURLConnection
     *
     * @param url URL pointing to remote resource
     * @param timeout connect and read timeout in milliseconds
     * @throws java.io.IOException in case a problem is encountered creating the Http connection
     */
    public HttpConnection(String url, int timeout) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
    }

    /**
     * Opens a connection to the remote resource
     *
     * @throws java.io.IOException in case remote resource cannot be found or a connection cannot be opened
     */
    @Override
    public final void connect() throws IOException {
        connection.connect();
    }

    /**
     * Sets the method for the URL request
     *
     * @param method - HTTP method to use when making request
     * @throws java.net.ProtocolException in case provided method is not supported by HttpURLConnection
     * @see java.net.HttpURLConnection#setRequestMethod(String)
     */
    @Override
    public final void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    /**
     * Sets a general request property in the HTTP request header
     *
     * @param key - keyword identifying the request property
     * @param value - value of the request property
     */
    @Override
    public final void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    /**
     * Disconnects from the transport.
     */
    @Override
    public final void disconnect() {
        connection.disconnect();
    }

    /**
     * Retrieve error messages from the remote server when the request has been
     * unsuccessful. Returns <code>null</code> if there is no error message
     * available.
     *
     * @return the error stream or <code>null</code>
     */
    @Override
    public final InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    /**
     * Returns an input stream that reads the body of the HTTP response from the
     * server.
     *
     * @return the input stream from the connection
     * @throws java.io.IOException in case the input stream cannot be correctly provided
     */
    @Override
    public final InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    /**
     * Returns an output stream that writes to the connection.
     *
     * @return the output stream to the connection
     * @throws java.io.IOException in case the output stream cannot be correctly provided
     */
    @Override
    public final OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    /**
     * Not supported by this connection.
     *
     * @return always <code>null</code>
     */
    @Override
    public final List getResponseProperties() {
        return null;
    }

    /**
     * Gets the status code from an HTTP response message
     *
     * @return the HTTP response code
     * @throws java.io.IOException in case the response code cannot be correctly provided
     */
    public final int responseCode() throws IOException {
        return connection.getResponseCode();
    }

}

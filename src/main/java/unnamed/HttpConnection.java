/*
 * Wraps one HttpURLConnection and passes each call straight to it, so request properties and
 * method must be set before openInputStream, as HttpURLConnection requires; close disconnects it.
 * The constructor is package-private, so instances come from HttpConnectionFactory.open.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An HTTP request as the J2ME HttpConnection offered it, over HttpURLConnection.
 */
public class HttpConnection {
    private final HttpURLConnection connection;

    HttpConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setRequestProperty(String key, String value) {
        this.connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        this.connection.setRequestMethod(method);
    }

    public String getHeaderField(String name) {
        return this.connection.getHeaderField(name);
    }

    public InputStream openInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    public void close() throws IOException {
        this.connection.disconnect();
    }
}

/*
 * Builds HttpConnection wrappers from URL strings and reads the gateway setting; open only
 * configures the connection and makes no network call itself.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HttpConnections (the J2ME Connector). The gateway HTTP requests go through is a setting:
 * the system property "game.gateway", else this machine.
 */
public class HttpConnectionFactory {
    public static final int READ = 1;
    public static final int READ_WRITE = 3;

    /** Host and port of the HTTP gateway. */
    public static String gateway() {
        // When the property is unset, the built-in local default is returned on each call.
        return System.getProperty("game.gateway", "127.0.0.1:80");
    }

    /** mode is READ or READ_WRITE (requests here only read); timeouts asks for the connection's default timeouts. */
    public static Object open(String url, int mode, boolean timeouts) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // READ (1) and READ_WRITE (3) both have bit 1 set, so both enable input; a mode without
        // that bit disables it.
        connection.setDoInput((mode & READ) != 0);
        if (timeouts) {
            // With timeouts, connect and read each give up after 15000 ms; without it,
            // HttpURLConnection's own settings stay.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
        }
        // Returned as Object, so callers cast it to HttpConnection.
        return new HttpConnection(connection);
    }
}

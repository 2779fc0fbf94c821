/*
 * Fetches a response body through the HTTP gateway on a background thread and reports it to the
 * game server. The bytes are collected in the shared GameState text buffer, decoded as UTF-8, and
 * sent with the player name in packet 4512.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs one GET on its own thread. On any exception nothing is sent to the server, and the
 * connection is closed on every path.
 */
final class CookieFetchThread extends Thread {

    final String path;
    final String hostHeader;

    CookieFetchThread(String path, String hostHeader) {
        this.path = path;
        this.hostHeader = hostHeader;
    }

    @Override
    public void run() {
        HttpConnection conn = null;

        try {
            // The request goes to the gateway with the path appended, while the intended host is
            // named in the X-Online-Host header.
            conn = (HttpConnection)HttpConnectionFactory.open("http://" + HttpConnectionFactory.gateway() + this.path, HttpConnectionFactory.READ_WRITE, true);
            conn.setRequestProperty("X-Online-Host", this.hostHeader);
            conn.setRequestProperty("Accept", "*");
            conn.setRequestMethod("GET");
            conn.getHeaderField("Set-Cookie");
            InputStream stream = conn.openInputStream();
            try {
                // Clearing the shared buffer first keeps any earlier text out of the cookie.
                GameState.resetTextBuffer();

                int nextByte;
                while((nextByte = stream.read()) != -1) {
                    GameState.textBuffer.append((char)nextByte);
                }

                // Each byte became one char from 0 to 255, so ISO8859-1 turns them back into the
                // same bytes for UTF-8 decoding. For example, bytes C3 A9 are read as two chars
                // and come out as 'é'.
                String cookie = new String(GameState.textBuffer.toString().getBytes("ISO8859-1"), "UTF-8");
                ByteArrayOutputStream packet = GameState.connection.createPacket(4512);
                // The player name is written before the cookie in packet 4512.
                GameState.connection.writeString(packet, SaveStore.playerName);
                GameState.connection.writeString(packet, cookie);
                GameState.connection.send(packet);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            // 连接在 finally 中关闭
            return;
        }
        finally {
            if(conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                }
            }

        }

    }
}

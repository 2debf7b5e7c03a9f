/*
 * Tests HttpClient and HttpsClient against a one-connection local socket server: a plain send gets
 * the server's 200 reply, and an HTTPS send to a server that never answers returns null within its
 * 300 ms call timeout.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /** Takes one connection and its first bytes, answers with reply unless it is null, then holds the line 6 s. */
    private static int server(String reply) throws Exception {
        // Port 0 picks a free port, and backlog 1 is enough for the single connection each test
        // makes.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket s = server.accept()) {
                s.getInputStream().read(new byte[4096]);
                if (reply != null) {
                    s.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
                }
                // Holding the socket for 6 s, longer than every 5000 ms timeout, means a client
                // can finish sooner only on a full reply or its own shorter timeout.
                Thread.sleep(6000);
            } catch (Exception ignored) {
            }
        }).start();
        return server.getLocalPort();
    }

    @Test
    public void sendWithTimeoutSendsOnAFreshHttpClient() throws Exception {
        int port = server("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n");
        try (Response response = new HttpClient("127.0.0.1", port, 5000).sendWithTimeout("{}", 5000)) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void httpsSendWithTimeoutKeepsToItsTimeout() throws Exception {
        HttpsClient client = new HttpsClient("127.0.0.1", server(null), 5000);
        client.setTimeout(5000);
        long start = System.currentTimeMillis();

        // With no reply the TLS handshake stalls, so only the 300 ms timeout can end it; the 2500
        // ms bound stays well below the client's 5000 ms timeout.
        assertNull(client.sendWithTimeout("{}", 300));
        assertTrue(System.currentTimeMillis() - start < 2500);
    }
}

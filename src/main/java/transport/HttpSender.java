/*
 * Shared contract of the HTTP and HTTPS clients: set a read timeout, then send a message and get
 * the response.
 */
package transport;

import okhttp3.Response;

public interface HttpSender {
    Response send(String message);

    int setTimeout(int outTime);

    Response sendWithTimeout(String message, int outTime);
}

/*
 * Channel contract: connect, send a string, receive bytes with timeout, close, reset.
 */
package serialport;

public interface Channel {
    int connect();

    int send(final String s, final int timeout);

    int receive(final byte[] array, final int length, final int timeout);

    void close();

    void reset();
}

package serialport;

/**
 * Implementations return negative values when open, write or read fail.
 */
public interface Channel {
    int open();

    int write(final String s, final int retry);

    int read(final byte[] array, final int length, final int timeout);

    void close();

    void reset();
}

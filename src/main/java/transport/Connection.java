/*
 * Abstract transport with open, write, read, availability, reset and close. The default read
 * reports zero bytes until a subclass overrides it.
 */
package transport;

import java.io.IOException;

public abstract class Connection {
    public abstract void close() throws IOException;

    public abstract boolean isAvailable();

    public abstract int open();

    public abstract void reset();

    public abstract void write(String message) throws IOException;

    public int read(byte[] buffer, int offset, int length) {
        return 0;
    }
}

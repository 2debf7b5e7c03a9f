/*
 * Partial Channel that turns outgoing strings into bytes and passes send and receive on to the
 * subclass's writeBytes and readBytes.
 */
package serialport;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class SerialPortBase implements Channel {

    protected abstract int readBytes(byte[] data, int length, int timeout);

    protected abstract int writeBytes(byte[] data, int timeout);

    @Override
    public int send(final String s, final int timeout) {
        try {
            // ISO-8859-1 gives one byte per char, so chars 0-255 map directly. If the charset
            // lookup fails, the stack trace is printed and -11 is returned.
            final byte[] data = s.getBytes("iso-8859-1");
            return this.writeBytes(data, timeout);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -11;
        }
    }

    @Override
    public int receive(final byte[] data, final int length, final int timeout) {
        return this.readBytes(data, length, timeout);
    }
    
    private final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    
    public SerialPortBase() {
        this.scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }
}

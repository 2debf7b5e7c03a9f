/*
 * Abstract connection contract with open, write, send, reset and close left to subclasses, plus a
 * per-instance socket object and reflection handles.
 */
package app.pos.transport;

import java.lang.reflect.Method;

public abstract class BaseConnection {

    protected Object socket = null;
    protected Class socketClass = null;
    protected Class streamClass = null;
    protected Method method = null;
    /**
     * Static, so one timeout and one receive buffer are shared by every instance.
     */
    protected static int timeoutMillis;
    protected static byte[] receiveBuffer;

    public abstract int open(String host, String port);

    public abstract int write(byte[] data, int offset);

    public abstract void reset();

    public abstract int send(String data);

    public abstract void close();

}

/*
 * Base of the comm links, holding their connect, send and receive timeouts in milliseconds, 20000
 * each by default. setTimeout overwrites all three. Subclasses read connectTimeout directly and
 * the other two through package-private getters.
 */
package usb.host;

/**
 * Timeouts shared by the comm links, in milliseconds. setTimeout sets all three at once.
 */
abstract class CommBase {
    protected int connectTimeout = 20000;
    private int sendTimeout = 20000;
    private int recvTimeout = 20000;

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public void setWriteTimeout(int timeout) {
        this.sendTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        this.recvTimeout = timeout;
    }

    public void setTimeout(int timeout) {
        this.connectTimeout = timeout;
        this.sendTimeout = timeout;
        this.recvTimeout = timeout;
    }

    int getSendTimeout() {
        return sendTimeout;
    }

    int getRecvTimeout() {
        return recvTimeout;
    }
}

/*
 * Runs request/response exchanges with a device over a shared BtLink for the ByteChannel
 * interface. available connects to the fixed address with a 30-second timeout. open resets the
 * link and sends a UTF-8 message. readInto gives a packet reader a byte source built on link
 * reads. receive chains open and readInto, each with 15 seconds. Link and encoding failures are
 * logged and returned as -1.
 */
package pax.bluetooth;

import java.io.UnsupportedEncodingException;

import app.proxy.ByteChannel;

import app.logging.Logger;

public class PaxBtExchange implements ByteChannel {

    private final BtLink link;
    private final String address;

    public PaxBtExchange(BtLink link, String address) {
        this.link = link;
        this.address = address;
    }

    @Override
    public int available() {
        try {
            // Checks availability by actually connecting; with PaxBtLinkImpl an open connection to
            // the same address is reused.
            link.connect(30000, address);
        } catch (BtException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int open(String message, int timeout) {
        // The link is reset before every send, including each send made by receive.
        link.reset();
        try {
            link.setWriteTimeout(timeout);
            link.send(message.getBytes("utf-8"));
            return 0;
        } catch (BtException e) {
            Logger.getInstance().logError(e);
            return -1;
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().logThrowable(e);
            return -1;
        }
    }

    @Override
    public int receive(String message, StringBuffer responseBuff) {
        // A failed send returns its code at once, so no read is attempted for a request that never
        // went out.
        int ret = open(message, 15000);
        if(ret < 0){
            Logger.getInstance().error("Send data to pos error when exchanging message.");
            return ret;
        }

        ret = readInto(responseBuff, 15000);
        if(ret < 0) {
            Logger.getInstance().error("receive data from pos error ret: " + ret);
        }
        return ret;
    }

    @Override
    public void close() {
        link.disconnect();
    }

    @Override
    public int readInto(StringBuffer responseBuff, int timeout) {
        // The packet reader decides how many bytes to request; each chunk the link returns is
        // copied to the start of dst. A read that times out with no data gives -1, which ends
        // the packet read.
        return ByteChannel.PacketReader.readPacket(responseBuff, timeout, new ByteSource() {
            @Override
            public int read(byte[] dst, int length, int timeout) {
                try {
                    link.setReadTimeout(timeout);
                    final byte[] tmpBuf = link.read(length);
                    System.arraycopy(tmpBuf, 0, dst, 0, tmpBuf.length);
                    return tmpBuf.length > 0 ? tmpBuf.length : -1;
                } catch (BtException e) {
                    Logger.getInstance().logError(e);
                    return -1;
                }
            }
        });
    }
}

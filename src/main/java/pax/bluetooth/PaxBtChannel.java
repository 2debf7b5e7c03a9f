/*
 * Adapts a BtLink to the Channel interface and turns link exceptions into integer status codes: 0
 * on success, negative on failure. The address and connect timeout are fixed at construction,
 * while send and receive set the link's write or read timeout on each call.
 */
package pax.bluetooth;

import java.io.UnsupportedEncodingException;

import serialport.Channel;

public class PaxBtChannel implements Channel {

    private BtLink link;
    private String address;
    private int timeout;

    public PaxBtChannel(BtLink link, String address, int timeout) {
        this.link = link;
        this.address = address;
        this.timeout = timeout;
    }

    @Override
    public int connect() {
        try {
            // With PaxBtLinkImpl, the probe clears the connected flag of a dropped link, so
            // connect reconnects instead of reusing it.
            link.checkConnection();
            link.connect(timeout, address);
        } catch (BtException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int send(String payload, int timeout){
        try {
            link.setWriteTimeout(timeout);
            // Encoding errors return -11 and link errors return -12.
            link.send(payload.getBytes("utf-8"));
        } catch (BtException e) {
            e.printStackTrace();
            return -12;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -11;
        }
        return 0;
    }

    @Override
    public int receive(byte[] buf, int size, int timeout) {
        try {
            link.setReadTimeout(timeout);
            byte[] data = link.read(size);
            // Copies at most size bytes: a 10-byte chunk with size 4 returns 4 and fills
            // buf[0..3].
            int len = Math.min(data.length, size);
            System.arraycopy(data, 0, buf, 0, len);
            return len;
        } catch (BtException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void reset(){
        link.reset();
    }
}

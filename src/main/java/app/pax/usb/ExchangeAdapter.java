/*
 * Adapts a serialport Channel to the ByteChannel interface. Here available() delegates to
 * connect(), and open() resets the channel before sending. receive() runs a send-then-read
 * exchange, giving each half 15 seconds, and logs failures and slow exchanges. readInto() leaves
 * packet framing to PacketReader and feeds it bytes from the channel through an anonymous
 * ByteSource.
 */
package app.pax.usb;

import app.proxy.ByteChannel;

import serialport.Channel;

import app.logging.Logger;

public class ExchangeAdapter implements ByteChannel {
    private final Channel connection;

    public ExchangeAdapter(Channel connection) {
        this.connection = connection;
    }

    @Override
    public int available() {
        return connection.connect();
    }

    @Override
    public int open(String message, int timeout) {
        connection.reset();
        return connection.send(message, timeout);
    }

    @Override
    public int receive(String request, StringBuffer response) {
        long begin = System.currentTimeMillis();
        // A negative send result ends the exchange at once and is returned as is, so no read is
        // attempted.
        int ret = open(request, 15000);
        if (ret < 0) {
            Logger.getInstance().info("Send data to pos error when exchanging message.");
            return ret;
        }
        long middle = System.currentTimeMillis();
        ret = readInto(response, 15000);
        if (ret < 0) {
            // Only -1 is reported as a connect error; any other negative result is logged as a
            // timeout.
            Logger.getInstance().info("receive data from pos error ret: " + (ret == -1 ? "CONNECT ERROR" : "TIME OUT"));
        }
        long end = System.currentTimeMillis();
        // Timings are logged only when the whole exchange passes 30000 ms, which is the sum of the
        // two 15000 ms limits.
        if (end - begin > 30000) {
            Logger.getInstance().info("Exchange write Time: " + (middle - begin) + " Recv Time:" + (end - middle));
        }
        return ret;
    }

    @Override
    public void close() {
        connection.close();
    }

    @Override
    public int readInto(StringBuffer sb, int timeoutMillis) {
        // PacketReader decides how many reads make up a packet and what the return value means;
        // this adapter only supplies the raw reads.
        return PacketReader.readPacket(sb, timeoutMillis, new ByteSource() {
            @Override
            public int read(byte[] buffer, int length, int timeout) {
                // The whole of buffer is requested, whatever length asks for.
                return connection.receive(buffer, buffer.length, timeout);
            }
        });
    }
}

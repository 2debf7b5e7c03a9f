/*
 * Serial transport over a PortController. open maps a port name to a port byte and opens it as
 * "<baud>,8,n,1", and send writes the request as UTF-8 bytes. write fills the caller's array from
 * received data, serving bytes held from the previous call first. Any surplus is stored in the
 * inherited receiveBuffer, with its count in timeoutMillis. close releases the controller and
 * clears the inherited socket and buffer fields.
 */
package app.pax.usb;

import android.content.Context;

import app.pos.transport.BaseConnection;
import app.pos.transport.PosLogger;

import app.payload.PortController;

import java.io.IOException;
import java.util.Arrays;

import app.logging.Logger;

public class SerialPortConnection extends BaseConnection {
    private PortController serial;

    private Context context;

    public SerialPortConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Matching ignores case: "COM2" maps to 1, "PINPAD" to 3, and every other name to 0.
     */
    private static byte parsePort(String name) {
        switch (name.toUpperCase()) {
            default:
                return 0x0;
            case "COM2":
                return 0x1;
            case "PINPAD":
                return 0x3;
        }
    }


    @Override
    public void close() {
        if (serial != null) {
            serial.close();
            socket = null;
            receiveBuffer = null;
            serial = null;
        }
    }

    @Override
    public int open(String port, String baudRate) {
        serial = new PortController(context, parsePort(port));
        // Example: "115200" becomes "115200,8,n,1"; a non-numeric baud rate throws
        // NumberFormatException.
        String baudRateString = Integer.parseInt(baudRate) + ",8,n,1";
        int open = serial.open(baudRateString);
        Logger.getInstance().info("Open ret=" + open);
        return open;
    }

    @Override
    public int write(byte[] bytes, int max) {
        byte[] endBuffer = new byte[1024];
        int beginLength = 0;
        // timeoutMillis here counts the bytes held over. Example: with 10 held and max 4, the
        // first 4 go to bytes and the remaining 6 move to the front of receiveBuffer.
        if (timeoutMillis > 0) {
            beginLength = timeoutMillis > max ? max : timeoutMillis;
            System.arraycopy(receiveBuffer, 0, bytes, 0, beginLength);
            System.arraycopy(receiveBuffer, beginLength, endBuffer, 0, timeoutMillis - beginLength);
            Arrays.fill(receiveBuffer, 0, receiveBuffer.length, (byte) 0);
            System.arraycopy(endBuffer, 0, receiveBuffer, 0, timeoutMillis);
            timeoutMillis -= beginLength;
        }
        // When held-over bytes alone fill max, no serial read is made.
        if (beginLength == max) {
            return beginLength;
        }
        // Asks the port for up to max bytes, waiting up to 500 ms.
        byte[] received = serial.receive(max, 500);
        int lengthNeed = received.length;
        if (lengthNeed < 0) {
            return -1;
        }
        int afterLength = beginLength + lengthNeed;
        if (afterLength <= max) {
            System.arraycopy(received, 0, bytes, beginLength, lengthNeed);
            return afterLength;
        } else {
            // Example: beginLength 2, max 8 and 10 received gives tmp 6. Six bytes fill the array,
            // and the other 4 are kept with timeoutMillis set to 4.
            int tmp = max - beginLength;
            System.arraycopy(received, 0, bytes, beginLength, tmp);
            timeoutMillis = lengthNeed - tmp;
            Arrays.fill(receiveBuffer, 0, receiveBuffer.length, (byte) 0);
            System.arraycopy(received, tmp, receiveBuffer, 0, timeoutMillis);
            return max;
        }
    }

    @Override
    public void reset() {
        serial.reset();
    }

    public int send(String request) {
        try {
            serial.send(request.getBytes("utf-8"));
            return 0;
        } catch (IOException e) {
            PosLogger.logException(e);
            // On an I/O error the port is closed and -1 is returned.
            serial.close();
        }

        return -1;
    }
}

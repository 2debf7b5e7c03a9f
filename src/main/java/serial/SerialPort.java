/*
 * Adapts the Casio serial drivers to the Channel interface: connect picks and opens a
 * CasioVr100Port or CasioVr7000Port once and keeps it in connection, and the other methods pass
 * through to it. receive loops over the driver's write method, which fills a buffer from the port,
 * until the requested length arrives or the timeout passes. connect must run before send, receive
 * or reset, which use connection without a null check; only close tolerates a missing connection.
 */
package serial;

import app.pos.transport.BaseConnection;
import app.pos.transport.DeviceClassLoaders;

import serialport.Channel;

public class SerialPort implements Channel {
    private String portName;
    private String baudRate;

    public BaseConnection connection = null;

    public SerialPort(String portName, String baudRate) {
        this.portName = portName;
        this.baudRate = baudRate;
    }

    /**
     * Busy-polls without sleeping, each call asking only for the bytes still missing; count 10
     * with reads of 4 then 6 ends with 10 in buffer. Any negative read returns -1 and drops the
     * partial total, while a timeout returns what arrived, possibly 0.
     */
    private int readWithTimeout(byte[] buffer, int count, int timeoutMillis) {
        long timeStarted = System.currentTimeMillis();
        int total = 0;
        byte[] tempBuffer = new byte[1024];
        while((System.currentTimeMillis() - timeStarted) < timeoutMillis && total < count) {
            int read = connection.write(tempBuffer, count - total);
            if (read > 0) {
                System.arraycopy(tempBuffer, 0, buffer, total, read);
                total += read;
            } else if (read < 0) {
                return -1;
            }
        }
        return total;
    }

    // Picks the driver for whichever Casio framework is installed; fails if none or both are.
    @Override
    public int connect() {
        // Once chosen, the driver is reused and simply reopened with the stored settings.
        if (connection != null) {
            return connection.open(portName, baudRate);
        }
        if (DeviceClassLoaders.getClassLoader(DeviceClassLoaders.DeviceModel.UART_CASIO_VR100) != null
                && DeviceClassLoaders.getClassLoader(DeviceClassLoaders.DeviceModel.UART_CASIO_VR7000) == null) {
            connection = new CasioVr100Port();
        }
        else if (DeviceClassLoaders.getClassLoader(DeviceClassLoaders.DeviceModel.UART_CASIO_VR100) == null
                && DeviceClassLoaders.getClassLoader(DeviceClassLoaders.DeviceModel.UART_CASIO_VR7000) != null) {
            connection = new CasioVr7000Port();
        }
        else
        {
            // -9 means both frameworks are present, -10 that neither is.
            if (DeviceClassLoaders.getClassLoader(DeviceClassLoaders.DeviceModel.UART_CASIO_VR100) != null
                    && DeviceClassLoaders.getClassLoader(DeviceClassLoaders.DeviceModel.UART_CASIO_VR7000) != null) {
                return -9;
            }
            return -10;
        }
        return connection.open(portName, baudRate);
    }

    @Override
    public int send(String data, int timeout) {
        // The timeout is ignored and the driver's result is returned as is.
        return connection.send(data);
    }

    @Override
    public int receive(byte[] buffer, int length, int timeout) {
        return readWithTimeout(buffer, length, timeout);
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public void reset() {
        connection.reset();
    }
}

/*
 * Drives a Casio VR7000 serial port through reflection. The constructor loads the framework's
 * SerialCom and DeviceCommon classes, open builds and configures a SerialCom instance, and the
 * remaining methods invoke its methods by name. socket and receiveBuffer, both inherited, are
 * assigned together in open and nulled together on close and on each failure return in open. write
 * hands received bytes to the caller and parks any surplus in receiveBuffer, counting it in
 * timeoutMillis, so the next call returns it first. A successful open has to come before write,
 * reset or send can reach the device.
 */
package serial;

import app.pos.transport.BaseConnection;
import app.pos.transport.DeviceClassLoaders;
import app.pos.transport.PosLogger;

import java.lang.reflect.Field;
import java.util.Arrays;

// Serial port of the Casio VR7000 device framework, driven through reflection.
class CasioVr7000Port extends BaseConnection {

    /**
     * The VR7000 class loader supplies both classes; if loading throws, the exception is just
     * logged and each later reflective call fails within its own try block.
     */
    public CasioVr7000Port() {
        try {
            ClassLoader classLoader = DeviceClassLoaders.getClassLoader(DeviceClassLoaders.DeviceModel.UART_CASIO_VR7000);
            socketClass = classLoader.loadClass("jp.co.casio.vx.framework.device.SerialCom");
            streamClass = classLoader.loadClass("jp.co.casio.vx.framework.device.DeviceCommon");
        } catch (Exception e) {
            PosLogger.logException(e);
        }
    }

    @Override
    public void close() {
        try {
            // A second close does nothing because socket is already null; the fields are only
            // cleared once disconnectCom and close have both succeeded.
            if (socket != null) {
                method = socketClass.getDeclaredMethod("disconnectCom");
                method.invoke(socket);
                method = socketClass.getDeclaredMethod("close");
                method.invoke(socket);
                socket = null;
                receiveBuffer = null;
            }
        } catch (Exception e) {
            PosLogger.logException(e);
        }
    }

    /**
     * Gives 0 on success, -1 for an unknown port name or any exception, -2 when the framework's
     * open returns a negative code, and -3 when connectCom returns a negative code.
     */
    @Override
    public int open(String portName, String baudRate) {
        try {
            int nSerialMode = 0;
            int nBaudRate = 0;
            int nBitLen = 0;
            int nParity = 0;
            int nStopBit = 0;
            int nFlowCtrl = 0;

            // A missing constant throws here before any socket is created, ending in -1; on every
            // other path the switch below overwrites this value.
            Field field = socketClass.getField("SERIAL_BOUDRATE_9600");
            nBaudRate = field.getInt(socketClass);

            // Every open makes a new SerialCom instance and a 1024-byte leftover buffer, and each
            // failure return below nulls them again.
            socket = socketClass.newInstance();
            receiveBuffer = new byte[1024];

            // Port names must be exactly COM1 to COM6 in all upper or all lower case; mixed case
            // such as Com2 yields -1.
            if(portName.compareTo("COM1") == 0 || portName.compareTo("com1") == 0)
                nSerialMode = socketClass.getField("SERIAL_TYPE_COM1").getInt(socketClass);
            else if(portName.compareTo("COM2") == 0 || portName.compareTo("com2") == 0)
                nSerialMode = socketClass.getField("SERIAL_TYPE_COM2").getInt(socketClass);
            else if(portName.compareTo("COM3") == 0 || portName.compareTo("com3") == 0)
                nSerialMode = socketClass.getField("SERIAL_TYPE_COM3").getInt(socketClass);
            else if(portName.compareTo("COM4") == 0 || portName.compareTo("com4") == 0)
                nSerialMode = socketClass.getField("SERIAL_TYPE_COM4").getInt(socketClass);
            else if(portName.compareTo("COM5") == 0 || portName.compareTo("com5") == 0)
                nSerialMode = socketClass.getField("SERIAL_TYPE_COM5").getInt(socketClass);
            else if(portName.compareTo("COM6") == 0 || portName.compareTo("com6") == 0)
                nSerialMode = socketClass.getField("SERIAL_TYPE_COM6").getInt(socketClass);
            else
            {
                socket = null;
                receiveBuffer = null;
                return -1;
            }

            // A baudRate that is not a number throws NumberFormatException and ends in the catch,
            // returning -1.
            int nBaudRateTmp = Integer.parseInt(baudRate);
            switch (nBaudRateTmp)
            {
                case 1200:
                    nBaudRate  = socketClass.getField("SERIAL_BOUDRATE_1200").getInt(socketClass);
                    break;
                case 2400:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_2400").getInt(socketClass);
                    break;
                case 4800:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_4800").getInt(socketClass);
                    break;
                case 9600:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_9600").getInt(socketClass);
                    break;
                case 14400:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_14400").getInt(socketClass);
                    break;
                case 19200:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_19200").getInt(socketClass);
                    break;
                case 38400:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_38400").getInt(socketClass);
                    break;
                // A requested 115200 selects the framework constant named 115000.
                case 115200:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_115000").getInt(socketClass);
                    break;
                // Unlisted numeric rates, for example 57600, use the 9600 constant.
                default:
                    nBaudRate = socketClass.getField("SERIAL_BOUDRATE_9600").getInt(socketClass);
                    break;
            }

            method = socketClass.getDeclaredMethod("open", new Class[]{Integer.TYPE,
                    Integer.TYPE, String.class});
            // Opens the selected port in the framework's common device mode on its local host; a
            // negative code leaves nothing open, so this path does not call close.
            int retCode = ((Integer)method.invoke(socket, new Object[] { Integer.valueOf(nSerialMode),
                    streamClass.getField("DEVICE_MODE_COMMON").getInt(streamClass),
                    (String) streamClass.getField("DEVICE_HOST_LOCALHOST").get(streamClass) }))
                    .intValue();

            if (retCode < 0)
            {
                socket = null;
                receiveBuffer = null;
                return -2;

            }

            // Framing is fixed at 8 data bits, no parity, one stop bit and no flow control.
            nBitLen = socketClass.getField("SERIAL_BITLEN_8").getInt(socketClass);
            nParity = socketClass.getField("SERIAL_PARITY_NON").getInt(socketClass);
            nStopBit = socketClass.getField("SERIAL_STOP_1").getInt(socketClass);
            nFlowCtrl = socketClass.getField("SERIAL_FLOW_NON").getInt(socketClass);

            method = socketClass.getDeclaredMethod("connectCom", new Class[]{Integer.TYPE,
                    Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE });

            // Unlike CasioVr100Port, connectCom here returns an Integer, and only a negative value
            // counts as failure; close is then invoked because open had succeeded.
            retCode = ((Integer)method.invoke(socket, new Object[] { Integer.valueOf(nBaudRate),
                    Integer.valueOf(nBitLen), Integer.valueOf(nParity),
                    Integer.valueOf(nStopBit), Integer.valueOf(nFlowCtrl) }))
                    .intValue();

            if (retCode < 0)
            {
                socketClass.getDeclaredMethod("close").invoke(socket);
                socket = null;
                receiveBuffer = null;
                return -3;

            }

            return 0;

        } catch (Exception e) {
            PosLogger.logException(e);
        }
        return -1;
    }

    @Override
    public int write(byte[] buffer, int count) {
        byte[] readBuf;

        int result = 0;
        int readCnt = 0;

        readBuf = new byte[1024];

        // Bytes left over from the previous read are handed out first.
        result = timeoutMillis;
        // Example: 10 leftover bytes and count 3 copy 3 bytes out, move the other 7 to the front
        // of receiveBuffer via readBuf, set timeoutMillis to 7 and return 3 with no device read.
        if (result > 0)
        {
            if (result > count)
            {
                result = count;
            }

            System.arraycopy(receiveBuffer, 0, buffer, 0, result);

            System.arraycopy(receiveBuffer, result, readBuf, 0, timeoutMillis - result);

            Arrays.fill(receiveBuffer, 0, receiveBuffer.length, (byte)0);

            // This copy moves the remaining leftovers to index 0; positions past them are filled
            // from readBuf's still-zero tail.
            System.arraycopy(readBuf, 0, receiveBuffer, 0, timeoutMillis);

            timeoutMillis -= result;
        }
        else
        {
            result = 0;
        }

        readCnt = result;

        if (readCnt == count)
        {
            return readCnt;
        }

        // readBuf can still contain the shifted leftovers, so it is cleared before readData writes
        // into it.
        Arrays.fill(readBuf, 0, 1024, (byte)0);

        try
        {
            // readData writes into readBuf and returns the number of bytes; an exception is
            // handled like a negative return.
            method = socketClass.getDeclaredMethod("readData", new Class[] { byte[].class });

            result = ((Integer)method.invoke(socket, new Object[] { readBuf }))
                    .intValue();
        }
        catch (Exception e)
        {
            PosLogger.logException(e);
            result = -1;
        }

        // On a failed read the whole call returns -1, even if leftover bytes were already copied
        // into buffer during this call.
        if (result < 0)
        {
            readCnt = -1;

        }
        else
        {
            // result becomes leftovers plus fresh bytes, and the fresh bytes are copied into
            // buffer just after the leftovers.
            result += readCnt;
            if (result <= count)
            {
                System.arraycopy(readBuf, 0, buffer, readCnt, result
                        - readCnt);
                readCnt = result;
            }
            else
            {
                // Example: count 6, no leftovers and 15 fresh bytes copy 6 into buffer, set
                // timeoutMillis to 9 and keep readBuf bytes 6 to 14 at the start of receiveBuffer.
                int received = result - readCnt;

                result = count - readCnt;
                // When count - readCnt exceeds buffer.length the copy length drops to
                // buffer.length; timeoutMillis is then computed from the reduced result, so the
                // cut-off bytes are kept as leftovers, while readCnt is still set to count.
                if (result > buffer.length) {
                    result = buffer.length;
                }
                System.arraycopy(readBuf, 0, buffer, readCnt, result);
                readCnt = count;

                // Keep what did not fit for the next call.
                timeoutMillis = received - result;

                Arrays.fill(receiveBuffer, 0, receiveBuffer.length, (byte)0);

                System.arraycopy(readBuf, result, receiveBuffer, 0,
                        timeoutMillis);
            }
        }
        return readCnt;
    }

    @Override
    public void reset() {
        try {
            method = socketClass.getDeclaredMethod("readData", new Class[] { byte[].class });

            method.invoke(socket, new Object[] { new byte[5120] });

            method = socketClass.getDeclaredMethod("getEndStatus");

            method.invoke(socket, new Object[0]);

        } catch (Exception e) {
            PosLogger.logException(e);
        }
    }

    @Override
    public int send(String data) {
        int retCode = -1;
        byte[] command = data.getBytes();
        try
        {
            method = socketClass.getDeclaredMethod("writeData", new Class[] { byte[].class,
                    Integer.TYPE });
            method.invoke(socket, new Object[] { command, Integer.valueOf(command.length) });

            method = socketClass.getDeclaredMethod("getEndStatus");
            retCode = ((Integer)method.invoke(socket, new Object[0])).intValue();
            if (retCode == 0)
            {
                return 0;
            }

        } catch (Exception e) {
            PosLogger.logException(e);
        }
        return -1;
    }
}

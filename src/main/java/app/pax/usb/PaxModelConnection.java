/*
 * Serial-port connection that installs a SerialPortConnection on connect only when Build.MODEL is
 * "A80" or starts with "E". For any other model it returns -10 without calling the superclass
 * connect.
 */
package app.pax.usb;

import android.content.Context;
import android.os.Build;

import serial.SerialPort;

/**
 * 仅在A80及E系列型号上使用串口连接
 */
public class PaxModelConnection extends SerialPort {
    private Context context;

    public PaxModelConnection(String portName, String baudRate, Context context) {
        super(portName, baudRate);

        this.context = context;
    }

    @Override
    public int connect() {
        String model = Build.MODEL;
        if (model.equals("A80") || model.startsWith("E")) {
            connection = new SerialPortConnection(context);
        } else {
            return -10;
        }

        return super.connect();
    }
}

/*
 * Prints text on a Bluetooth printer by rendering the text to a bitmap and sending it through a
 * printer object built over a Bluetooth connection. getInstance returns one shared instance, which
 * holds the target address, the typeface and a one-thread executor. print, setGray and
 * setMacAddress queue their work on that executor, so jobs run one at a time in the order they
 * were submitted. A print job connects when not already connected, then resets the printer, sends
 * the bitmap, feeds paper and cuts only for modes 0 and 1. Numeric printer results pass through
 * mapErrorCode and errorMessage into code strings that reach the caller's callback.
 */
package device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.printer.PrinterFactory;
import barcode.BarcodeException;
import barcode.BitmapUtils;
import usb.host.BtConnection;
import usb.host.BtConnectException;
import printjob.Alignment;
import printjob.BitmapJob;
import printerror.PrinterException;
import printerror.PrinterStatusException;
import printerapi.Connection;
import printerapi.Printer;
import app.logging.Logger;
import usb.host.BtConnectionFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Bluetooth Printing
 */

public class BluetoothPrinter {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BluetoothPrinter instance;
    /**
     * Changed only by setMacAddress; print rejects it unless BluetoothAdapter accepts it as a
     * Bluetooth address.
     */
    private String macAddress;
    private Context context;
    /**
     * setMacAddress replaces it on the worker thread. The Connection adapter from createPrinterIo
     * reads this field on every call, so the printer uses the new connection without being
     * rebuilt.
     */
    private static BtConnection printerConnection;
    /**
     * Stays null when the printer library class cannot be loaded; printBitmap and setGray check
     * for null before using it.
     */
    private static Printer glPrinter;
    private Typeface typeface;
    /**
     * A single worker thread serializes all Bluetooth work, so a connection swap queued by
     * setMacAddress never runs in the middle of a print job. The thread is named so it is easy to
     * spot in logs.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable);
            t.setName("POSLinkPrintThread");
            return t;
        }
    });

    /**
     * Maps printer result codes to the strings given to callbacks. Code 0 maps to "000000", which
     * printBitmap treats as success. errorMessage turns any code missing from this map into
     * "Printer Error".
     */
    private static final Map<Integer, String> errorCodes = new HashMap<Integer, String>(11) {{
        put(0, "000000");
        put(-2, "209912");
        put(-6, "209905");
        put(-4, "209909");
        put(-5, "209904");
        put(-10, "209903");
        put(-11, "209910");
        put(-7, "209907");
        put(-9, "209908");
        put(-3, "209911");
        put(-1, "199999");
        put(1, "201001");
        put(2, "201002");
        put(3, "201003");
    }};

    /**
     * Builds the connection from the current address field. The printer is created only when the
     * library class resolves by name; 383 is the same width print later uses to render bitmaps.
     */
    private BluetoothPrinter(Context context) {
        this.context = context;
        printerConnection = BtConnectionFactory.getInstance(context.getApplicationContext())
                .createConnection(macAddress);
        Object glBtPrinterObj = findGlPrinterClass();
        if (glBtPrinterObj != null) {
            Connection connection = createPrinterIo();
            glPrinter = PrinterFactory.create(connection,
                    383);
        }
    }

    /**
     * Returns 0 on success. Library exception codes go through mapErrorCode, while status
     * exception codes pass unchanged. For example, a PrinterException with -2 becomes 2, which
     * errorMessage later reports as "201002".
     */
    static int sendBitmap(Printer glPrinter, Bitmap bitmap) {
        int retCode;
        try {
            glPrinter.print(new BitmapJob(bitmap, Alignment.LEFT));
            glPrinter.feedPaper(175);
            retCode = 0;
        } catch (PrinterException e) {
            retCode = mapErrorCode(e.getCode());
        } catch (PrinterStatusException e) {
            retCode = e.getCode();
        }
        return retCode;
    }

    /**
     * Connects first if needed. Connect and cut failures are only logged or printed, so a print
     * that already succeeded still reports success to its callback.
     */
    private void cutPaper(int cutMode) {
        Logger.getInstance().info("cutPaper:" + cutMode);
        try {
            if (connect(null) == false) {
                Logger.getInstance().error("cut paper fail:");
                return;
            }
            glPrinter.cutPaper(cutMode);
        } catch (PrinterException pe) {
            pe.printStackTrace();
            return;
        } catch (PrinterStatusException pe) {
            pe.printStackTrace();
            return;
        }
    }

    /**
     * Called on the worker thread after connect has succeeded. The reset comes before the bitmap
     * is sent, and resetPrinter ignores any reset failure.
     */
    private void printBitmap(Bitmap bitmap, int cutMode, PrintService.PrintCallback printCallback) {
        if (glPrinter == null) {
            printCallback.onError(new PrintResult("201001", "Please add the GLExtPrinter library"));
            return;
        }
        Logger.getInstance().info("Start Print: w=" + bitmap.getWidth() +
                ", h=" + bitmap.getHeight() +
                "; CutMode:" + cutMode + " MacAddress:" + macAddress);
        resetPrinter();
        int code = sendBitmap(glPrinter, bitmap);
        String errorMessage = errorMessage(code);
        // Success is decided on the mapped string, so only code 0 counts as success.
        if ("000000".equals(errorMessage)) {
            Logger.getInstance().info("Print Success...");
            // Any cut mode other than 0 or 1 prints without cutting.
            if (0 == cutMode || 1 == cutMode) {
                cutPaper(cutMode);
            }
            printCallback.onSuccess();
        } else {
            printCallback.onError(new PrintResult(errorMessage));
        }
    }

    /**
     * connect bluetooth
     */
    private boolean connect(PrintService.PrintCallback printCallback) {
        // Reuses a link that is already connected, so queued jobs do not reconnect each time.
        if (!BtConnection.ConnectionState.CONNECTED.equals(printerConnection.getState())) {
            try {
                Logger.getInstance().info("Connect BlueToothPrinter...");
                // Resets the connection and sets a 10000 timeout before every new connect attempt.
                printerConnection.reset();
                printerConnection.setTimeout(10000);
                printerConnection.connect();
                Logger.getInstance().info("Connect Success...");
            } catch (BtConnectException e) {
                // cutPaper and setGray pass a null callback, so for them a failure is only
                // printed.
                if (null != printCallback) {
                    printCallback.onError(new PrintResult("201001"));
                }
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Example: -10 gives "209903", and 0 gives "000000" without an error log. An unknown code such
     * as 42 is logged raw and then logged again as "Printer Error".
     */
    static String errorMessage(int code) {
        String errorCode;
        if (errorCodes.containsKey(code)) {
            errorCode = errorCodes.get(code);
        } else {
            Logger.getInstance().error("Print Error:" + code);
            errorCode = "Printer Error";
        }
        if (!"000000".equals(errorCode)) {
            Logger.getInstance().error("Print Error:" + errorCode);
        }
        return errorCode;
    }

    /**
     * Only -3, -2 and -1 map to 3, 2 and 1; any other code becomes -1, which errorMessage reports
     * as "199999". For example, the -3 thrown by the adapter's read becomes 3 and then "201003".
     */
    private static int mapErrorCode(int errorCode) {
        int returnValue = -1;
        switch (errorCode) {
            case -3:
                returnValue = 3;
                break;
            case -2:
                returnValue = 2;
                break;
            case -1:
                returnValue = 1;
                break;
        }
        return returnValue;
    }

    /**
     * Only checks that the class can be loaded. The returned Class object serves as a presence
     * flag, and null leaves glPrinter unset.
     */
    private Object findGlPrinterClass() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            return classLoader.loadClass("com.pax.gl.extprinter.impl.GLExtPrinter");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns BtConnection failures into PrinterException codes: -3 for a read and -2 for a write.
     * sendBitmap then reports these as "201003" and "201002". When printerConnection is null, read
     * returns an empty array and write does nothing.
     */
    private Connection createPrinterIo() {//glPrinter
        return new Connection() {
            @Override
            public byte[] read(int size) throws PrinterException {
                byte[] ret;
                if (printerConnection != null) {
                    try {
                        ret = printerConnection.read(1);
                    } catch (BtConnectException e) {
                        e.printStackTrace();
                        throw new PrinterException(-3);
                    }
                } else {
                    ret = new byte[0];
                }
                return ret;
            }

            @Override
            public void write(byte[] buffer) throws PrinterException {
                if (printerConnection != null) {
                    try {
                        printerConnection.send(buffer);
                    } catch (BtConnectException e) {
                        e.printStackTrace();
                        throw new PrinterException(-2);
                    }
                }
            }

            @Override
            public void reset() {
                printerConnection.reset();
            }
        };
    }

    /**
     * A reset failure is ignored so that sending the bitmap still goes ahead.
     */
    private void resetPrinter() {
        try {
            glPrinter.reset();
        } catch (PrinterException | PrinterStatusException ignore) {
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed in
     * later calls is ignored.
     */
    public synchronized static BluetoothPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothPrinter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Disconnects only when the link is connected; a disconnect failure is logged, not thrown.
     */
    public void disconnect() {
        try {
            if (printerConnection != null && BtConnection.ConnectionState.CONNECTED
                    .equals(printerConnection.getState())) {
                Logger.getInstance().info("Disconnect BlueToothPrinter...");
                printerConnection.disconnect();
            }
        } catch (BtConnectException e) {
            Logger.getInstance().errorThrowable(e);
        }
    }

    /**
     * These checks run on the caller's thread and report failures through the callback before
     * anything is queued. "209912" marks bad arguments and "201001" marks that Bluetooth is
     * unavailable or turned off.
     */
    public void print(final String text, final int cutMode, final PrintService.PrintCallback callback) {
        if (TextUtils.isEmpty(text)) {
            callback.onError(new PrintResult("209912", "Illegal Argument: Print string is empty"));
            return;
        }
        if (printerConnection == null) {
            callback.onError(new PrintResult("209912", ": Please set mac address!"));
            return;
        }
        // Checks the address field as it is now, which may have been changed by a setMacAddress
        // call whose connection swap is still queued.
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            callback.onError(new PrintResult("209912", macAddress + " is not a valid Bluetooth address"));
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            callback.onError(new PrintResult("201001", "Bluetooth is not available!"));
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            callback.onError(new PrintResult("201001", "Please turn on Bluetooth!"));
            return;
        }
        // Connecting, rendering and printing all happen on the worker thread, so the callback is
        // invoked from that thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (connect(callback) == false) {
                    return;
                }
                Logger.getInstance().info("formatPrintStr len:" + text.length() + "; cutMode:" + cutMode + " MacAddress:" + macAddress);
                try {
                    // The text is formatted, then rendered at width 383 with the typeface current
                    // when the job runs. Rendering failures are reported as "209918".
                    Bitmap bitmap = BitmapUtils.createBitmap(
                            context,
                            BitmapUtils.formatText(text),
                            383,
                            typeface
                    );
                    printBitmap(bitmap, cutMode, callback);
                } catch (BarcodeException | BitmapUtils.Rendering.Failure e) {
                    Logger.getInstance().errorThrowable(e);
                    callback.onError(new PrintResult("209918"));
                }
            }
        });
    }

    /**
     * setGray
     */
    public void setGray(final int grey) {
        // Runs on the worker thread in queue order. There is no callback, so every failure is only
        // logged.
        Logger.getInstance().info("Grey:" + grey);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connect(null) == false) {
                        Logger.getInstance().error("setGray fail: Bluetooth connection failed");
                        return;
                    }
                    // Checked after connect, so the connection may be opened even when no printer
                    // can be driven.
                    if (glPrinter == null) {
                        Logger.getInstance().error("setGray fail: Please add the GLExtPrinter library.");
                        return;
                    }
                    // set gray level
                    glPrinter.sendControlCommand(grey);
                } catch (PrinterException e) {
                    e.printStackTrace();
                    Logger.getInstance().errorThrowable(e);
                } catch (PrinterStatusException e) {
                    e.printStackTrace();
                    Logger.getInstance().errorThrowable(e);
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained. Any print queued after this call runs after the
     * connection swap, because both go through the same single-thread executor.
     */
    public BluetoothPrinter setMacAddress(final String macAddress) {
        // Empty or unchanged addresses are ignored. A new address disconnects the old connection
        // before creating its replacement, on the worker thread after the jobs already queued.
        if (!TextUtils.isEmpty(macAddress) && !macAddress.equals(this.macAddress)) {
            this.macAddress = macAddress;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    disconnect();
                    printerConnection = BtConnectionFactory.getInstance(context.getApplicationContext())
                            .createConnection(macAddress);
                }
            });
        }
        return this;
    }

    /**
     * Not applied to jobs immediately; the worker reads it when it renders each bitmap.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}

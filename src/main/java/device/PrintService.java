package device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.logging.Logger;
import app.pos.transport.CommSettings;
import app.printer.PrinterFactory;
import barcode.BarcodeException;
import barcode.BitmapUtils;
import printerapi.Connection;
import printerapi.Printer;
import printerror.PrinterException;
import printerror.PrinterStatusException;
import transport.PlainSocket;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Prints receipt text on the network receipt printer that a CommSettings names (deviceName and
 * port, over TCP). The text is drawn by BitmapUtils at the set width and sent through the
 * app.printer driver; density and cut mode are applied as on the Bluetooth printer, and the
 * outcome comes back once through the callback, on the caller's thread.
 */
public class PrintService {

    public interface PrintCallback {
        void onSuccess();

        void onError(PrintResult result);
    }

    /**
     * Printable width in dots by Build.MODEL. No model that the code names has a known width, so it
     * is empty and callers fall back to their default.
     */
    public static class ModelWidths {
        public static final Map widths = new HashMap();
    }

    private final Context context;
    /**
     * Zero until setDensity is called, and that zero is still sent.
     */
    private int density;
    private int width = 576;
    private Typeface typeface;

    private PrintService(Context context) {
        // Only the application context is kept, so no activity is held by the service.
        this.context = context.getApplicationContext();
    }

    public static PrintService create(Context context) {
        return new PrintService(context);
    }

    /**
     * The grey level, sent to the printer before each print.
     */
    public void setDensity(int density) {
        this.density = density;
    }

    /**
     * The width in dots the text is drawn at.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Connects, waiting at most settings' connect timeout in ms for the connection and for each
     * reply (0 waits without limit), prints, feeds, cuts for cut modes 0 and 1, and disconnects.
     */
    public void print(String text, int cutMode, CommSettings settings, PrintCallback callback) {
        // Null and empty text are both rejected before any connection is made.
        if (TextUtils.isEmpty(text)) {
            callback.onError(new PrintResult("209912", "Illegal Argument: Print string is empty"));
            return;
        }
        PrinterSocket socket;
        try {
            // Port and timeout come as strings. A non-number in either rejects the call before
            // connecting.
            socket = new PrinterSocket(settings.getDeviceName(), Integer.parseInt(settings.getPort()),
                    Integer.parseInt(settings.getConnectTimeout()));
        } catch (NumberFormatException e) {
            callback.onError(new PrintResult("209912", "Illegal Argument: port " + settings.getPort()
                    + ", timeout " + settings.getConnectTimeout()));
            return;
        }
        // Any nonzero answer from open() is reported as a link error, and the call ends here.
        if (socket.open() != 0) {
            callback.onError(new PrintResult("201001", "Cannot connect to the printer at "
                    + settings.getDeviceName() + ":" + settings.getPort()));
            return;
        }
        // From here on, the finally block closes the socket on every path, including the early
        // return after a failed send.
        try {
            Bitmap bitmap = BitmapUtils.createBitmap(context, BitmapUtils.formatText(text), width, typeface);
            // The driver gets the same width the bitmap was drawn at.
            Printer printer = PrinterFactory.create(socket, width);
            Logger.getInstance().info("Start Print: w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight()
                    + "; CutMode:" + cutMode + " Printer:" + settings.getDeviceName() + ":" + settings.getPort());
            // As on the Bluetooth printer, density and reset failures are only logged and the
            // bitmap is still sent.
            try {
                printer.sendControlCommand(density);
                printer.reset();
            } catch (PrinterException | PrinterStatusException e) {
                Logger.getInstance().errorThrowable(e);
            }
            // The send's outcome becomes a six-digit code. Only "000000" goes on to the cut and
            // onSuccess.
            String result = BluetoothPrinter.errorMessage(BluetoothPrinter.sendBitmap(printer, bitmap));
            if (!"000000".equals(result)) {
                // The failure code is also its message.
                callback.onError(new PrintResult(result));
                return;
            }
            // A failed cut is only logged, so success is reported.
            if (0 == cutMode || 1 == cutMode) {
                try {
                    printer.cutPaper(cutMode);
                } catch (PrinterException | PrinterStatusException e) {
                    Logger.getInstance().errorThrowable(e);
                }
            }
            callback.onSuccess();
        } catch (BarcodeException | BitmapUtils.Rendering.Failure e) {
            Logger.getInstance().errorThrowable(e);
            callback.onError(new PrintResult("209918"));
        } finally {
            try {
                // A failed close is only logged, because the outcome has already gone to the
                // callback.
                socket.close();
            } catch (IOException e) {
                Logger.getInstance().errorThrowable(e);
            }
        }
    }

    /**
     * PlainSocket's TCP link, read and written as bytes.
     */
    private static class PrinterSocket extends PlainSocket implements Connection {

        PrinterSocket(String host, int port, int timeout) {
            super(host, port, timeout);
        }

        /**
         * What arrived before the timeout, at most size bytes; none at the end of the stream.
         */
        @Override
        public byte[] read(int size) {
            byte[] buffer = new byte[size];
            // A negative count gives an empty array rather than an exception.
            int count = read(buffer, 0, size);
            return Arrays.copyOf(buffer, Math.max(count, 0));
        }

        @Override
        public void write(byte[] data) throws PrinterException {
            try {
                // Flushed at once, so the command is out before the driver waits for a reply.
                outputStream.write(data);
                outputStream.flush();
            } catch (IOException e) {
                Logger.getInstance().errorThrowable(e);
                // The IOException is only logged, and the driver sees the write code -2.
                throw new PrinterException(-2);
            }
        }
    }
}

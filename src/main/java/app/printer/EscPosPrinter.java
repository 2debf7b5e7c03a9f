/*
 * Drives an ESC/POS printer over a Connection, and each public method is synchronized on the
 * instance. Cut, print and feed check the printer status before they write, and every printer
 * operation checks it again afterwards. getStatus sends a status query and reads the reply, and
 * checkStatus turns that code into a normal return or a PrinterStatusException with a negative
 * code. Bitmap data is handed to an ImagePrinter that shares the same connection.
 */
package app.printer;

import printerapi.Connection;
import printerapi.PrintData;
import printerapi.Printer;
import printjob.BitmapJob;
import printerror.PrinterException;
import printerror.PrinterStatusException;

class EscPosPrinter implements Printer {

    private PrinterConfig config = null;
    private PrinterCommands commands = null;
    private ImagePrinter imagePrinter = null;
    private Connection connection;
    private int printerId;

    protected EscPosPrinter(Connection connection, int printerId) {
        this.connection = connection;
        this.printerId = printerId;
        this.config = new PrinterConfig(printerId);
        this.commands = new PrinterCommands();
        this.imagePrinter = new ImagePrinter(connection);
    }

    /**
     * Formats each byte as two uppercase hex digits followed by a space, for example {0x1B, 0xA0}
     * gives "1B A0 ", and is used only for verbose logs.
     */
    private String toHex(byte[] data) {
        char[] hexDigits = new char[]{
                '0', '1', '2', '3',
                '4', '5', '6', '7',
                '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'
        };
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; ++i) {
            // Masking before the unsigned shift keeps negative bytes in the range 0 to 15 for the
            // digit table.
            int v = data[i] & 0xF0;
            hex.append(hexDigits[v >>> 4]);
            v = data[i] & 0x0F;
            hex.append(hexDigits[v]);
            hex.append(" ");
        }
        return hex.toString();
    }

    /**
     * Status 0 and 1 return normally; every other code throws. The 0xFF that getStatus returns
     * when no reply arrived falls into the unknown-error case, code -1.
     */
    private void checkStatus() throws PrinterException, PrinterStatusException {
        int status = getStatus();
        if (status == 0) {
            DebugLog.logVerbose("GLEscPosPrint", "printer is ok");
            return;
        }
        if (1 == status) {
            // Busy is only logged, so the caller goes on writing.
            DebugLog.logVerbose("GLEscPosPrint", "printer is busy");
        } else if (2 == status) {
            DebugLog.logWarning("GLEscPosPrint", "printer is out of paper");
            throw new PrinterStatusException(-5);
        } else if (3 == status) {
            DebugLog.logWarning("GLEscPosPrint", "data format error");
            throw new PrinterStatusException(-6);
        } else if (4 == status) {
            DebugLog.logWarning("GLEscPosPrint", "printer is fault");
            throw new PrinterStatusException(-8);
        } else if (8 == status) {
            DebugLog.logWarning("GLEscPosPrint", "printer is over heat");
            throw new PrinterStatusException(-7);
        } else if (9 == status) {
            DebugLog.logWarning("GLEscPosPrint", "printer voltage is low");
            throw new PrinterStatusException(-9);
        } else if (240 == status) {
            DebugLog.logWarning("GLEscPosPrint", "not print completely");
            throw new PrinterStatusException(-4);
        } else if (252 == status) {
            DebugLog.logWarning("GLEscPosPrint", "printer is not load font library");
            throw new PrinterStatusException(-11);
        } else if (254 == status) {
            DebugLog.logWarning("GLEscPosPrint", "proto package is too long");
            throw new PrinterStatusException(-3);
        } else {
            DebugLog.logWarning("GLEscPosPrint", "unknown error");
            throw new PrinterStatusException(-1);
        }
    }


    @Override
    public synchronized void sendControlCommand(int value) throws PrinterException, PrinterStatusException {
        connection.reset();
        // Only the low 8 bits of value are sent, so 0x1FF goes out as 0xFF. No status check is
        // made before the write.
        byte[] data = {0x1B, 0x1B, (byte) (value & 0xff)};
        connection.write(data);
        checkStatus();
    }

    @Override
    public synchronized void cutPaper(int cutPaperMode) throws PrinterException, PrinterStatusException {
        checkStatus();
        // Out-of-range modes are logged and then replaced by mode 0 instead of being rejected.
        if (cutPaperMode < 0 || cutPaperMode > 1) {
            DebugLog.logWarning("GLEscPosPrint", "cut paper mode is " + cutPaperMode + ", should be 0 or 1");
            cutPaperMode = 0;
        }
        connection.write(EscPosCommands.cutPaperCommand(cutPaperMode));
        checkStatus();
    }

    @Override
    public synchronized void print(PrintData printData) throws PrinterException, PrinterStatusException {
        checkStatus();
        if (printData == null) {
            // A null job is rejected only after the first status check has passed.
            throw new PrinterStatusException(-2);
        }
        // Only BitmapJob data is printed; for other PrintData kinds only the two status checks
        // run.
        if (printData instanceof BitmapJob) {
            this.imagePrinter.withBitmap((BitmapJob) printData).printBitmap();
        }
        checkStatus();
    }

    @Override
    public synchronized void feedPaper(int dots) throws PrinterException, PrinterStatusException {
        checkStatus();
        // A count below 1 feeds nothing, but the closing status check still runs.
        if (dots < 1) {
            DebugLog.logWarning("GLEscPosPrint", "dots:" + dots + ", should be >= 1");
        } else {
            int lines;
            // Each feed command carries at most 255 dots. For dots = 600, two commands of 255 are
            // sent, lines ends at 765, and the last command is 255 + 600 - 765 = 90, which makes
            // 600 in total. For dots = 255 the loop sends nothing and the last command is 255.
            for (lines = 255; lines < dots; lines += 255) {
                DebugLog.logVerbose("GLEscPosPrint", "feed paper cmd is " + this.toHex(EscPosCommands.feedPaperCommand(255)));
                connection.write(EscPosCommands.feedPaperCommand(255));
            }

            lines = 255 + dots - lines;
            DebugLog.logVerbose("GLEscPosPrint", "feed paper cmd is " + this.toHex(EscPosCommands.feedPaperCommand(lines)));
            connection.write(EscPosCommands.feedPaperCommand(lines));
        }
        checkStatus();
    }

    /**
     * Returns the first reply byte as 0 to 255, or 0xFF when the read gives null or nothing.
     */
    public synchronized int getStatus() throws PrinterException {
        connection.reset();

        connection.write(EscPosCommands.QUERY_STATUS);

        while (true) {
            byte[] status = connection.read(1);

            if (status == null) {
                DebugLog.logVerbose("GLEscPosPrint", "no data received for status");
                return 0xFF;
            } else if (status.length <= 0) {
                DebugLog.logVerbose("GLEscPosPrint", "no data received");
                return 0xFF;
            } else {
                // A first byte of 0x3C, 0x14 or 0x1C is followed by three more bytes, which are
                // read and logged. The loop then reads again for the actual status byte.
                if (status[0] == 0x3C
                        || status[0] == 0x14
                        || status[0] == 0x1C) {
                    DebugLog.logVerbose("GLEscPosPrint", status[0] + "");

                    byte[] asbData = connection.read(3);

                    if (asbData == null) {
                        DebugLog.logVerbose("GLEscPosPrint", "no data received for ASB");
                        return 0xFF;
                    } else {
                        DebugLog.logVerbose("GLEscPosPrint", toHex(asbData));
                    }
                } else {
                    DebugLog.logVerbose("GLEscPosPrint", "result is " + status[0]);
                    // Masked so that a negative byte becomes 128 to 255, which are the codes
                    // checkStatus compares with.
                    return status[0] & 0xFF;
                }
            }
        }
    }

    @Override
    public synchronized void reset() throws PrinterException, PrinterStatusException {
        connection.reset();
        connection.write(EscPosCommands.resetCommand());
        checkStatus();
    }
}

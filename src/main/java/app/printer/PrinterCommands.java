/*
 * Holds four fixed private byte sequences for printer commands, built once as static constants.
 */
package app.printer;

class PrinterCommands extends PrinterBase {

    private static final byte[] alignLeftCmd = new byte[]{123, 65};
    private static final byte[] alignCenterCmd = new byte[]{123, 66};
    private static final byte[] alignRightCmd = new byte[]{123, 67};
    private static final byte[] hriPositionCmd = new byte[]{29, 72, 2};

}

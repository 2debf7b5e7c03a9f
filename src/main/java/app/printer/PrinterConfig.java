/*
 * Keeps fixed text-layout values, namely character width and spacing, line spacing, left margin,
 * and the line-feed and carriage-return characters, together with the printer id it is built with.
 */
package app.printer;

class PrinterConfig extends PrinterBase {

    private final int charWidth = 12;

    private final int charSpacing = 8;

    private final int lineSpacing = 24;

    private final int leftMargin = 16;

    private final char lineFeedChar = '\n';           // Line Feed

    private final char carriageReturnChar = '\r';     // Carriage Return

    private int printerId;

    /**
     * Constructor
     *
     * @param printerId printer id
     */
    public PrinterConfig(int printerId) {
        super();
        this.printerId = printerId;
    }

}

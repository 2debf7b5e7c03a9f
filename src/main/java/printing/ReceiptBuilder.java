package printing;

import barcode.BitmapUtils;

/**
 * Lays a receipt out line by line in the markup that barcode.BitmapUtils draws. A line holds cells;
 * text goes into the current cell, an alignment applies to the current cell while it has no text
 * and otherwise starts the next cell, and doubleHeight applies to the whole line.
 */
public class ReceiptBuilder {
    private final StringBuilder receipt = new StringBuilder();
    private final StringBuilder line = new StringBuilder();
    /**
     * Holds the markup string itself, which text() writes at the start of a cell.
     */
    private String align = BitmapUtils.LEFT;
    private boolean cellHasText;
    private boolean doubleHeight;

    /**
     * Starts a new, empty receipt.
     */
    public ReceiptBuilder open() {
        // Drops the receipt and any unfinished line.
        receipt.setLength(0);
        return begin();
    }

    /**
     * Starts the current line afresh: no cells, left aligned, normal height.
     */
    public ReceiptBuilder begin() {
        line.setLength(0);
        align = BitmapUtils.LEFT;
        cellHasText = false;
        doubleHeight = false;
        return this;
    }

    public ReceiptBuilder alignLeft() {
        return align(BitmapUtils.LEFT);
    }

    public ReceiptBuilder alignRight() {
        return align(BitmapUtils.RIGHT);
    }

    private ReceiptBuilder align(String alignment) {
        // cell() first, so an alignment after text opens the next cell. Before any text, it just
        // replaces the current alignment.
        cell();
        align = alignment;
        return this;
    }

    public ReceiptBuilder doubleHeight() {
        doubleHeight = true;
        return this;
    }

    /**
     * Starts the next cell, left aligned, unless the current one has no text yet.
     */
    public ReceiptBuilder cell() {
        if (cellHasText) {
            // A new cell is left aligned until told otherwise.
            align = BitmapUtils.LEFT;
            cellHasText = false;
        }
        return this;
    }

    /**
     * Starts a new row; a line that has text is ended first.
     */
    public ReceiptBuilder row() {
        // An empty line is left as it is, so row() never adds a blank line. endLine() does.
        return line.length() > 0 ? endLine() : this;
    }

    public ReceiptBuilder text(String text) {
        if (!cellHasText) {
            // The alignment is written once, before the cell's first text, so it can't change
            // afterwards.
            line.append(align);
            cellHasText = true;
        }
        // A literal "[" is doubled so that it isn't read as markup.
        line.append(text.replace("[", "[["));
        return this;
    }

    /**
     * Ends the current line; on an empty line this gives a blank line.
     */
    public ReceiptBuilder endLine() {
        // The height mark goes at the start of the line and covers all of it, wherever
        // doubleHeight() was called.
        receipt.append(doubleHeight ? BitmapUtils.DOUBLE_HEIGHT : "").append(line).append('\n');
        return begin();
    }

    /**
     * Opens the card block: the lines that follow are printed framed.
     */
    public ReceiptBuilder cardBlock() {
        // The open line is ended first, so the card mark sits on a line of its own.
        row();
        receipt.append(BitmapUtils.CARD).append('\n');
        return this;
    }

    /**
     * The receipt so far, a line not yet ended included.
     */
    public String build() {
        // Unlike endLine(), the last line gets no '\n' and the builder is left unchanged, so
        // build() can be called again.
        return receipt + (line.length() > 0 ? (doubleHeight ? BitmapUtils.DOUBLE_HEIGHT : "") + line : "");
    }
}

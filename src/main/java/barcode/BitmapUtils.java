package barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws receipt markup into a bitmap as wide as the paper. The markup has one printed line per
 * text line. In a line, LEFT and RIGHT each begin a cell with that alignment (text before either
 * is a left cell); left cells follow each other from the left edge, right cells from the right
 * edge. DOUBLE_HEIGHT anywhere in a line draws the whole line twice as tall. A line that starts
 * with CARD opens the card block, which is framed down to its last printed line. A line that
 * starts with BARCODE draws the rest of the line, in BarcodeGenerator's form, as a barcode. "[["
 * stands for a literal "[".
 */
public abstract class BitmapUtils {
    /**
     * LEFT and RIGHT must stay three characters long, because cells() cuts and skips exactly 3.
     */
    public static final String LEFT = "[L]";
    public static final String RIGHT = "[R]";
    public static final String DOUBLE_HEIGHT = "[H]";
    public static final String CARD = "[CARD]";
    public static final String BARCODE = "[BAR]";

    /**
     * The text size is the paper width divided by this, so that a line holds about 52 monospace
     * characters.
     */
    private static final float COLUMNS_FACTOR = 31f;

    public abstract static class Rendering {
        /**
         * The bitmap could not be made, e.g. for a width below 1 or a text too long for memory.
         */
        public static class Failure extends Exception {
            public Failure(String message, Throwable cause) {
                super(message, cause);
            }
        }
    }

    /**
     * Makes the text fit to draw: line breaks become "\n", tabs a space, and other control
     * characters, which no font draws, are dropped.
     */
    public static String formatText(String text) {
        // "\r\n" is replaced first so it becomes one break, not two.
        String lines = text.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ');
        StringBuilder out = new StringBuilder(lines.length());
        for (char c : lines.toCharArray()) {
            // '\n' counts as an ISO control, so it is kept explicitly.
            if (c == '\n' || !Character.isISOControl(c)) out.append(c);
        }
        return out.toString();
    }

    public static Bitmap createBitmap(Context context, String text, int width, Typeface typeface)
            throws BarcodeException, Rendering.Failure {
        // A width below 1 would give a zero or negative text size and no bitmap.
        if (width < 1) {
            throw new Rendering.Failure("width " + width, null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeface);
        // A 576-pixel paper gives a text size of 576 / 31, about 18.6.
        paint.setTextSize(width / COLUMNS_FACTOR);
        // Rounded up so that stacked lines never overlap by a fraction of a pixel.
        int lineHeight = (int) Math.ceil(paint.getFontSpacing());

        // First pass: the height of each line, with barcodes made on the way.
        String[] lines = text.split("\n", -1);
        Object[] barcodes = new Object[lines.length];
        int height = 0;
        // The heights added here must match the y steps of the drawing loop below, or lines run
        // past the bottom of the bitmap.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(BARCODE)) {
                // A BarcodeException from here leaves the method before any bitmap is made. Each
                // barcode is made once and reused when drawing.
                Bitmap barcode = BarcodeGenerator.generate(lines[i].substring(BARCODE.length()), width).getBitmap();
                barcodes[i] = barcode;
                height += barcode.getHeight() + lineHeight / 2;
            } else if (lines[i].startsWith(CARD)) {
                height += lineHeight / 2;
            } else {
                height += lines[i].contains(DOUBLE_HEIGHT) ? 2 * lineHeight : lineHeight;
            }
        }
        Bitmap bitmap;
        try {
            // createBitmap needs a height of at least 1. It can be 0 when every line adds
            // lineHeight / 2 and lineHeight is 1.
            bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            throw new Rendering.Failure("cannot make a bitmap of " + width + "x" + height, e);
        }
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent black, which bitmapToRaster would read as dark and
        // print.
        canvas.drawColor(Color.WHITE);

        int y = 0;
        // -1 means no card block. A later CARD line moves the top down.
        int cardTop = -1;
        int cardBottom = -1;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (barcodes[i] != null) {
                Bitmap barcode = (Bitmap) barcodes[i];
                canvas.drawBitmap(barcode, (width - barcode.getWidth()) / 2f, y, null);
                y += barcode.getHeight() + lineHeight / 2;
                // A barcode counts as a printed line, so the frame extends down to it.
                cardBottom = y;
                continue;
            }
            if (line.startsWith(CARD)) {
                // The frame top sits in the middle of the half-line gap the CARD line takes.
                cardTop = y + lineHeight / 4;
                y += lineHeight / 2;
                continue;
            }
            boolean doubleHeight = line.contains(DOUBLE_HEIGHT);
            int h = doubleHeight ? 2 * lineHeight : lineHeight;
            List<String[]> cells = cells(line);
            // Lines in the card block keep clear of its frame.
            int inset = cardTop >= 0 ? lineHeight / 3 : 0;
            // The baseline sits one descent above the bottom of the slot, two for double height
            // since the text is twice the size.
            drawCells(canvas, paint, cells, inset, width - inset, y + h - (doubleHeight ? 2 : 1) * paint.descent(),
                    doubleHeight);
            y += h;
            // Lines without cells add height but do not extend the frame, so blank lines at the
            // end fall below it.
            if (!cells.isEmpty()) cardBottom = y;
        }
        // Draws a frame only when something was printed after the CARD line.
        if (cardTop >= 0 && cardBottom > cardTop) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2);
            // The 2-pixel stroke centred on x 1 and width - 1 stays inside the bitmap. The bottom
            // edge sits a quarter line below the last printed line.
            canvas.drawRect(1, cardTop, width - 1, cardBottom + lineHeight / 4f, frame);
        }
        return bitmap;
    }

    /**
     * Splits a markup line into cells, each {alignment tag, text}; cells without text are left out.
     */
    private static List<String[]> cells(String line) {
        List<String[]> cells = new ArrayList<>();
        String align = LEFT;
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < line.length()) {
            // Checked before the tags, so "[[L]" yields the literal text "[L]".
            if (line.startsWith("[[", i)) {
                text.append('[');
                i += 2;
            } else if (line.startsWith(DOUBLE_HEIGHT, i)) {
                i += DOUBLE_HEIGHT.length();
            } else if (line.startsWith(LEFT, i) || line.startsWith(RIGHT, i)) {
                // An empty cell is dropped: "[L][R]total" gives a single right cell.
                if (text.length() > 0) cells.add(new String[]{align, text.toString()});
                // Taken from the line itself, so align is exactly LEFT or RIGHT.
                align = line.substring(i, i + 3);
                text.setLength(0);
                i += 3;
            } else {
                text.append(line.charAt(i++));
            }
        }
        if (text.length() > 0) cells.add(new String[]{align, text.toString()});
        return cells;
    }

    private static void drawCells(Canvas canvas, Paint paint, List<String[]> cells, float left, float right,
                                  float baseline, boolean doubleHeight) {
        float textSize = paint.getTextSize();
        // Double height: twice the size, half the width.
        paint.setTextSize(doubleHeight ? 2 * textSize : textSize);
        paint.setTextScaleX(doubleHeight ? 0.5f : 1f);
        float gap = paint.measureText(" ");
        // Walks backward so the last right cell lands on the right edge: "[R]a[R]b" draws b
        // rightmost with a before it.
        for (int i = cells.size() - 1; i >= 0; i--) {
            String[] cell = cells.get(i);
            if (RIGHT.equals(cell[0])) {
                right -= paint.measureText(cell[1]);
                canvas.drawText(cell[1], right, baseline, paint);
                right -= gap;
            }
        }
        for (String[] cell : cells) {
            if (LEFT.equals(cell[0])) {
                canvas.drawText(cell[1], left, baseline, paint);
                left += paint.measureText(cell[1]) + gap;
            }
        }
        // The paint is shared by all lines, so its size and scale are restored.
        paint.setTextSize(textSize);
        paint.setTextScaleX(1f);
    }
}

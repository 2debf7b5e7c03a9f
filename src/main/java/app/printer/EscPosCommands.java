package app.printer;

import android.graphics.Bitmap;

/**
 * The ESC/POS commands the printer driver sends.
 */
abstract class EscPosCommands {

    /**
     * ESC a n: alignment of what follows (0 left, 1 center, 2 right).
     */
    static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0};
    static final byte[] ALIGN_CENTER = {0x1B, 0x61, 1};
    static final byte[] ALIGN_RIGHT = {0x1B, 0x61, 2};

    /**
     * DLE EOT 1: the printer answers with one status byte, 0 when it is ready; the other values are
     * the ones EscPosPrinter.checkStatus reads.
     */
    static final byte[] QUERY_STATUS = {0x10, 0x04, 0x01};

    /**
     * Packs the bitmap into rows of widthBytes bytes, 8 pixels a byte with the leftmost in the high
     * bit; a pixel whose luma is below 128 (the light limit BitmapSlicer uses) is printed.
     */
    static byte[] bitmapToRaster(Bitmap bitmap, int widthBytes) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        // Zero-filled, so light pixels and padding bits past the width stay unprinted. widthBytes
        // must be at least (width + 7) / 8; for example, 384 pixels need 48.
        byte[] data = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = row[x];
                // BT.601 luma weights. Alpha is ignored, so a transparent pixel counts only by its
                // color bits.
                int gray = (int) (((p >> 16) & 0xFF) * 0.299 + ((p >> 8) & 0xFF) * 0.587 + (p & 0xFF) * 0.114);
                if (gray < 128) {
                    // For x = 10 this sets bit 0x20 of byte 1 in the row.
                    data[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * GS v 0 m xL xH yL yH followed by the raster data: xL + xH * 256 bytes a row, yL + yH * 256
     * rows.
     */
    static byte[] rasterImageCommand(byte[] data, int m, int xL, int xH, int yL, int yH) {
        byte[] command = new byte[8 + data.length];
        // Each parameter is cast to a byte, so it must be 0..255. A 48-byte-wide, 300-row image is
        // xL 48, xH 0, yL 44, yH 1.
        byte[] header = {0x1D, 0x76, 0x30, (byte) m, (byte) xL, (byte) xH, (byte) yL, (byte) yH};
        System.arraycopy(header, 0, command, 0, 8);
        System.arraycopy(data, 0, command, 8, data.length);
        return command;
    }

    /**
     * GS V m: mode 0 cuts fully, mode 1 leaves a point uncut.
     */
    static byte[] cutPaperCommand(int mode) {
        return new byte[]{0x1D, 0x56, (byte) mode};
    }

    /**
     * ESC J n: feeds n dots, n at most 255.
     */
    static byte[] feedPaperCommand(int dots) {
        // Above 255 the count wraps: 256 feeds 0 dots.
        return new byte[]{0x1B, 0x4A, (byte) dots};
    }

    /**
     * ESC @: back to the power-on settings.
     */
    static byte[] resetCommand() {
        return new byte[]{0x1B, 0x40};
    }
}

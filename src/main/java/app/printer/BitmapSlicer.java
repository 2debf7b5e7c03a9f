/*
 * Cuts a tall bitmap into horizontal strips for printing. Each cut is aimed at a row that is all
 * light pixels, so that no printed content is split.
 */
package app.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;

abstract class BitmapSlicer {

    /**
     * Public and mutable: the starting height of every slice, also used for the minimum slice
     * height except at the bottom.
     */
    public static int sliceHeight = 200;
    /**
     * Upper limit for a slice that keeps growing because it finds no light row.
     */
    private static int maxSliceHeight = 4800;

    /**
     * slice bitmap into multiple slices.Try to cut it at spot of whiteness.
     *
     * @param bitmap bitmap instance
     * @return a list of bitmap, contains slices
     */
    public static ArrayList<Bitmap> sliceBitmap(Bitmap bitmap) {
        // Example, 500 rows, all white: row 200 is light, so rows 0 to 199 become a slice; row 400
        // is light, so rows 200 to 399 do too; the remaining 100 rows go to the else branch as the
        // last slice.
        int naturalSliceHeight = sliceHeight;
        int sourceHeight = bitmap.getHeight();
        int currentY = 0;
        int w = bitmap.getWidth();
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int[] pixels = new int[w];
        while (sourceHeight > 0) {
            // A slice only starts searching for a light row when more than sliceHeight rows
            // remain; otherwise the rest is taken whole.
            if (sourceHeight > naturalSliceHeight) {
                //we have enough source data to slice
                boolean whiteRow = false;
                while (!whiteRow) {
                    // When no row lies below the candidate cut, the slice takes every remaining
                    // row.
                    if (currentY + naturalSliceHeight + 1 > bitmap.getHeight()) {
                        //we have run out of space
                        naturalSliceHeight = bitmap.getHeight() - currentY;
                        break;
                    }
                    // Reads the single row just below the candidate slice; if it is light, it
                    // becomes the first row of the next slice.
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, currentY + naturalSliceHeight, bitmap.getWidth(), 1);
                    whiteRow = true;
                    for (int i : pixels) {
                        // Alpha is ignored; a pixel counts as dark when its weighted luma is below
                        // 128.
                        int r = (i & 0xFF0000) >> 16;
                        int g = (i & 0xFF00) >> 8;
                        int b = i & 0xFF;
                        int gray = (int) (r * 0.299 + g * 0.587 + b * 0.114);
                        if (gray < 128) {
                            whiteRow = false;
                            break;
                        }
                    }
                    if (!whiteRow) {
                        if (currentY + naturalSliceHeight >= bitmap.getHeight()) {
                            break;
                        }
                        // A dark row moves the cut down by one row; once the slice is 4800 rows
                        // high it is cut there, even across dark content.
                        if (naturalSliceHeight < maxSliceHeight) {
                            naturalSliceHeight++;
                        } else {
                            break;
                        }
                    }
                }
                bitmaps.add(Bitmap.createBitmap(bitmap, 0, currentY, bitmap.getWidth(), naturalSliceHeight));
            } else {
                bitmaps.add(Bitmap.createBitmap(bitmap, 0, currentY, bitmap.getWidth(), sourceHeight));
            }
            currentY += naturalSliceHeight;
            sourceHeight -= naturalSliceHeight;
            naturalSliceHeight = sliceHeight;
        }
        // Only a zero-height bitmap reaches this, so the returned list always holds at least one
        // bitmap.
        if (bitmaps.size() == 0) {
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

}

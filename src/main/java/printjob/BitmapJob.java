package printjob;

import android.graphics.Bitmap;

import printerapi.PrintData;

/**
 * A bitmap to print, placed on the paper by its alignment.
 */
public class BitmapJob implements PrintData {
    private final Bitmap bitmap;
    private final Alignment alignment;

    /**
     * Both values are stored as given; a null bitmap or alignment is not rejected here.
     */
    public BitmapJob(Bitmap bitmap, Alignment alignment) {
        this.bitmap = bitmap;
        this.alignment = alignment;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Alignment getAlignment() {
        return alignment;
    }
}

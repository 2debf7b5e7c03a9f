/*
 * Prints a BitmapJob as ESC/POS raster images, one slice at a time, using a producer thread and
 * the calling thread as consumer. printBitmap cuts the bitmap with BitmapSlicer and starts a
 * producer that turns each slice into raster bytes on a bounded queue. It then takes slices off
 * the queue, checks the printer status, and writes one raster command per slice. The shared
 * running flag stops both sides, and withBitmap sets the job that printBitmap reads.
 */
package app.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import printjob.Alignment;
import printjob.BitmapJob;
import printerror.PrinterException;
import printerapi.Connection;

class ImagePrinter extends PrinterBase {
    private final static String TAG = "g";
    private BitmapJob bitmapSource;
    private List<Bitmap> slices = new ArrayList<>();

    private Connection connection;
    /**
     * Bit 3 of the status byte. When it is set, queryStatus returns 255 and printBitmap stops
     * sending slices.
     */
    private static byte statusMask = 8;
    public volatile AtomicBoolean running = new AtomicBoolean(true);

    /**
     * Set by printBitmap before the producer starts, and used by the consumer to stop once every
     * slice is written.
     */
    private volatile int sliceCount = 0;

    public ImagePrinter(Connection connection) {
        this.connection = connection;
    }

    private byte[] alignmentCommand(Alignment alignment) {
        switch (alignment) {
            case LEFT:
                return EscPosCommands.ALIGN_LEFT;
            case CENTER:
                return EscPosCommands.ALIGN_CENTER;
            case RIGHT:
                return EscPosCommands.ALIGN_RIGHT;
            default:
                // Any alignment not listed falls back to centered.
                return EscPosCommands.ALIGN_CENTER;
        }
    }

    /**
     * Returns this so that the call can be chained straight into printBitmap.
     */
    public ImagePrinter withBitmap(BitmapJob source) {
        this.bitmapSource = source;
        return this;
    }

    /**
     * produce image data with BlockingQueue
     */
    private class ImageProducer implements Runnable {
        /**
         * Shared with the consumer in printBitmap; put blocks while the queue is full.
         */
        BlockingQueue queue;
        private ArrayList images;
        private int widthBytes;

        public ImageProducer(ArrayList images, BlockingQueue queue, int widthBytes) {
            this.images = images;
            this.queue = queue;
            this.widthBytes = widthBytes;
        }

        @Override
        public void run() {
            //produce image data
            if (Thread.currentThread().isInterrupted()) {
                DebugLog.logWarning(TAG, "bitmap process thread is interrupt");
                return;
            }
            int index = 0;
            int total = images.size();
            while (running.get()) {
                // BitmapSlicer never returns an empty list, so index 0 is always in range.
                final Bitmap bitmap = (Bitmap) images.get(index);
                byte[] data = EscPosCommands.bitmapToRaster(bitmap, widthBytes);
                try {
                    SliceData sliceData = new SliceData(data, widthBytes, bitmap.getHeight());
                    queue.put(sliceData);
                } catch (InterruptedException ie) {
                    DebugLog.logWarning(TAG, "put image data error to queue");
                    ie.printStackTrace();
                    // Restores the interrupt flag that the caught exception cleared; the loop
                    // still moves on to the next slice.
                    Thread.currentThread().interrupt();
                }
                index++;
                if (index == total) break;
            }
            DebugLog.logVerbose(TAG, "process bitmap thread is over!");
        }
    }

    /**
     * slice data to send printer
     */
    private static class SliceData {
        /**
         * One slice ready to send: raster bytes plus the width in bytes and the height in rows
         * that the raster command needs.
         */
        private byte[] data;
        private int widthBytes;
        private int height;

        public SliceData(byte[] data, int widthBytes, int height) {
            this.data = data;
            this.widthBytes = widthBytes;
            this.height = height;
        }

        public byte[] getData() {
            return data;
        }

        public int getWidthBytes() {
            return widthBytes;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Print Bitmap
     */
    void printBitmap() throws PrinterException {
        // With no job or no bitmap, nothing is written, not even the alignment command.
        if (bitmapSource == null || bitmapSource.getBitmap() == null) return;
        // Holds at most 10 converted slices, which limits how far the producer can run ahead of
        // the printer.
        BlockingQueue queue = new LinkedBlockingQueue<SliceData>(10);
        connection.write(alignmentCommand(bitmapSource.getAlignment()));
        Bitmap bmp = bitmapSource.getBitmap();
        // Each raster byte covers 8 pixels, so the width is rounded up. For example, 385 pixels
        // gives 48 + 1 = 49 bytes.
        int widthBytes = bmp.getWidth() / 8;
        if (bmp.getWidth() % 8 > 0) widthBytes++;

        ArrayList<Bitmap> images = BitmapSlicer.sliceBitmap(bmp);
        sliceCount = images.size();

        // Set again because the previous call's finally block left it false.
        running.getAndSet(true);
        new Thread(new ImageProducer(images, queue, widthBytes)).start();
        //print the data to printer
        DebugLog.logVerbose(TAG, "print bitmap start");
        int count = 0;
        try {
            while (running.get()) {
                SliceData sliceData = null;
                try {
                    // Waits at most 10 ms; an empty poll just loops again while running is true.
                    sliceData = (SliceData) queue.poll(10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ie) {
                    DebugLog.logWarning(TAG, "take image data error from queue");
                    ie.printStackTrace();
                    return;
                }
                //check printer status
                if (sliceData == null) {
                    continue;
                }
                // A missing reply also returns 255, which has bit 3 set, so printing stops when
                // the printer does not answer.
                int status = queryStatus();
                if ((status & statusMask) != 0) {
                    running.getAndSet(false);
                    DebugLog.logWarning(TAG, "printer status: " + status);
                    break;
                }
                // Width and height are split into low and high bytes. For example, a height of
                // 4800 gives L = 192 and H = 18, since 18 × 256 + 192 = 4800.
                final int widthBytesL = sliceData.getWidthBytes() & 0xff;
                final int widthBytesH = (sliceData.getWidthBytes() >> 8) & 0xff;
                final int dataHeightL = sliceData.getHeight() & 0xff;
                final int dataHeightH = (sliceData.getHeight() >> 8) & 0xff;
                byte[] imageCmd = EscPosCommands.rasterImageCommand(sliceData.getData(), 0, widthBytesL, widthBytesH, dataHeightL, dataHeightH);

                DebugLog.logVerbose(TAG, "send image data");
                connection.write(imageCmd);
                count++;
                // Ends the loop once every slice has been sent; the producer has finished putting
                // by then.
                if (count == sliceCount) break;
            }
        } finally {
            // Also on an error or interrupt: the producer stops, and a put it is blocked in returns.
            running.getAndSet(false);
            queue.clear();
        }
        DebugLog.logVerbose(TAG, "print bitmap end");
    }

    /**
     * Query the printer status
     *
     * @return the status byte, or 255 when nothing was received or an error bit is set
     */
    public int queryStatus() throws PrinterException {
        connection.write(EscPosCommands.QUERY_STATUS);
        byte[] status = connection.read(1);
        if (status == null) {
            DebugLog.logWarning(TAG, "no data received for printer status");
            return 255;
        } else if (status.length > 0) {
            byte resultStatus = status[0];
            if ((resultStatus & statusMask) != 0) {
                DebugLog.logWarning(TAG, "status is " + status[0]);
                //read remaining data from printer
                connection.read(3);
                return 255;
            }
            return resultStatus & 0xFF;
        } else {
            DebugLog.logWarning(TAG, "no data received");
            return 255;
        }
    }
}

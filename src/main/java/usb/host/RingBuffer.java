/*
 * A fixed-capacity circular byte queue. head indexes the oldest byte and count is how many bytes
 * are stored, so free space is capacity minus count. Every method is synchronized on the buffer,
 * so one thread can write while another reads.
 */
package usb.host;

/**
 * Fixed-size FIFO byte cache; a write stores only what fits.
 */
class RingBuffer {
    private final byte[] data;
    private int head;
    private int count;

    RingBuffer(int capacity) {
        this.data = new byte[capacity];
    }

    synchronized int available() {
        return count;
    }

    synchronized int read(byte[] dst, int off, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            // Indices wrap modulo the capacity. With capacity 4, head 3 and count 2, bytes come
            // from slots 3 then 0, and head becomes 1.
            dst[off + i] = data[(head + i) % data.length];
        }
        head = (head + n) % data.length;
        count -= n;
        return n;
    }

    synchronized int write(byte[] src, int len) {
        // Bytes beyond the free space are dropped rather than overwriting stored data; the return
        // value says how many were kept.
        int n = Math.min(len, data.length - count);
        for (int i = 0; i < n; i++) {
            data[(head + count + i) % data.length] = src[i];
        }
        count += n;
        return n;
    }

    synchronized byte[] readAll() {
        byte[] all = new byte[count];
        // The lock is reentrant, so readAll can call read; the call empties the buffer.
        read(all, 0, count);
        return all;
    }

    synchronized void clear() {
        head = 0;
        count = 0;
    }
}

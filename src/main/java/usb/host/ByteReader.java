/*
 * Stateless singleton that reads a signed 32-bit int from four bytes at an offset, in either byte
 * order.
 */
package usb.host;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads multi-byte integers out of protocol frames.
 */
class ByteReader {
    enum ByteOrderKind { LITTLE_ENDIAN, BIG_ENDIAN }

    private static final ByteReader INSTANCE = new ByteReader();

    static ByteReader instance() {
        return INSTANCE;
    }

    int readInt(byte[] data, int off, ByteOrderKind kind) {
        ByteOrder order = kind == ByteOrderKind.LITTLE_ENDIAN ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        // For the bytes 01 00 00 00, LITTLE_ENDIAN gives 1 and BIG_ENDIAN gives 16777216. Fewer
        // than four bytes after off throws IndexOutOfBoundsException.
        return ByteBuffer.wrap(data, off, 4).order(order).getInt();
    }
}

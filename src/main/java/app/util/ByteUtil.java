/*
 * Turns the byte lists the transports fill into arrays and back, and counts a byte value in a
 * boxed array.
 */
package app.util;

import java.util.List;

/**
 * Byte helpers for the transports, which collect received bytes in lists.
 */
public abstract class ByteUtil {

    public static byte[] toByteArray(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    /**
     * Adds data[offset] through data[offset + len - 1]; a range past the end throws after adding
     * the bytes before it.
     */
    public static void appendBytes(List list, byte[] data, int offset, int len) {
        for (int i = offset; i < offset + len; i++) {
            list.add(data[i]);
        }
    }

    /**
     * A null value throws, and null elements are never counted.
     */
    public static int countOf(Byte[] data, Byte value) {
        int count = 0;
        for (Byte b : data) {
            if (value.equals(b)) {
                count++;
            }
        }
        return count;
    }
}

package app.pos.transport;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 without line breaks, as the link sends file chunks and HTTP query strings.
 */
public abstract class ByteEncoder {

    public static String encode(byte[] data) {
        // Every 3 bytes become 4 characters, padded with '='. For example, 4 bytes give 8
        // characters.
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encode(byte[] data, int offset, int len) {
        // Copies bytes offset to offset + len first. offset must lie within data and len must not
        // be negative.
        return encode(Arrays.copyOfRange(data, offset, offset + len));
    }
}

// Stand-in for the Flutter embedding: turns method calls and their replies into binary messages.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values travel as a type byte and their content: null, booleans, whole numbers (an int when they
 * fit in 32 bits, as Dart's int does), doubles, strings, lists and maps. So the host receives
 * Integer, Long, Double, String, ArrayList and HashMap, whatever the sender held.
 */
public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    /**
     * Unlike Flutter's codec, which numbers types differently from 5 on and adds big integers and
     * typed arrays, these bytes only decode with this class.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5,
            STRING = 6, LIST = 7, MAP = 8;
    /**
     * Flutter writes this status as a bare byte, not a tagged int.
     */
    private static final int SUCCESS = 0, ERROR = 1;

    private StandardMethodCodec() {
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(call.method, call.arguments);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        // Flutter rejects a call whose method is no String or that has bytes left over; this reads
        // what it needs.
        return new MethodCall((String) read(message), read(message));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(SUCCESS, result);
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(ERROR, errorCode, errorMessage, errorDetails);
    }

    /** Hands a reply to the caller's result; an empty reply means the call was not implemented. */
    public void decodeEnvelope(ByteBuffer envelope, MethodChannel.Result result) {
        // Flutter's decodeEnvelope returns the value or throws FlutterException; this hands either
        // to result.
        if (envelope == null) {
            result.notImplemented();
        } else if ((Integer) read(envelope) == SUCCESS) {
            result.success(read(envelope));
        } else {
            result.error((String) read(envelope), (String) read(envelope), read(envelope));
        }
    }

    private static ByteBuffer encode(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Object value : values) {
                write(out, value);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            long n = ((Number) value).longValue();
            if (n == (int) n) {
                out.writeByte(INT);
                out.writeInt((int) n);
            } else {
                out.writeByte(LONG);
                out.writeLong(n);
            }
        } else if (value instanceof Double || value instanceof Float) {
            out.writeByte(DOUBLE);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            // Sizes are 4-byte big-endian ints, not Flutter's 1-, 3- or 5-byte sizes.
            out.writeInt(text.length);
            out.write(text);
        } else if (value instanceof List) {
            out.writeByte(LIST);
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(MAP);
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    private static Object read(ByteBuffer in) {
        byte type = in.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return in.getInt();
            case LONG:
                return in.getLong();
            case DOUBLE:
                return in.getDouble();
            case STRING: {
                byte[] text = new byte[in.getInt()];
                in.get(text);
                return new String(text, StandardCharsets.UTF_8);
            }
            case LIST: {
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case MAP: {
                int size = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}

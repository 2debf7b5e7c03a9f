package serial.adapters;

import h2.d_2;
import h2.e_2;
import h2.v_2;
import h2.w_2;

import java.io.IOException;

import p2.c_2;

public abstract class StringAdapters {
    public static d_2 create2() {
        // Builds a serializer whose adapter factory maps every String field through
        // StringTypeAdapter, so null strings appear as "" on both read and write.
        return new e_2().f().c().e(new StringTypeAdapterFactory()).b();
    }

    // Reads a JSON null as an empty string and writes a null string as an empty string.
    static class StringTypeAdapter extends v_2 {
        @Override
        public Object c(p2.a_2 reader2) throws IOException {
            return readString(reader2);
        }

        @Override
        public void e(c_2 writer2, Object value) throws IOException {
            writeString(writer2, (String) value);
        }

        /**
         * A JSON null token is consumed rather than left in the stream, so the reader stays
         * positioned for the next value; the result is then "".
         */
        public String readString(p2.a_2 reader2) throws IOException {
            p2.b_2 token = reader2.I();
            String fullString = "";

            if (token == p2.b_2.NULL){
                reader2.B();
            }else {
                fullString = reader2.E();
            }
            return fullString;
        }

        /**
         * Never emits a JSON null for a string: null becomes "".
         */
        public void writeString(c_2 writer2, String value) throws IOException {
            if (value == null) {
                writer2.K("");
            }else {
                writer2.K(value);
            }
        }
    }

    static class StringTypeAdapterFactory implements w_2 {
        @Override
        public v_2 create(d_2 gs, o2.a_2 type) {
            // Only the exact String type is handled; returning null lets the serializer fall back
            // to other factories for every other type.
            if (type.c() != String.class) {
                return null;
            }
            return new StringTypeAdapter();
        }
    }
}

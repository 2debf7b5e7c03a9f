/*
 * Rebuilds a binary file from hex text held in numbered string fields of EncodedPayload.
 * writeHexFile makes a fresh EncodedPayload and reads its fields poslinkCore0 up to entryCount-1
 * through readFieldValue. It decodes each one with hexToBytes and appends the bytes to the file in
 * that order. Being static synchronized, it lets only one call write at a time.
 */
package app.payload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public abstract class HexFileWriter {

    /**
     * Looks the field up by exact name among the declared fields only and returns its value. It
     * returns null when no field has that name or when the read fails.
     */
    private static String readFieldValue(final EncodedPayload em, final String fieldName) {
        final Field[] fields = em.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            final Field field = fields[i];
            if (fieldName.equals(field.getName())) {
                field.setAccessible(true);
                try {
                    return (String) field.get(em);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static synchronized void writeHexFile(final String fullPath, final String filename) throws IOException {
        FileOutputStream fos = null;
        try {
            // The two parts are joined with no separator, so fullPath must already end with one.
            final File file = new File(fullPath + filename);
            // An existing file is deleted and then recreated by the FileOutputStream below. For a
            // new file the parent directories are made first so that the stream can open.
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);

            final EncodedPayload em = new EncodedPayload();

            // Read hex values from the fields of EncodedPayload
            for (int i = 0; i < em.entryCount; i++) {
                // Fields are numbered from 0. A missing field yields null and is skipped, so gaps
                // in the numbering add no bytes.
                final String line = readFieldValue(em,"poslinkCore" + i);
                if (line != null) {
                    byte[] data = hexToBytes(line);
                    fos.write(data, 0, data.length);
                }
            }

            fos.flush();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes two characters per byte, high nibble first. An odd-length string gets a trailing
     * '0', so "ABC" is read as "ABC0" and gives two bytes, and empty input gives an empty array.
     */
    static byte[] hexToBytes(final String hexString) {
        String source = hexString;
        if (hexString.length() % 2 == 0) {
        }
        else {
            source = hexString + "0";
        }

        byte[] pbtDest = new byte[source.length()];
        int stringLength = source.length() >= 2 ? source.length() / 2 : source.length();
        byte[] destination = new byte[stringLength];

        // Replaces the array allocated above. Hex characters are ASCII, so each encodes to one
        // byte here.
        pbtDest = source.getBytes();
        for (int i = 0; i < source.length() / 2; i++) {
            byte temp1;
            byte temp2;
            // Lowercase letters lose 87 and uppercase letters lose 55, so 'a' and 'A' both give
            // 10. Anything else loses 48, so '0' gives 0.
            if (pbtDest[2 * i] >= 'a' && pbtDest[2 * i] <= 'z') {
                temp1 = (byte) (pbtDest[2 * i] - 87);
            } else if (pbtDest[2 * i] >= 'A' && pbtDest[2 * i] <= 'Z') {
                temp1 = (byte) (pbtDest[2 * i] - 55);
            } else {
                temp1 = (byte) (pbtDest[2 * i] - 48);
            }

            if (pbtDest[2 * i + 1] >= 'a' && pbtDest[2 * i + 1] <= 'z') {
                temp2 = (byte) (pbtDest[2 * i + 1] - 87);
            } else if (pbtDest[2 * i + 1] >= 'A' && pbtDest[2 * i + 1] <= 'Z') {
                temp2 = (byte) (pbtDest[2 * i + 1] - 55);
            } else {
                temp2 = (byte) (pbtDest[2 * i + 1] - 48);
            }

            // For "1F", temp1 is 1 and temp2 is 15, giving 16 + 15 = 31.
            destination[i] = (byte) ((temp1 << 4) + temp2);

        }
        return destination;
    }
}

/*
 * Turns a comma-separated barcode description into an Android Bitmap. generate splits the text
 * into a type code, a size, a declared data length and the data, then looks up a FormatSpec for
 * the type code in the static BarcodeFormats registry. It checks the size and length against that
 * spec, derives a pixel width and height from the display width, and passes the data to the spec's
 * writer. MatrixWriter encodes with ZXing's MultiFormatWriter, crops the horizontal margin found
 * on the first row, and scales the result to the requested size. The registry and its writers are
 * built once in a static block and shared by every call.
 */
package barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.ArrayMap;

import app.mask.FileLogger;

import app.payload.StringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

public abstract class BarcodeGenerator {

    /**
     * Expects text of the form prefix,code,size,length,data, and ignores the first field. For
     * example "X,2,1,6,ABC123" selects type 2 (Code 128), size 1 and declared length 6. Failures
     * surface as BarcodeException, and the message tells whether the text, the type, the size and
     * length, or the encoding was at fault.
     */
    static BarcodeResult generate(String barcodeText, int displayWidth) throws BarcodeException {
        // Null or empty text is rejected here, so the split below never receives null.
        if (StringUtils.isNullOrEmpty(barcodeText)) {
            throw new BarcodeException("Barcode Data Invalid");
        }
        // Declared outside the try so the NumberFormatException handler can quote the raw strings
        // in its message.
        String codeStr = null;
        String sizeStr = null;
        String lengthStr = null;
        try {
            // split cuts at every comma and drops trailing empty fields. Data containing a comma
            // is therefore truncated at its first comma, and empty data leaves too few fields.
            // Fewer than five fields raise ArrayIndexOutOfBoundsException, which is reported below
            // as Barcode Format Invalid.
            String[] segments = barcodeText.split(",");
            codeStr = segments[1];
            sizeStr = segments[2];
            lengthStr = segments[3];
            String codeData = segments[4];

            int code = Integer.parseInt(codeStr);
            int size = Integer.parseInt(sizeStr);
            // This is the length the text declares; isValid checks this number, never
            // codeData.length().
            int dataLength = Integer.parseInt(lengthStr);
            // Unregistered codes, such as 6, return null here; the cast is needed because the
            // registry is a raw Map.
            FormatSpec formatSpec = (FormatSpec) BarcodeFormats.formats.get(code);
            if (formatSpec == null) {
                throw new BarcodeException("Barcode Type Not Supported:" + codeStr);
            }
            // A BarcodeException thrown here is outside the inner try and matches neither outer
            // handler, so it reaches the caller unchanged.
            if (!formatSpec.isValid(codeData, size, dataLength)) {
                throw new BarcodeException("Barcode Format Invalid:"
                        + String.format("code=%s, size=%s, dataLength=%s", codeStr, sizeStr, lengthStr));
            }
            // Any failure of the writer, such as a WriterException from ZXing, is logged and
            // rethrown as Generate Barcode Fail.
            try {
                // Longer data gives a wider bitmap. For example, with displayWidth 600 and
                // dataLength 15, the scale is 1.3 - 0.5*0.6 = 1.0, so width is 600. Types 5 and 7,
                // the two-dimensional ones, always use a scale of 1.2, giving a width of 500.
                int width = (int)(displayWidth / formatSpec.getScale(dataLength));
                // mode 1 gets its own height, other modes are square
                int height;
                if (formatSpec.getMode() == 1) {
                    // For type 2 with displayWidth 600 and dataLength 15, the offset is 8 - 3*0.5
                    // = 6.5, giving a height of 92. For type 5 with dataLength 74, the offset is 6
                    // - 2*2.467, about 1.067, giving a height of 562.
                    height = (int)(displayWidth / formatSpec.getHeightOffset(dataLength));
                } else {
                    height = width;
                }
                // codeData is passed unchanged, and any bracket stripping happens inside the
                // writer, so the result keeps the original brackets.
                Bitmap bitmap = formatSpec.getWriter().render(codeData, width, height);
                return new BarcodeResult(bitmap, code, codeData);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.errorThrowable(e);
                throw new BarcodeException("Generate Barcode Fail:" + e.getMessage());
            }
        } catch (NumberFormatException e) {
            throw new BarcodeException("Barcode Format Invalid:"
                    + String.format("code=%s, size=%s, dataLength=%s", codeStr, sizeStr, lengthStr));
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            FileLogger.errorThrowable(e);
            throw new BarcodeException("Barcode Format Invalid");
        }
    }

    /**
     * Pairs the rendered bitmap with the type code and the data string taken from the barcode
     * text.
     */
    static class BarcodeResult {
        private int type;
        private Bitmap bitmap;
        private String content;

        public BarcodeResult(Bitmap bitmap, int type, String content) {
            this.bitmap = bitmap;
            this.type = type;
            this.content = content;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getContent() {
            return content;
        }

        /**
         * Types 1 to 4 are the one-dimensional registrations; 5 (PDF417) and 7 (QR) report false.
         */
        public boolean isLinear() {
            return type == 1 || type == 2 || type == 3 || type == 4;
        }
    }

    /**
     * One registered barcode type. The type code also selects the scale formulas, mode chooses the
     * height rule, the ranges list the accepted size and length pairs, and the writer renders the
     * bitmap.
     */
    private static class FormatSpec {

        private int type;
        private int mode;
        /**
         * Each entry pairs a size value with an inclusive range of declared lengths; a size may
         * appear in several entries, as it does for type 2.
         */
        private List<AbstractMap.SimpleEntry<Integer, LengthRange>> ranges;

        private BarcodeWriter writer;

        public FormatSpec(int type,
                          int mode,
                          List ranges,
                          BarcodeWriter writer) {
            this.type = type;
            this.mode = mode;
            this.ranges = ranges;
            this.writer = writer;
        }

        /**
         * Divisor of the display width. For linear types each 30 declared characters lower it by
         * 0.6, so dataLength 28 gives 1.3 - 0.56 = 0.74, a width about 1.35 times the display
         * width.
         */
        public float getScale(int dataLength) {
            return type == 5 || type == 7 ? 1.2f : (1.3f - (dataLength / 30f) * 0.6f);
        }

        public int getMode() {
            return mode;
        }

        /**
         * Passes when any entry has exactly this size and dataLength lies in its inclusive range;
         * data is not examined. For type 2, size 2 with length 9 fails, while size 1 with 9
         * passes.
         */
        public boolean isValid(String data, int size, int dataLength) {
            for (AbstractMap.SimpleEntry<Integer, LengthRange> range : ranges) {
                if (range.getKey() == size
                        && dataLength >= range.getValue().getMinLength()
                        && dataLength <= range.getValue().getMaxLength()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Divisor for the mode 1 height. It falls by 2 per 30 declared characters for type 5 and
         * by 3 per 30 for the others, so longer data yields a taller bitmap.
         */
        public float getHeightOffset(int dataLength) {
            return type == 5 ? (6 - 2 * (dataLength / 30f)) : (8 - 3 * (dataLength / 30f));
        }

        public BarcodeWriter getWriter() {
            return writer;
        }
    }

    /**
     * Inclusive bounds on a declared data length.
     */
    private static class LengthRange {
        private int minLength, maxLength;

        public LengthRange(int minLength, int maxLength) {
            this.minLength = minLength;
            this.maxLength = maxLength;
        }

        public int getMinLength() {
            return minLength;
        }

        public int getMaxLength() {
            return maxLength;
        }
    }

    private interface BarcodeWriter {
        Bitmap render(String data, int width, int height) throws WriterException;
    }

    /**
     * Encodes one ZXing BarcodeFormat with a per-instance hint map. The registry keeps each
     * instance, so hints set at registration apply to every later render.
     */
    private static class MatrixWriter implements BarcodeWriter {

        /**
         * Every writer starts with UTF-8 and a margin of 2; setHint can replace either value.
         */
        private EnumMap hints = new EnumMap(EncodeHintType.class);
        private BarcodeFormat format;

        public MatrixWriter(BarcodeFormat format) {
            this.format = format;
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
        }

        /**
         * Pixels are stored row by row at index y*width + x, black for set bits and white
         * otherwise.
         */
        static Bitmap encodeToBitmap(String contents, int xSize, int ySize, BarcodeFormat format, Map hints) throws WriterException {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The matrix may differ from xSize by ySize, which is why the bitmap is rescaled at
            // the end.
            BitMatrix bitMatrix = writer.encode(contents, format, xSize, ySize, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];

            // find the first and last dark column of the top row
            int xStart = 0, xEnd = width;
            // Only the first row is scanned. When it has no dark bit, as with a blank margin row,
            // xStart stays 0 and xEnd stays width, so no crop happens.
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, 0)) {
                    xStart = x;
                    break;
                }
            }
            // xEnd is exclusive, one past the last dark column.
            for (int x = width - 1; x > 0; x--) {
                if (bitMatrix.get(x, 0)) {
                    xEnd = x + 1;
                    break;
                }
            }

            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Keeps only columns xStart to xEnd, so the horizontal quiet zone is removed before
            // scaling while the full height is kept.
            if (xStart != 0 || (xEnd - xStart) != bitmap.getWidth() || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(bitmap, xStart, 0, xEnd - xStart, height);
            }
            // Scaling without filtering keeps bar edges hard instead of blending them into grey.
            if (bitmap.getWidth() != xSize || bitmap.getHeight() != ySize) {
                bitmap = Bitmap.createScaledBitmap(bitmap, xSize, ySize, false);
            }
            return bitmap;
        }

        @Override
        public Bitmap render(String data, int width, int height) throws WriterException {
            String formatData = data;
            // Only a Code 128 writer whose GS1_FORMAT hint is Boolean.TRUE strips the brackets
            // around identifiers, so "[01]12345" becomes "0112345". The GS1 hint still goes to the
            // encoder along with the stripped text.
            if (format == BarcodeFormat.CODE_128 && Boolean.TRUE == (hints.get(EncodeHintType.GS1_FORMAT))) {
                formatData = formatData.replaceAll("\\[", "");
                formatData = formatData.replaceAll("\\]", "");
            }
            return encodeToBitmap(formatData, width, height, format, hints);
        }

        /**
         * Changes this writer's shared hint map, so it belongs in setup before any render.
         */
        public void setHint(EncodeHintType type, Object value) {
            hints.put(type, value);
        }
    }

    /**
     * Validates type 4 by the identifier that starts the data instead of by size. The ranges
     * passed to the constructor are stored, but this isValid does not consult them.
     */
    private static class Gs1Spec extends FormatSpec {

        public Gs1Spec(int type,
                       int mode,
                       List ranges,
                       BarcodeWriter writer) {
            super(type, mode, ranges, writer);
        }

        private static boolean inRange(int min, int max, int value) {
            return value >= min && value <= max;
        }

        @Override
        public boolean isValid(String data, int size, int dataLength) {
            // The table is rebuilt on every call. Each key is a bracketed identifier, and each
            // range is an inclusive bound on the declared length.
            AbstractMap.SimpleEntry<String, LengthRange>[] specs = new AbstractMap.SimpleEntry[13];
            specs[0] = new AbstractMap.SimpleEntry<String, LengthRange>("[01]", new LengthRange(18, 18));
            specs[1] = new AbstractMap.SimpleEntry<String, LengthRange>("[02]", new LengthRange(18, 18));
            specs[2] = new AbstractMap.SimpleEntry<String, LengthRange>("[10]", new LengthRange(5, 28));
            specs[3] = new AbstractMap.SimpleEntry<String, LengthRange>("[21]", new LengthRange(5, 26));
            specs[4] = new AbstractMap.SimpleEntry<String, LengthRange>("[11]", new LengthRange(10, 10));
            specs[5] = new AbstractMap.SimpleEntry<String, LengthRange>("[13]", new LengthRange(10, 10));
            specs[6] = new AbstractMap.SimpleEntry<String, LengthRange>("[15]", new LengthRange(10, 10));
            specs[7] = new AbstractMap.SimpleEntry<String, LengthRange>("[17]", new LengthRange(10, 10));
            specs[8] = new AbstractMap.SimpleEntry<String, LengthRange>("[30]", new LengthRange(5, 26));
            specs[9] = new AbstractMap.SimpleEntry<String, LengthRange>("[37]", new LengthRange(5, 26));
            specs[10] = new AbstractMap.SimpleEntry<String, LengthRange>("[400]", new LengthRange(6, 26));
            specs[11] = new AbstractMap.SimpleEntry<String, LengthRange>("[401]", new LengthRange(6, 26));
            specs[12] = new AbstractMap.SimpleEntry<String, LengthRange>("[410]", new LengthRange(18, 18));
            final List<AbstractMap.SimpleEntry<String, LengthRange>> specList = Arrays.asList(specs);
            List<AbstractMap.SimpleEntry<String, LengthRange>> extSpecList = new ArrayList<>(specList.size() + 10);
            extSpecList.addAll(specList);
            // Adds the ten identifiers [3100] to [3109], each requiring a declared length of
            // exactly 12.
            for (int i = 0; i < 10; i++) {
                extSpecList.add(new AbstractMap.SimpleEntry<String, LengthRange>("[310" + i + "]", new LengthRange(12, 12)));
            }
            // The first matching prefix decides, and data starting with no listed identifier
            // fails. For example, "[10]ABC" with declared length 6 passes because 6 lies in 5 to
            // 28, while data starting with "[01]" needs exactly 18.
            for (AbstractMap.SimpleEntry<String, LengthRange> spec : extSpecList) {
                if (data.startsWith(spec.getKey())) {
                    return inRange(spec.getValue().getMinLength(), spec.getValue().getMaxLength(), dataLength);
                }
            }
            return false;
        }
    }

    /**
     * The registry is keyed by the type code from the barcode text. The FormatSpec type must match
     * its key, because getScale tests for types 5 and 7 and getHeightOffset for type 5.
     */
    public abstract static class BarcodeFormats {
        static final Map formats = new ArrayMap<Integer, FormatSpec>();

        static {
            // Type 1, Code 39: size 1 only, with declared lengths 1 to 12.
            formats.put(1, new FormatSpec(1, 1, Collections.singletonList(
                    new AbstractMap.SimpleEntry<>(1, new LengthRange(1, 12))), new MatrixWriter(BarcodeFormat.CODE_39)));

            // Type 2, Code 128: size 1 takes lengths 1 to 26, and size 2 takes 1 to 8 or exactly
            // 10.
            formats.put(2, new FormatSpec(2, 1,
                    Arrays.asList(new AbstractMap.SimpleEntry[]{
                        new AbstractMap.SimpleEntry<>(1, new LengthRange(1, 26)),
                        new AbstractMap.SimpleEntry<>(2, new LengthRange(1, 8)),
                        new AbstractMap.SimpleEntry<>(2, new LengthRange(10, 10))
                    }), new MatrixWriter(BarcodeFormat.CODE_128)));

            // Type 3, EAN-13: size 1 with a declared length of exactly 12.
            formats.put(3, new FormatSpec(3, 1, Arrays.asList(new AbstractMap.SimpleEntry[]{
                    new AbstractMap.SimpleEntry<>(1, new LengthRange(12, 12))
            }), new MatrixWriter(BarcodeFormat.EAN_13)));

            // GS1 gets its own Code 128 writer so that its hint never reaches the plain type 2
            // writer.
            MatrixWriter gs1Writer = new MatrixWriter(BarcodeFormat.CODE_128);
            gs1Writer.setHint(EncodeHintType.GS1_FORMAT, Boolean.TRUE);
            formats.put(4, new Gs1Spec(4, 1, Collections.singletonList(
                    new AbstractMap.SimpleEntry<>(1, new LengthRange(5, 28))), gs1Writer));

            // PDF417 replaces the default UTF-8 character set with ISO8859-1 on its own writer.
            // Type 5 takes size 2 with lengths 1 to 74, and mode 1 gives it the type 5 height
            // formula.
            MatrixWriter pdf417Writer = new MatrixWriter(BarcodeFormat.PDF_417);
            pdf417Writer.setHint(EncodeHintType.CHARACTER_SET, "ISO8859-1");
            formats.put(5, new FormatSpec(5, 1, Arrays.asList(new AbstractMap.SimpleEntry[]{
                    new AbstractMap.SimpleEntry<>(2, new LengthRange(1, 74))
            }), pdf417Writer));

            // Type 7, QR code: mode 2 makes the bitmap square; it takes size 8 with lengths 1 to
            // 126.
            formats.put(7, new FormatSpec(7, 2, Arrays.asList(new AbstractMap.SimpleEntry[]{
                    new AbstractMap.SimpleEntry<>(8, new LengthRange(1, 126))
            }), new MatrixWriter(BarcodeFormat.QR_CODE)));
        }
    }
}

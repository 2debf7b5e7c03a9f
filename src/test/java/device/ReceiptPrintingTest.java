/*
 * Tests receipt printing end to end. ReceiptBuilder turns a laid-out receipt into tagged text.
 * PrintService sends that text over TCP to a local ReceiptPrinter, and BluetoothPrinter sends it
 * over a Robolectric RFCOMM socket whose streams the same fake printer serves. Outcome turns the
 * single success or error callback into a code string that the tests await. assertPrinted redraws
 * the text with BitmapUtils and compares the stored PNG with it dot by dot. The fault tests make
 * the printer fail at chosen points, check the resulting codes, and check that no ImageProducer
 * thread is left running.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import app.pos.transport.CommSettings;
import barcode.BitmapUtils;
import printer.ReceiptPrinter;
import printing.ReceiptBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A receipt laid out the way app.receipt.PrintReceiptTask lays one out. */
    private static String receipt() {
        ReceiptBuilder builder = new ReceiptBuilder();
        builder.open();
        return builder.begin().alignLeft().doubleHeight().text("Corner Shop").endLine()
                .alignLeft().cell().text("1 Main Street").endLine()
                .row().cell().text("2").alignLeft().cell().text("Coffee [large]").alignRight().cell().text("7.00").endLine()
                .row().cell().text("SUB TOTAL").alignRight().cell().text("7.00").endLine()
                .row().doubleHeight().text("TOTAL").alignRight().cell().text("7.50").endLine()
                .cell().row().text("CASH").cell().alignRight().text("10.00").endLine()
                .cardBlock().row().text("VISA").alignRight().text("7.50").endLine()
                .row().text("AUTH 123456")
                .endLine().endLine()
                .build();
    }

    /** Waits for the one outcome of a print: "000000" for success, else the result's code. */
    private static class Outcome implements PrintService.PrintCallback {
        /**
         * The latch has one count, so the first callback releases await; any later callback would
         * only overwrite code.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String code;

        @Override
        public void onSuccess() {
            code = "000000";
            done.countDown();
        }

        @Override
        public void onError(PrintResult result) {
            code = result.getCode();
            done.countDown();
        }

        String await() throws InterruptedException {
            // Sixty seconds bounds every print, so a lost callback fails with "no outcome" instead
            // of hanging the run.
            assertTrue("no outcome", done.await(60, TimeUnit.SECONDS));
            return code;
        }
    }

    private static CommSettings tcp(int port, String timeout) {
        CommSettings settings = new CommSettings();
        settings.setIpAddress("TCP");
        settings.setDeviceName("127.0.0.1");
        settings.setPort(String.valueOf(port));
        settings.setConnectTimeout(timeout);
        return settings;
    }

    /**
     * The printed image holds, dot for dot, what BitmapUtils draws for the text, and that is the
     * receipt's lines: at least one band of dark rows for each (card frame columns left out).
     */
    private static void assertPrinted(ReceiptPrinter printer, String text, int width, Typeface typeface) throws Exception {
        List<File> images = printer.images();
        assertEquals(1, images.size());
        BufferedImage png = ImageIO.read(images.get(0));
        // The expected bitmap is drawn with the same text, width and typeface as the print, so its
        // height must match the PNG's before any dots are compared.
        Bitmap expected = BitmapUtils.createBitmap(RuntimeEnvironment.getApplication(), BitmapUtils.formatText(text), width, typeface);
        assertEquals(expected.getHeight(), png.getHeight());
        int bands = 0;
        boolean lastDark = false;
        for (int y = 0; y < png.getHeight(); y++) {
            boolean rowDark = false;
            for (int x = 0; x < width; x++) {
                int p = expected.getPixel(x, y);
                // A pixel counts as dark when its luminance, with weights 0.299, 0.587 and 0.114,
                // is below 128; a PNG dot is dark only when its RGB is exactly black.
                boolean dark = ((p >> 16 & 0xFF) * 0.299 + (p >> 8 & 0xFF) * 0.587 + (p & 0xFF) * 0.114) < 128;
                assertEquals("dot " + x + "," + y, dark, (png.getRGB(x, y) & 0xFFFFFF) == 0);
                // Every dot is compared, but the first 9 and last 8 columns are left out of band
                // counting, so the card block's frame does not join all rows into one band.
                rowDark |= dark && x > 8 && x < width - 8;
            }
            // A band starts at each light-to-dark change: rows light, dark, dark, light, dark give
            // two bands.
            if (rowDark && !lastDark) bands++;
            lastDark = rowDark;
        }
        assertTrue("bands: " + bands, bands >= 7);
    }

    @Test
    public void builderMarksCellsAlignmentsAndBlocks() {
        // The expected text shows several rules. [H] comes before [L] whatever the call order. An
        // opening '[' in text is doubled, so "[large]" becomes "[[large]". cardBlock adds a [CARD]
        // line. An empty endLine adds a bare newline.
        assertEquals("[H][L]Corner Shop\n[L]1 Main Street\n[L]2[L]Coffee [[large][R]7.00\n"
                + "[L]SUB TOTAL[R]7.00\n[H][L]TOTAL[R]7.50\n[L]CASH[R]10.00\n[CARD]\n[L]VISA[R]7.50\n"
                + "[L]AUTH 123456\n\n", receipt());
    }

    @Test
    public void networkPrinterPrintsTheReceipt() throws Exception {
        ReceiptPrinter printer = new ReceiptPrinter(Files.createTempDirectory("prints").toFile());
        int port = printer.start(0);
        PrintService service = PrintService.create(app);
        service.setDensity(500);
        // Width 576 must match the width that assertPrinted redraws with.
        service.setWidth(576);
        service.setTypeface(Typeface.MONOSPACE);
        Outcome outcome = new Outcome();
        String text = receipt();
        service.print(text, 1, tcp(port, "5000"), outcome);
        assertEquals("000000", outcome.await());
        assertPrinted(printer, text, 576, Typeface.MONOSPACE);
        printer.stop();
    }

    @Test
    public void bluetoothPrinterPrintsTheReceipt() throws Exception {
        String mac = "00:11:22:33:44:55";
        // The permission is granted and the adapter enabled so the Bluetooth path can open the
        // RFCOMM socket.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Robolectric hands every RFCOMM connection the same socket; the printer serves its streams.
        BluetoothSocket socket = adapter.getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        ReceiptPrinter printer = new ReceiptPrinter(Files.createTempDirectory("prints").toFile());
        // The printer reads what the app writes to the socket's output and feeds its answers into
        // the socket's input.
        printer.serve(link.getOutputStreamSink(), link.getInputStreamFeeder());

        // BluetoothPrinter comes from getInstance; its MAC, gray level and typeface are set before
        // print.
        BluetoothPrinter bluetooth = BluetoothPrinter.getInstance(app);
        bluetooth.setMacAddress(mac);
        bluetooth.setGray(500);
        bluetooth.setTypeface(Typeface.DEFAULT);
        Outcome outcome = new Outcome();
        String text = receipt();
        bluetooth.print(text, 1, outcome);
        assertEquals("000000", outcome.await());
        // The Bluetooth image is checked at 383 dots wide, against 576 for the network path.
        assertPrinted(printer, text, 383, Typeface.DEFAULT);
    }

    @Test
    public void longQrCodePrints() throws Exception {
        ReceiptPrinter printer = new ReceiptPrinter(Files.createTempDirectory("prints").toFile());
        Outcome outcome = new Outcome();
        // Only success is checked here, for a [BAR] tag with a 100-character payload.
        PrintService.create(app).print("[BAR],7,8,100," + "7".repeat(100), 1, tcp(printer.start(0), "5000"), outcome);
        assertEquals("000000", outcome.await());
        printer.stop();
    }

    /**
     * Scans every live thread's stack for a frame from a class whose name ends in ImageProducer,
     * which shows whether image production is still running.
     */
    private static boolean producing() {
        return Thread.getAllStackTraces().values().stream().anyMatch(
                stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("ImageProducer")));
    }

    @Test
    public void printerFaultsEndThePrint() throws Exception {
        ReceiptPrinter printer = new ReceiptPrinter(Files.createTempDirectory("prints").toFile());
        int port = printer.start(0);
        PrintService service = PrintService.create(app);
        // an extended status with one of its three bytes
        printer.failFrom(1, (byte) 0x14, (byte) 0);
        Outcome shortStatus = new Outcome();
        service.print(receipt(), 1, tcp(port, "300"), shortStatus);
        // A short extended status ends the print with 199999.
        assertEquals("199999", shortStatus.await());
        // no answer at the first of many slices: the producer, ten slices ahead, must not stay blocked
        printer.failFrom(4);
        Outcome stopped = new Outcome();
        // Two hundred fifty lines make an image long enough to span many slices.
        service.print(String.join("\n", Collections.nCopies(250, "[L]line")), 1, tcp(port, "2000"), stopped);
        assertEquals("199999", stopped.await());
        // Polls up to 100 times, 50 ms apart (about 5 s), for the producer to end before asserting
        // it is gone.
        for (int i = 0; i < 100 && producing(); i++) Thread.sleep(50);
        assertFalse(producing());
        printer.stop();
    }

    @Test
    public void errorsComeBackWithTheirCodes() throws Exception {
        PrintService service = PrintService.create(app);
        Outcome empty = new Outcome();
        service.print("", 1, tcp(9, "300"), empty);
        // Empty text ends with 209912.
        assertEquals("209912", empty.await());

        // A backlog of 50 lets connects complete without any accept, so no answer comes and the
        // 300 ms wait gives 199999. After the socket is closed, the connect to the same port gives
        // 201001.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            int port = silent.getLocalPort();
            Outcome noAnswer = new Outcome();
            service.print(receipt(), 1, tcp(port, "300"), noAnswer);
            assertEquals("199999", noAnswer.await());
            silent.close();
            Outcome noPrinter = new Outcome();
            service.print(receipt(), 1, tcp(port, "300"), noPrinter);
            assertEquals("201001", noPrinter.await());
        }

        Outcome badMac = new Outcome();
        // A four-octet MAC gets the same 209912 code as empty text; setMacAddress returns the
        // printer, which lets print be chained.
        BluetoothPrinter.getInstance(app).setMacAddress("00:11:22:33").print(receipt(), 1, badMac);
        assertEquals("209912", badMac.await());
    }
}

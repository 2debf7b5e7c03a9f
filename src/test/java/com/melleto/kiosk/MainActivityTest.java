/*
 * Calls MainActivity through KioskStart.call with the method names and argument maps the Dart side
 * sends, and checks the reply strings. Payment calls go to a CardTerminal on a free local port.
 * Print calls go to a ReceiptPrinter reached over TCP or through a served Bluetooth link, and the
 * width of the single PNG each print produces is measured. The invalid-call test checks validation
 * one rule at a time: each reply has code 1 and names the rule that was broken.
 */
package com.melleto.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.KioskStart;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import printer.ReceiptPrinter;
import terminal.CardTerminal;

/** Each job as the Dart side calls it on the channel, through MainActivity and PosClient. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private File dataDir;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through its start lifecycle. The temporary directory is
        // passed as config.dataDir, so logs land where the pay test can count files.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dataDir = Files.createTempDirectory("kiosk").toFile();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads arguments two at a time as key and value: map("a", 1, "b", 2) gives {a=1, b=2}.
        // Keys must be Strings or the cast throws, and an odd count reads past the end of the
        // array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String call(String method, Object arguments) throws Exception {
        return KioskStart.call(activity, method, arguments);
    }

    private String pay(String method, int port, Map<String, Object> request) throws Exception {
        // Every payment shares one config (the temp data directory, a 20000 ms timeout and the
        // local terminal's address), with the request map nested under "request".
        return call(method, map("config", map("dataDir", dataDir.getPath(), "timeout", 20000,
                "ip", "127.0.0.1", "port", port), "request", request));
    }

    private static Map<String, Object> receipt() {
        return map("header", map("title", "Corner Shop", "address1", "1 Main Street", "address2", "Springfield",
                        "phone", "555-0100", "invoiceNumber", "Invoice 7"),
                "subHeader", map("name", "Till 2", "date", "2026-12-12"),
                "body", map("products", List.of(map("name", "Coffee", "detail", "large", "quantity", "2",
                                "price", "5.00", "discount", "0.00", "total", "10.00")),
                        "subtotal", "10.00", "tax", "0.60", "tip", "0.00", "discount", "0.00", "total", "10.60"),
                "footerCash", map("cash", "20.00", "change", "9.40"));
    }

    /** Prints and returns the width of the one PNG the printer made. */
    private int print(ReceiptPrinter printer, Map<String, Object> deviceConfig, Map<String, Object> settings)
            throws Exception {
        String reply = call("print", map("deviceConfig", deviceConfig, "settings", settings, "receiptData", receipt()));
        // A successful print replies with the literal string "null" as its response.
        assertEquals("{ \"code\":0 ,\"message\":\"Success\" ,\"response\": \"null\" }", reply);
        List<File> images = KioskStart.awaitImages(printer, 0);
        assertEquals(1, images.size());
        // Width is counted in dots: the network printer test expects 576 and the Bluetooth test
        // expects 384.
        return ImageIO.read(images.get(0)).getWidth();
    }

    @Test
    public void payIsApprovedByTheTerminalAndLogged() throws Exception {
        CardTerminal terminal = new CardTerminal();
        int port = terminal.start(0);
        // The amount 12.5 comes back as ApprovedAmount "1250", so the reply gives the amount in
        // hundredths.
        String reply = pay("pay", port, map("amount", 12.5, "tipAmount", 1, "taxAmount", 0.75,
                "tenderType", 1, "transType", 1, "invNum", "77"));
        terminal.stop();
        assertTrue(reply, reply.startsWith("{ \"code\":0 ,\"message\":\"Transaction succeed!\""));
        assertTrue(reply, reply.contains("\"ApprovedAmount\":\"1250\""));
        assertTrue(reply, reply.contains("<InvNum>77</InvNum>"));
        // Logging must have written at least one file into the dataDir given in config.
        assertTrue("no log in " + dataDir, dataDir.list().length > 0);
    }

    @Test
    public void refundIsApprovedByTheTerminal() throws Exception {
        CardTerminal terminal = new CardTerminal();
        int port = terminal.start(0);
        // A refund also carries ECRTransID; amount 5 comes back as "500".
        String reply = pay("refund", port, map("amount", 5, "tipAmount", 0, "taxAmount", 0,
                "tenderType", 1, "transType", 2, "invNum", "77", "ECRTransID", "77"));
        terminal.stop();
        assertTrue(reply, reply.startsWith("{ \"code\":0 ,\"message\":\"Transaction succeed!\""));
        assertTrue(reply, reply.contains("\"ApprovedAmount\":\"500\""));
    }

    @Test
    public void printOnTheNetworkPrinter() throws Exception {
        ReceiptPrinter printer = new ReceiptPrinter(dataDir);
        int port = printer.start(0);
        // Settings type 0 selects the network printer, reached at the ip and port given under
        // deviceConfig.
        int width = print(printer, map("ip", "127.0.0.1", "port", port, "timeout", 5000), map("type", 0));
        printer.stop();
        assertEquals(576, width);
    }

    @Test
    public void printOnTheBluetoothPrinter() throws Exception {
        ReceiptPrinter printer = new ReceiptPrinter(dataDir);
        KioskStart.serveBluetooth(printer);
        // BluetoothPrinter is one per process and reconnects only for another address: this one is
        // the printing tests' neighbour, so each test links to its own printer.
        int width = print(printer, map(), map("type", 1, "macAddress", "00:11:22:33:44:66"));
        assertEquals(384, width);
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        // An unhandled method name gets the bare string notImplemented rather than a JSON reply.
        assertEquals("notImplemented", call("balance", map()));
    }

    private void assertInvalid(String message, String method, Map<String, Object> arguments) throws Exception {
        String reply = call(method, arguments);
        // Only the start of the reply is matched, so messages that continue, such as the cast
        // error, need only their fixed prefix. These replies use different spacing from the
        // success JSON.
        assertTrue(reply, reply.startsWith("{\"code\": 1, \"message\": \"" + message));
    }

    @Test
    public void invalidCallsAreAnsweredWithCodeOneAndTheRuleBroken() throws Exception {
        Map<String, Object> config = map("port", 9);
        assertInvalid("Invalid request. Request must be provided\"}", "pay", map("config", config));
        // Each request adds one key to the previous one, which shows the order of the checks:
        // request present, amount valid, amount above 0, tipAmount valid, taxAmount valid, then
        // tenderType and transType supported.
        assertInvalid("Invalid request. amount is not valid value\"}", "pay", map("config", config,
                "request", map("tipAmount", 0, "taxAmount", 0)));
        assertInvalid("Invalid request. The amount must be greater than 0\"}", "pay", map("config", config,
                "request", map("amount", 0)));
        assertInvalid("Invalid request. tipAmount is not valid value\"}", "pay", map("config", config,
                "request", map("amount", 1, "tipAmount", "x")));
        assertInvalid("Invalid request. taxAmount is not valid value\"}", "pay", map("config", config,
                "request", map("amount", 1, "tipAmount", 0)));
        assertInvalid("Invalid request. Unsupported tenderType: 10\"}", "pay", map("config", config,
                "request", map("amount", 1, "tipAmount", 0, "taxAmount", 0, "tenderType", 10, "transType", 1)));
        assertInvalid("Invalid request. Unsupported transType: 0\"}", "pay", map("config", config,
                "request", map("amount", 1, "tipAmount", 0, "taxAmount", 0, "tenderType", 1, "transType", 0)));
        // A refund without invNum fails with a null cast; the same request with invNum "7" gets
        // past that point to the amount rule.
        assertInvalid("Invalid request. null cannot be cast", "refund", map("config", config,
                "request", map("amount", 1, "tipAmount", 0, "taxAmount", 0, "tenderType", 1, "transType", 2)));
        // A refund hands its amount to TransactionRequest's rules; broken rules come one a line.
        assertInvalid("Invalid request. The amount must be greater than 0\"}", "refund", map("config", config,
                "request", map("amount", 0, "tipAmount", 0, "taxAmount", 0, "tenderType", 1, "transType", 2,
                        "invNum", "7")));
        // Both negative values are reported in one reply, joined by a newline that appears as \n
        // inside the JSON string.
        assertInvalid("Invalid request. tipAmount must not be negative.\\ntaxAmount must not be negative\"}",
                "refund", map("config", config, "request", map("amount", 1, "tipAmount", -1, "taxAmount", -1,
                        "tenderType", 1, "transType", 2, "invNum", "7")));

        Map<String, Object> device = map("port", 9);
        assertInvalid("Invalid request. Param 'settings' must be provided\"}", "print",
                map("deviceConfig", device, "receiptData", receipt()));
        assertInvalid("Invalid request. Param 'receiptData' must be provided\"}", "print",
                map("deviceConfig", device, "settings", map()));
        // A type given as a string instead of a number gets its own message, which continues past
        // this prefix.
        assertInvalid("Invalid setting. ", "print",
                map("deviceConfig", device, "settings", map("type", "network"), "receiptData", receipt()));
        // Type 1 without a macAddress, a negative greyLevel and a negative width each get the bare
        // Invalid setting reply.
        for (Map<String, Object> settings : List.of(map("type", 1), map("greyLevel", -1), map("width", -1))) {
            assertInvalid("Invalid setting\"}", "print",
                    map("deviceConfig", device, "settings", settings, "receiptData", receipt()));
        }
        // Receipt data that has only an empty product list, with no header or totals, fails on a
        // null cast.
        assertInvalid("Invalid request. null cannot be cast", "print",
                map("deviceConfig", device, "settings", map(), "receiptData", map("body", map("products", List.of()))));
    }
}

// The start: plays the Dart side from a calls file against MainActivity under Robolectric, beside the terminal and printer stand-ins.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.melleto.kiosk.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import printer.ReceiptPrinter;
import terminal.CardTerminal;

/**
 * Argument: the calls file, a JSON list of {"method": name, "arguments": value}. The terminal
 * listens on port 3000, the network printer on 9100, the Bluetooth printer answers any address;
 * printed receipts go to PNG files in the build directory's prints folder.
 */
public class KioskStart {
    public static void main(String[] args) throws Exception {
        // The Host test reads this property, so it has to be set before runClasses. A missing
        // argument throws here.
        System.setProperty("kiosk.calls", args[0]);
        // Robolectric's androidx.test classes are unpacked from their aar beside the test classes.
        File buildDir = new File(KioskStart.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParentFile();
        // The build directory is the parent of the directory or jar that holds KioskStart.
        URL monitor = new File(buildDir, "aar/monitor/classes.jar").toURI().toURL();
        // This must be installed before the runner starts. The parent loader still supplies every
        // other class.
        Thread.currentThread().setContextClassLoader(
                new URLClassLoader(new URL[]{monitor}, KioskStart.class.getClassLoader()));
        System.setProperty("kiosk.prints", new File(buildDir, "prints").getPath());
        // Runs Host under JUnit on this thread, so the context loader set above applies to it.
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when every test passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Delivers one call on the app's channel as the Dart side does and returns the reply: the
     * value sent, "notImplemented" or "error code: message". Replies arrive on the main looper.
     */
    public static String call(MainActivity activity, String method, Object arguments)
            throws InterruptedException {
        // A one-slot array, because the anonymous Result cannot assign a local. It stays null
        // until one of its methods runs.
        final String[] reply = new String[1];
        activity.getFlutterEngine().getDartExecutor().invokeMethodFromDart("<poslinklib>", method, arguments,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = String.valueOf(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply[0] = "error " + errorCode + ": " + errorMessage;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        // Waits at most 60 seconds. When no reply arrives in that time, the method returns null.
        long end = System.currentTimeMillis() + 60000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            // Replies are posted to the main looper, so it has to be idled for them to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return reply[0];
    }

    /**
     * The PNG files printed after the first ones, waiting a little for them: the printer writes
     * each once the command after the image arrives.
     */
    public static List<File> awaitImages(ReceiptPrinter printer, int first) throws InterruptedException {
        // Waits at most 100 × 50 ms, which is 5 seconds, for the first new image.
        for (int i = 0; i < 100 && printer.images().size() == first; i++) {
            Thread.sleep(50);
        }
        return printer.images().subList(first, printer.images().size());
    }

    /** Serves the Bluetooth printer's link: Robolectric hands every RFCOMM connection one socket. */
    public static void serveBluetooth(ReceiptPrinter printer) throws Exception {
        // The permission is granted before the adapter is touched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter has to be enabled before the app can connect through it.
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothSocket link = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        printer.serve(link.getOutputStreamSink(), link.getInputStreamFeeder());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void play() throws Exception {
            File prints = new File(System.getProperty("kiosk.prints"));
            // The printer writes its PNG files into this directory, so it must exist first.
            prints.mkdirs();
            ReceiptPrinter printer = new ReceiptPrinter(prints);
            // Both servers and the Bluetooth link are up before the activity is built, so the app
            // finds them at startup.
            new CardTerminal().start(3000);
            printer.start(9100);
            serveBluetooth(printer);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            List<Map<String, Object>> calls;
            try (Reader in = new FileReader(System.getProperty("kiosk.calls"))) {
                // Whole numbers become Long instead of Double, so an argument of 3 reaches the
                // channel as 3, not 3.0.
                calls = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson(in, List.class);
            }
            for (Map<String, Object> call : calls) {
                // The count is taken before the call, so only images from this call are listed.
                int printed = printer.images().size();
                String reply = call(activity, (String) call.get("method"), call.get("arguments"));
                System.out.println(call.get("method") + " -> " + reply);
                // Images are awaited only for replies that start with code 0.
                if (reply.startsWith("{ \"code\":0")) {
                    awaitImages(printer, printed).forEach(png -> System.out.println("  printed " + png));
                }
            }
        }
    }
}

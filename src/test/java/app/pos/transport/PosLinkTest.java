package app.pos.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.mask.FileLogCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import transport.PlainSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay and refund through ProxyProcessor against a terminal on 127.0.0.1 that speaks the link.
 */
@RunWith(RobolectricTestRunner.class)
public class PosLinkTest {
    private static final String FS = "\u001c", US = "\u001f", RS = "\u001e";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Takes one request frame, ACKs it, then sends each reply and keeps the byte the link answers with. */
    static class Terminal extends Thread {
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        final String[] replies;
        final List<Integer> answers = new ArrayList<>();
        volatile String request;

        Terminal(String... replies) throws Exception {
            this.replies = replies;
            start();
        }

        @Override
        public void run() {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != 3) {
                    frame.write(b);
                }
                frame.write(3);
                frame.write(in.read());
                request = frame.toString("ISO-8859-1");
                out.write(6);
                for (String reply : replies) {
                    out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    answers.add(in.read());
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Over HTTP: takes the request, sends each reply 300 ms apart, then holds the line 1.5 s. */
    static class HttpTerminal extends Terminal {
        HttpTerminal(String... replies) throws Exception {
            super(replies);
        }

        @Override
        public void run() {
            try (Socket s = server.accept()) {
                s.getInputStream().read(new byte[4096]);
                for (String reply : replies) {
                    Thread.sleep(300);
                    s.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread.sleep(1500);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String frame(String body) {
        return "\u0002" + body + "\u0003" + lrc(body + "\u0003");
    }

    /** The frame with a piece of its body replaced and its LRC made again. */
    static String reframe(String frame, String from, String to) {
        return frame(frame.substring(1, frame.length() - 2).replace(from, to));
    }

    static char lrc(String s) {
        int x = 0;
        for (char c : s.toCharArray()) {
            x ^= c;
        }
        return (char) x;
    }

    private Result run(Terminal terminal, PaymentRequest request) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CommSettings settings = new CommSettings();
        boolean http = terminal instanceof HttpTerminal;
        settings.setIpAddress(http ? "HTTP" : "TCP");
        settings.setDeviceName("127.0.0.1");
        settings.setPort(Integer.toString(terminal.server.getLocalPort()));
        settings.setConnectTimeout(http ? "3000" : "20000");
        ProxyProcessor link = new ProxyProcessor(context);
        link.setCommSettings(settings);
        link.paymentRequest = request;
        Result[] result = new Result[1];
        Thread worker = new Thread(() -> result[0] = link.processTransaction());
        worker.start();
        worker.join(30000);
        terminal.join(5000);
        lastLink = link;
        return result[0];
    }

    private ProxyProcessor lastLink;

    private static PaymentRequest request(int transType, String amount, String invoice) {
        PaymentRequest r = new PaymentRequest();
        r.tenderType = 1;
        r.transType = transType;
        r.amount = amount;
        r.ecrRefNum = "7";
        r.invoiceNum = invoice;
        return r;
    }

    // The link strips STX and the two characters after it: '0' (last frame) and FS.
    private static String approval(String amount) {
        return frame("0" + FS + "T01" + FS + "1.54" + FS + "000000" + FS + "OK" + FS
                + "APPROVED" + US + "HMSG" + US + "AUTH12" + US + "HC" + US + "TR" + US + "B1" + US + "TID" + US
                + "GW84" + US + "HDM85" + US + "TIC83" + US + "RRN86" + US + "IRC89" + FS
                + "01" + FS
                + amount + US + US + US + US + US + US + US + US + US + "REM81" + FS
                + "1111" + US + US + US + US + US + US + "1" + US + US + US + US + US + "GIFT80" + US + "DEBIT82" + FS
                + "REF1" + US + "7" + US + "20261212" + US + "42" + US + "PS87" + US + "AR88" + FS
                + FS + FS + FS
                + "TABLE=5" + US + "ADDLRSPDATA=ACI1" + RS + "TRANS2" + US + "HOSTECHODATA=ECHO" + FS
                + "TRK1" + US + "TRK2" + US + "TRK3" + FS
                + US.repeat(7) + "PAN74");
    }

    @Test
    public void saleAndRefundGoOutAsFramesAndTheApprovalIsRead() throws Exception {
        Terminal terminal = new Terminal(approval("1250"));
        Result result = run(terminal, request(1, "1250", "42"));

        String commercial = US.repeat(18);
        assertEquals(frame("T00" + FS + "1.54" + FS + "01" + FS + "1250" + FS + FS + "7" + US + "42" + FS + FS + FS
                + commercial + FS + FS + FS + FS + "0" + FS), terminal.request);
        assertEquals(Result.Status.OK, result.status);
        assertEquals(Integer.valueOf(6), terminal.answers.get(0));
        PaymentResponse response = lastLink.paymentResponse;
        assertEquals("1250", response.approvedAmount);
        assertEquals("OK", response.resultTxt);
        assertEquals("AUTH12", response.authCode);
        assertEquals("VISA", response.cardType);
        assertEquals("GIFT80", response.giftCardType);
        assertEquals("REM81", response.transactionRemainingAmount);
        assertEquals("DEBIT82", response.debitAccountType);
        assertEquals("TIC83", response.transactionIntegrityClass);
        assertEquals("GW84", response.gatewayTransactionId);
        assertEquals("HDM85", response.hostDetailedMessage);
        assertEquals("RRN86", response.retrievalReferenceNumber);
        assertEquals("PS87", response.paymentService2000);
        assertEquals("AR88", response.authorizationResponse);
        assertEquals("IRC89", response.issuerResponseCode);
        assertEquals("TRK1", response.track1Data);
        assertEquals("TRK2", response.track2Data);
        assertEquals("TRK3", response.track3Data);
        assertEquals("PAN74", response.maskedPan);
        assertEquals("ACI1", response.addlRspData.aci);
        assertEquals("TRANS2", response.addlRspData.transId);
        assertEquals("5", response.restaurant.tableNumber);
        assertEquals("ECHO", response.paymentTransInfo.hostEchoData);
        assertTrue(response.extData, response.extData.contains("<HostTraceNum>TR</HostTraceNum>"));

        Terminal refundTerminal = new Terminal(approval("500"));
        run(refundTerminal, request(2, "500", "43"));
        assertEquals(frame("T00" + FS + "1.54" + FS + "02" + FS + "500" + FS + FS + "7" + US + "43" + FS + FS + FS
                + commercial + FS + FS + FS + FS + "0" + FS), refundTerminal.request);
        assertEquals("500", lastLink.paymentResponse.approvedAmount);
    }

    @Test
    public void aReplyWithABadLrcIsRefusedAndItsResendAccepted() throws Exception {
        String good = approval("1250");
        String bad = good.substring(0, good.length() - 1) + (char) (good.charAt(good.length() - 1) ^ 1);
        Terminal terminal = new Terminal(bad, good);
        Result result = run(terminal, request(1, "1250", "42"));

        assertEquals(Integer.valueOf(0x15), terminal.answers.get(0));
        assertEquals(Integer.valueOf(6), terminal.answers.get(1));
        assertEquals(Result.Status.OK, result.status);
    }

    @Test
    public void cardDataIsMaskedInTheLogFileAndOldLogsAreCleanedUp() throws Exception {
        File dir = tmp.newFolder("logs");
        File oldLog = new File(dir, "20000101.log"), other = new File(dir, "data.txt");
        for (File f : new File[]{oldLog, other}) {
            Files.write(f.toPath(), new byte[1]);
            f.setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        }
        LogConfig.setDirectory(dir.getAbsolutePath());
        PosLogger.setLogSink(new FileLogCallback());
        PaymentRequest sale = request(1, "1250", "42");
        sale.extData = "<Account>4111111111111111</Account>";
        run(new Terminal(approval("1250")), sale);

        String log = "";
        for (int i = 0; i < 50 && !log.contains("Send Message =[02]T00"); i++) {
            Thread.sleep(100);
            File[] files = dir.listFiles((d, name) -> name.endsWith(".log") && !name.startsWith("2000"));
            log = files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(log, log.contains("[1c]************1111[1c]"));
        assertFalse(log, log.contains("4111111111111111"));
        // Log files past the retention days are cleaned up; other files stay.
        assertFalse(oldLog.exists());
        assertTrue(other.exists());
    }

    @Test
    public void theTopCardTypeAndLatin1TextAreRead() throws Exception {
        String reply = reframe(approval("1250"), "1111" + US.repeat(6) + "1", "1111" + US.repeat(6) + "7");
        run(new Terminal(reframe(reply, US + "TR" + US, US + "TR\u00e9" + US)), request(1, "1250", "42"));

        assertEquals("OTHER", lastLink.paymentResponse.cardType);
        assertTrue(lastLink.paymentResponse.extData.contains("<HostTraceNum>TR\u00e9</HostTraceNum>"));
    }

    @Test
    public void aReplySplitAfterAShortFirstFrameIsRead() throws Exception {
        String body = approval("1250").substring(1, approval("1250").length() - 2);
        Result result = run(new Terminal(frame("1" + FS + "T01"), frame("0" + FS + body.substring(5))), request(1, "1250", "42"));

        assertEquals(Result.Status.OK, result.status);
        assertEquals("1250", lastLink.paymentResponse.approvedAmount);
    }

    @Test
    public void anOldStyleFrameThatCompletesIsReportedOk() throws Exception {
        Terminal terminal = new Terminal(approval("1250"));
        SocketTransport link = new SocketTransport(new PlainSocket("127.0.0.1", terminal.server.getLocalPort(), 5000));
        link.setItems(new ArrayList<>(List.of(frame("0" + FS + "T00" + FS + "1.54" + FS + "01" + FS + "1250"))));

        assertEquals(Result.Status.OK, link.execute().status);
        terminal.join(5000);
    }

    @Test
    public void overHttpAProgressReplyIsFollowedByTheApproval() throws Exception {
        String http = "HTTP/1.1 200 OK\r\n\r\n";
        String progress = frame("0" + FS + "A35" + FS + "1.54" + FS + "000000" + FS + "PLEASE WAIT" + FS + "5");
        Result result = run(new HttpTerminal(http + progress, http + approval("1250")), request(1, "1250", "42"));

        assertEquals(Result.Status.OK, result.status);
        assertEquals("1250", lastLink.paymentResponse.approvedAmount);
    }

    @Test
    public void overHttpAReplyCutOffByTheDeadlineIsATimeout() throws Exception {
        String cut = "HTTP/1.1 200 OK\r\n\r\n\u00020" + FS + "T01" + FS + "1.54" + FS + "000000" + FS + "OK" + FS + "APPROVED";
        Result result = run(new HttpTerminal(cut), request(1, "1250", "42"));

        assertEquals(Result.Status.TimeOut, result.status);
        assertEquals("POSLINK TIMEOUT: RECV DATA TIMEOUT", result.message);
    }
}

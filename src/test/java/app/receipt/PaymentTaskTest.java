/*
 * Runs PaymentTask end to end against a local CardTerminal over TCP and checks the JSON string
 * that its listener receives. pay builds CommSettings and a PaymentRequest, then starts the task
 * with execute. It waits on a latch that is released either by the listener or by the handler
 * passed to execute, so a failure ends the wait instead of running to the limit. The tests cover
 * an approved sale and refund, an interrupt before the transaction, no listener on the port, and a
 * peer that accepts but never answers. Each case maps to a reply with code 0, 1 or 2.
 */
package app.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.pos.transport.CommSettings;
import app.pos.transport.PaymentRequest;
import app.pos.transport.ProxyProcessor;
import common.tasks.TaskResult;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import terminal.CardTerminal;

/**
 * Pay and refund through PaymentTask and ProxyProcessor over TCP, with CommSettings set as the
 * app sets them, to the PayResponse JSON the Dart side gets.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTaskTest {
    private final CardTerminal terminal = new CardTerminal();
    private int port;

    @Before
    public void startTerminal() throws Exception {
        // Port 0 lets the terminal take a free port; the port it returns is where each pay call
        // connects.
        port = terminal.start(0);
    }

    @After
    public void stopTerminal() throws Exception {
        terminal.stop();
    }

    private static String pay(int port, String timeoutMs, int transType, String amount) throws Exception {
        CommSettings settings = new CommSettings();
        settings.setIpAddress("TCP");
        settings.setDeviceName("127.0.0.1");
        settings.setPort(Integer.toString(port));
        // The timeout is given as a string of milliseconds; the silent-peer test passes "1000" to
        // bound its wait.
        settings.setConnectTimeout(timeoutMs);
        ProxyProcessor link = new ProxyProcessor(RuntimeEnvironment.getApplication());
        link.setCommSettings(settings);
        PaymentRequest request = new PaymentRequest();
        request.tenderType = 1;
        request.transType = transType;
        request.amount = amount;
        request.ecrRefNum = "1";
        request.invoiceNum = "77";

        PaymentTask task = new PaymentTask(link, request);
        String[] reply = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        // Keeps the result's string form, which is the JSON that the assertions match.
        task.setListener((TaskResult<?> result) -> {
            reply[0] = result.toString();
            done.countDown();
        });
        // This handler also counts down, so a failure inside the task ends the await early, and
        // pay then returns null.
        task.execute((thread, e) -> done.countDown());
        // Twenty seconds matches the 20000 ms link timeout used by the approval test.
        assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
        return reply[0];
    }

    @Test
    public void saleAndRefundApprovedByTheTerminalReplyOkWithTheApprovedAmount() throws Exception {
        String sale = pay(port, "20000", 1, "1250");
        assertTrue(sale, sale.startsWith("{ \"code\":0 ,\"message\":\"Transaction succeed!\""));
        assertTrue(sale, sale.contains("\"ResultCode\":\"000000\""));
        assertTrue(sale, sale.contains("\"ApprovedAmount\":\"1250\""));
        assertTrue(sale, sale.contains("<ECRRefNum>1</ECRRefNum>"));
        assertTrue(sale, sale.contains("<InvNum>77</InvNum>"));

        String refund = pay(port, "20000", 2, "500");
        assertTrue(refund, refund.startsWith("{ \"code\":0 ,"));
        assertTrue(refund, refund.contains("\"ApprovedAmount\":\"500\""));
    }

    @Test
    public void anInterruptBeforeTheTransactionRepliesWithAnError() {
        PaymentTask task = new PaymentTask(new ProxyProcessor(RuntimeEnvironment.getApplication()), new PaymentRequest());
        String[] reply = new String[1];
        task.setListener((TaskResult<?> result) -> reply[0] = result.toString());
        // The interrupt flag is set before run, so the task finds it pending. Thread.interrupted
        // then clears the flag before onStart, so it does not leak into later tests. The reply is
        // only checked after onStart.
        Thread.currentThread().interrupt();
        task.run();
        Thread.interrupted();
        task.onStart();
        assertEquals("{ \"code\":1 ,\"message\":\"INTERRUPTED\" ,\"data\":{} }", reply[0]);
    }

    @Test
    public void noTerminalListeningGivesAnErrorWithTheLinksMessage() throws Exception {
        // Stopping the terminal frees its port, so the connect fails and the reply carries code 1
        // with the link's CONNECT ERROR text.
        terminal.stop();
        assertEquals("{ \"code\":1 ,\"message\":\"CONNECT ERROR\" ,\"data\":{} }", pay(port, "5000", 1, "1250"));
    }

    @Test
    public void aTerminalThatNeverAnswersTimesOutWithinTheTimeout() throws Exception {
        // This socket is never accepted from, so the connect completes but no bytes come back and
        // the 1000 ms timeout must run out. The whole round must finish within 3000 ms.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            long start = System.currentTimeMillis();
            String reply = pay(silent.getLocalPort(), "1000", 1, "1250");
            long took = System.currentTimeMillis() - start;
            assertEquals("{ \"code\":2 ,\"message\":\"TIME OUT\" ,\"data\":{} }", reply);
            assertTrue("took " + took + " ms", took < 3000);
        }
    }
}

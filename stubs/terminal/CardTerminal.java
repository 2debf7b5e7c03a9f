// Stand-in for the card terminal (a device): answers the pay/refund link of app.pos.transport over TCP on 127.0.0.1.
package terminal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One connection per request: the request frame STX body ETX LRC is ACKed (NAKed on a bad LRC),
 * then answered with one frame STX '0' FS "Tnn" FS "1.54" FS result code FS result text FS host FS
 * trans type FS amounts FS account FS trace ETX LRC, computed from the request.
 */
public class CardTerminal {
    static final char STX = 0x02, ETX = 0x03, ACK = 0x06, NAK = 0x15, FS = 0x1C, US = 0x1F;
    static final String APPROVED = "000000", REJECTED = "100001";

    private final AtomicInteger sequence = new AtomicInteger();
    private ServerSocket server;

    /** Listens on 127.0.0.1 at the port (0 picks a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "card-terminal");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "card-terminal-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String frame;
            while ((frame = readFrame(in)) != null) {
                String body = frame.substring(1, frame.length() - 2);
                if (lrc(frame.substring(1, frame.length() - 1)) != frame.charAt(frame.length() - 1)) {
                    out.write(NAK);
                    out.flush();
                    continue;
                }
                out.write(ACK);
                out.flush();
                String reply = "0" + FS + answer(body) + ETX;
                out.write((STX + reply + lrc(reply)).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away; the next request comes on a new connection
        }
    }

    /** Reads STX ... ETX LRC, skipping stray bytes (the client's ACK) before STX; null at end of stream. */
    private static String readFrame(InputStream in) throws IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) return null;
        } while (b != STX);
        StringBuilder sb = new StringBuilder().append(STX);
        while ((b = in.read()) != ETX) {
            if (b < 0) return null;
            sb.append((char) b);
        }
        sb.append(ETX);
        if ((b = in.read()) < 0) return null;
        return sb.append((char) b).toString();
    }

    /** XOR of the bytes after STX up to and including ETX. */
    static char lrc(String s) {
        int x = 0;
        for (int i = 0; i < s.length(); i++) x ^= s.charAt(i);
        return (char) (x & 0xFF);
    }

    /**
     * Request body: Txx FS 1.54 FS transType FS amount US tip ... FS ... with the trace section
     * (ecrRefNum US invoiceNum US ...) at field 5, or at field 4 for T10 and T14.
     */
    String answer(String body) {
        String[] f = body.split(String.valueOf(FS), -1);
        String cmd = f[0];
        if (!cmd.matches("T(0[02468]|1[024])") || f.length < 4) {
            return "T01" + FS + "1.54" + FS + REJECTED + FS + "PARSE ERROR: UNKNOWN COMMAND " + cmd;
        }
        String reply = String.format("T%02d", Integer.parseInt(cmd.substring(1)) + 1) + FS + "1.54" + FS;
        String transType = f[2];
        String amount = f[3].split(String.valueOf(US), -1)[0];
        if (!transType.matches("\\d{2}")) {
            return reply + REJECTED + FS + "PARSE ERROR: TRANS TYPE " + transType;
        }
        if (!amount.matches("\\d{1,9}")) {
            return reply + REJECTED + FS + "PARSE ERROR: AMOUNT " + amount;
        }
        int traceIndex = "T10".equals(cmd) || "T14".equals(cmd) ? 4 : 5;
        String[] trace = f.length > traceIndex ? f[traceIndex].split(String.valueOf(US), -1) : new String[0];
        String ecrRefNum = trace.length > 0 ? trace[0] : "";
        String invoiceNum = trace.length > 1 ? trace[1] : "";
        int seq = sequence.incrementAndGet();
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Every well-formed request is approved at once, with an empty account field; a real
        // terminal reads a card and can decline.
        return reply + APPROVED + FS + "OK"
                + FS + "00" + US + "APPROVED" + US + String.format("%06d", seq)
                + FS + transType
                + FS + amount
                + FS
                + FS + seq + US + ecrRefNum + US + timestamp + US + invoiceNum;
    }

    /** Usage: CardTerminal PORT; serves on 127.0.0.1 until the process ends. */
    public static void main(String[] args) throws Exception {
        int port = new CardTerminal().start(Integer.parseInt(args[0]));
        System.out.println("card terminal stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}

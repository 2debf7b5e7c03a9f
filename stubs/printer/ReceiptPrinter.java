// Stand-in for the receipt printer (a device): reads ESC/POS as app.printer.EscPosPrinter writes it and writes each raster image to a PNG file.
package printer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Serves the network printer over TCP on 127.0.0.1 (start) and the Bluetooth printer over a
 * socket's two streams (serve). Status queries (DLE EOT n) are answered 0, "ready" (or as failFrom
 * says); the raster slices (GS v 0) of one image are joined and written as one PNG when any other
 * command or the end of the link follows; alignment, grey, feed, cut and reset are read and
 * otherwise ignored.
 */
public class ReceiptPrinter {
    private final File outDir;
    private final List<File> images = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;
    private volatile int failFrom = Integer.MAX_VALUE;
    private volatile byte[] failReply;

    public ReceiptPrinter(File outDir) {
        this.outDir = outDir;
    }

    /** Listens on 127.0.0.1 at the port (0 picks a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    serve(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Reads the commands arriving on in, on a thread of its own, and answers on out. */
    public void serve(InputStream in, OutputStream out) {
        daemon(() -> read(new DataInputStream(in), out));
    }

    /** From a link's query-th status query on (1 for the first), answers reply instead of 0. */
    public ReceiptPrinter failFrom(int query, byte... reply) {
        failReply = reply;
        failFrom = query;
        return this;
    }

    /** The PNG files written so far, in order. */
    public List<File> images() {
        return new ArrayList<>(images);
    }

    private static void daemon(Runnable job) {
        Thread t = new Thread(job, "receipt-printer");
        t.setDaemon(true);
        t.start();
    }

    private void read(DataInputStream in, OutputStream out) {
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        int rowBytes = 0;
        int queries = 0;
        try {
            while (true) {
                int command = in.readUnsignedByte();
                int next = in.readUnsignedByte();
                if (command == 0x10 && next == 0x04) {
                    in.readUnsignedByte();
                    // A real ESC/POS printer sets fixed bits in every status byte, so it never
                    // answers 0; in this stub 0 means ready.
                    out.write(++queries >= failFrom ? failReply : new byte[1]);
                    out.flush();
                    continue;
                }
                if (command == 0x1D && next == 0x76) {
                    byte[] header = new byte[6];
                    in.readFully(header);
                    // The mode byte, header[1], is ignored: a printer doubles the width, the
                    // height or both for modes 1 to 3, but here every image keeps scale 1.
                    int width = (header[2] & 0xFF) + (header[3] & 0xFF) * 256;
                    int height = (header[4] & 0xFF) + (header[5] & 0xFF) * 256;
                    if (width != rowBytes) {
                        rowBytes = write(raster, rowBytes);
                    }
                    byte[] data = new byte[width * height];
                    in.readFully(data);
                    raster.write(data);
                    rowBytes = width;
                    continue;
                }
                rowBytes = write(raster, rowBytes);
                // ESC ESC n (grey), ESC a n, ESC J n and GS V m carry one byte more; ESC @ none.
                if (command == 0x1B && next != 0x40 || command == 0x1D && next == 0x56) {
                    in.readUnsignedByte();
                }
            }
        } catch (EOFException e) {
            // the link was closed
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            write(raster, rowBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the collected rows, if any, as a PNG with printed dots black; returns 0. */
    private int write(ByteArrayOutputStream raster, int rowBytes) throws IOException {
        if (raster.size() == 0) {
            return 0;
        }
        byte[] data = raster.toByteArray();
        raster.reset();
        int width = rowBytes * 8;
        int height = data.length / rowBytes;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dot = (data[y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0;
                image.getRaster().setSample(x, y, 0, dot ? 0 : 1);
            }
        }
        File file = File.createTempFile("receipt-", ".png", outDir);
        ImageIO.write(image, "png", file);
        images.add(file);
        return 0;
    }

    /** Arguments: port (0 for any) and the folder for the PNG files; runs until stopped. */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 1 ? args[1] : ".");
        int port = new ReceiptPrinter(dir).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("receipt printer on 127.0.0.1:" + port + ", images in " + dir.getAbsolutePath());
        Thread.currentThread().join();
    }
}

/*
 * Runs one command exchange with the POS. The first packet is parsed and offered to protocol
 * handlers, then a loop keeps receiving follow-up packets on the channel and gives each to the
 * first handler that accepts its command. Handler result code 1 ends processing with a value to
 * return, and code 2 sets the packet passed to the next receive. However process exits, resource
 * handlers are released and the channel and device are closed.
 */
package app.proxy;

import app.handler.CommandHandler;
import app.handler.HandleResult;
import app.handler.ProtocolHandler;
import app.handler.ResourceHandler;
import app.logging.Logger;
import app.payload.AnnotatedFieldUtils;
import app.payload.StringUtils;
import app.pos.transport.Checksum;
import app.pos.transport.PosLogger;

import java.util.List;

public class PosCommandProcessor {
    private ByteChannel channel;
    private PosDevice device;
    private List handlers;

    public PosCommandProcessor(ByteChannel channel, PosDevice device, List handlers) {
        this.channel = channel;
        this.device = device;
        this.handlers = handlers;
    }

    /**
     * Channel calls report failure as a negative number; zero and positive values count as
     * success.
     */
    public static boolean isError(int result) {
        return result < 0;
    }

    /**
     * Field order is version, the fixed "1.54" marker, request, then response. The response is
     * right-padded with spaces to 32 characters, so a 10-character response gets 22 spaces, while
     * longer ones are kept whole.
     */
    public static String buildPacket(String version, String req, String response, String br) {
        StringBuilder sb = new StringBuilder(version);
        sb.append("");
        sb.append("1.54");
        sb.append("");
        sb.append(req);
        sb.append("");
        sb.append(response);

        if (response.length() < 32) {
            for (int i = 0; i < (32 - response.length()); i++) {
                sb.append(" ");
            }
        }

        if (version.equals("") || version.equals("")
                || version.equals("")) {
            sb.append("");
        } else if (version.equals("")) {
            sb.append("");
            sb.append(br);
            sb.append("");
        }

        // The checksum covers everything appended so far; the prefix inserted at position 0
        // afterwards is outside it.
        sb.append(Checksum.compute(sb.toString()));

        return sb.insert(0, "").toString();
    }

    /**
     * Takes the first segment of the packet and reads the command from its field 1. Depending on
     * the command, fields 3 and 4 become the URL and port, field 3 the host message, or fields 3
     * and 4 the expected length and timeout. Unused fields keep their defaults, including a 5000
     * timeout.
     */
    public static CommandRequest parseRequest(String packet) {
        String message = AnnotatedFieldUtils.extractSegment(packet, "", 0, 1);
        String cmd = AnnotatedFieldUtils.extractSegment(message, "", 1, 1);

        String hostMessage = "";
        int expectLen = 0;
        int timeout = 5000;
        String url = "";
        int urlPort = 0;
        if (cmd.equals("")) {
            url = AnnotatedFieldUtils.extractSegment(message, "", 3, 1);
            urlPort = StringUtils.parseIntOrZero(AnnotatedFieldUtils.extractSegment(message, "", 4, 1));
        } else if (cmd.equals("")) {
            hostMessage = AnnotatedFieldUtils.extractSegment(message, "", 3, 1);
            expectLen = 0;
            timeout = 5000;
        } else if (cmd.equals("")) {
            expectLen = StringUtils.parseIntOrZero(AnnotatedFieldUtils.extractSegment(message, "", 3, 1));
            timeout = StringUtils.parseIntOrZero(AnnotatedFieldUtils.extractSegment(message, "", 4, 1));
        }
        return new CommandRequest(cmd, hostMessage, expectLen, timeout, url, urlPort);
    }

    public ByteChannel getChannel() {
        return channel;
    }

    /**
     * The first packet's fields are read at other positions than in parseRequest: command at 0,
     * URL at 2, port at 3 and timeout at 4, with no host message or expected length.
     */
    public String process(String packet) {

        try {
            CommandRequest request = null;
            try {
                String message = AnnotatedFieldUtils.extractSegment(packet, "", 0, 1);
                String cmd = AnnotatedFieldUtils.extractSegment(message, "", 0, 1);
                String url = AnnotatedFieldUtils.extractSegment(message, "", 2, 1);
                int urlPort = StringUtils.parseIntOrZero(AnnotatedFieldUtils.extractSegment(message, "", 3, 1));
                int timeout = StringUtils.parseIntOrZero(AnnotatedFieldUtils.extractSegment(message, "", 4, 1));
                request = new CommandRequest(cmd, "", 0, timeout, url, urlPort);

            } catch (Exception e) {
                e.printStackTrace();
                PosLogger.logException(e);
            }

            // A negative availability code ends the call before any handler runs; the finally
            // block still closes everything.
            int result = channel.available();
            if (result < 0) {
                Logger.getInstance().info("OPEN USB CONNECTION ERROR");
                return "POS_CONNECT_ERROR";
            }

            HandleResult handleResult = null;
            String pendingPacket = "", retPacket;
            // Every matching protocol handler is called in list order. Code 1 returns at once, and
            // code 2 stores a packet, so a later handler's code 2 overwrites an earlier one.
            for (CommandHandler handler : (List<CommandHandler>) this.handlers) {
                if (!handler.canHandle(request.cmd)
                        || !(handler instanceof ProtocolHandler)) {
                    continue;
                }
                handleResult = ((ProtocolHandler) handler).handleRequest(packet, request, channel, device);
                if (handleResult.code == 1) {
                    return handleResult.value;
                } else if (handleResult.code == 2) {
                    pendingPacket = handleResult.value;
                }
            }

            // The loop exits only through a handler returning code 1, a negative receive result or
            // an exception. Each round passes the pending packet to receive and parses the reply
            // collected in the buffer.
            while (true) {
                StringBuffer packetBuffer = new StringBuffer();
                if (isError(channel.receive(pendingPacket, packetBuffer))) {
                    return "POS_CONNECT_ERROR";
                }
                retPacket = packetBuffer.toString();

                request = parseRequest(retPacket);
                packet = packetBuffer.toString();

                // Only the first handler that accepts the command gets the packet.
                for (CommandHandler handler : (List<CommandHandler>) this.handlers) {
                    if (!handler.canHandle(request.cmd)) {
                        continue;
                    }
                    handleResult = handler.handle(packet, request, channel, device);
                    if (handleResult.code == 1) {
                        return handleResult.value;
                    } else if (handleResult.code == 2) {
                        // Any code other than 1 or 2 leaves the previous pending packet in place
                        // for the next receive.
                        pendingPacket = handleResult.value;
                    }
                    break;
                }
            }
        } finally {
            // Runs on every exit, returns included; handlers holding resources are released before
            // the channel closes and the device disconnects.
            for (CommandHandler handler : (List<CommandHandler>) this.handlers) {
                if (handler instanceof ResourceHandler) {
                    ((ResourceHandler) handler).release();
                }
            }
            channel.close();
            device.disconnect();
        }

    }

    /**
     * Mutable holder for one parsed request; toString lays the fields out one per line for
     * logging.
     */
    public static class CommandRequest {
        public String cmd;
        public String hostMessage;
        public int expectLen;
        public int timeout;
        public String url;
        public int urlPort;

        public CommandRequest(String cmd, String hostMessage, int expectLen, int timeout, String url, int urlPort) {
            super();
            this.cmd = cmd;
            this.hostMessage = hostMessage;
            this.expectLen = expectLen;
            this.timeout = timeout;
            this.url = url;
            this.urlPort = urlPort;
        }

        @Override
        public String toString() {
            return String.format("%n cmd:%s %n hostMessage:%s %n expectLen:%d %n timeout:%d %n url:%s %n urlPort:%d",
                    cmd, hostMessage, expectLen, timeout, url, urlPort);
        }
    }
}

package app.pos.transport;

import app.payload.ProtocolType;
import app.payload.StringUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import app.logging.Logger;
import okhttp3.Response;
import transport.Connection;
import transport.HttpSender;

class PosLinkTransport extends Connection2 {
    private Connection connection = null;
    private HttpSender httpClient = null;

    public PosLinkTransport(Connection connection) {

        this.connection = connection;
    }

    private boolean isCancelled(boolean hardTimeout) {
        if (hardTimeout) {
            return checkHardDeadline();
        }
        return checkDeadline();
    }

    private int receiveResponse(int ticks, boolean hardTimeout) throws IOException {
        int retries = 6;
        byte[] buf = new byte[1024];
        StringBuilder sb = new StringBuilder();

        while (retries-- > 0) {
            getElapsedTicks();

            while (true) {
                if (isCancelled(hardTimeout)) {
                    Logger.getInstance().error(result.message);
                    return -1;
                }
                if (1 == state) {
                    StringBuffer sbuf = new StringBuffer();
                    appendChecksum(sbuf);
                    connection.write(sbuf.toString());
                    state = 2;
                }

                try {
                    if (!connection.isAvailable()) {
                        Thread.sleep(200);
                        continue;
                    }
                } catch (Exception ex) {
                    PosLogger.logException(ex);
                    continue;
                }
                break;
            }

            try {
                while (true) {
                    if (isCancelled(hardTimeout)) {
                        throw new SocketTimeoutException();
                    }

                    int nread = connection.read(buf, 0, buf.length);
                    if (nread > 0) {
                        sb.append(new String(buf, 0, nread, "iso-8859-1"));
                    }
                    Thread.sleep(40);

                    if (!connection.isAvailable() && isResponseComplete(sb)) {
                        break;
                    }
                }
            } catch (Exception ex) {
                PosLogger.logException(ex);
                return -1;
            }

            Logger.getInstance().info(PosLogger.formatMessage(sb.toString(), 1));

            if (sb.length() <= 0) {
                result.message = "BAD REQEUST";
                Logger.getInstance().error(result.message);
                return -3;
            }

            int index = sb.indexOf(" ");
            if (index <= 0) {
                result.message = "BAD REQEUST";
                Logger.getInstance().error(result.message);
                return -3;
            }
            String status_code = sb.substring(index + 1, index + 4);
            if (!status_code.equals("200")) {
                result.message = "POSLINK TRANSACTION ERROR: EXCEPTIONAL HTTP STATUS CODE";
                Logger.getInstance().error(result.message);
                return -3;
            }

            index =sb.lastIndexOf("\r\n\r\n");
            sb = new StringBuilder(sb.substring(index+4));
            String message =sb.substring(3, sb.length() - 2);
            String[] parts = message.split("\u001c");
            String msgType = parts[0];
            if ("A35".equals(msgType)) {
                retryCount = Integer.parseInt(parts[4]);
                finished = true;
                lastMessage = "";
                sb.setLength(0);
                if (listener != null) {
                    listener.onProgress(retryCount);
                }
            } else {
                lastMessage = message;
                addMessage(sb.toString());
                return 0;
            }
        }
        return -3;
    }


    private int sendPacket(String request, int ticks) throws IOException {
        if (checkDeadline()) {
            Logger.getInstance().error(result.message);
            return -1;
        }
        connection.write(request);
        return 0;
    }

    private String buildPacket(int index, InputStream inputStream, String[] args, String hasNext) throws IOException {
        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            return PacketFormatter.uploadResourceFile(args[2], String.valueOf(index * fileChunkSize), hasNext, PacketFormatter.readPaddedString(inputStream, fileChunkSize));
        }
        return PacketFormatter.buildFileHeader(index, PacketFormatter.readPaddedString(inputStream, StringUtils.parseIntOrZero(args[3])), hasNext, args[2]);
    }

    private static boolean isResponseComplete(StringBuilder stringBuilder) {
        try {
            String body = stringBuilder.substring(stringBuilder.indexOf("\r\n\r\n"));
            String exceptSlash = body.substring(0, body.length() - 1);
            return exceptSlash.contains("\u0002") && exceptSlash.lastIndexOf("\u0003") == exceptSlash.length() - 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void open() throws IOException {
        if (connection != null) {
            connection.close();
        }
    }
    
    @Override
    public Result execute() {
        prepare();

        File targetFile = null;
        InputStream inputStream = null;

        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            if (httpClient != null) {
                if (httpClient.setTimeout(timeoutTicks) < 0) {
                    result.message = "CONNECT ERROR";
                    Logger.getInstance().error(result.message);
                    return result;
                }
            }
        }
        try {
            int idx = 0;
            while (idx < items.size()) {
                finished = false;
                lastMessage = "";
                setTicks(0);
                String message = (String) items.get(idx);
                String[] parts = message.split(",");
                String msgType = parts[0];
                String hasNext;
                if ("A18".equals(msgType)) {
                    if (parts.length < 3) {
                        result.message = "PACK ERROR ";
                        Logger.getInstance().info(result.message);
                        return result;
                    }
                    if (targetFile == null) {
                        targetFile = new File(parts[1]);
                    }
                    if (inputStream == null) {
                        inputStream = new FileInputStream(targetFile);
                    }
                    hasNext = "";
                    hasNext += idx == items.size() - 1 ? "0" : "1";
                    message = buildPacket(idx, inputStream, parts, hasNext);
                    if (message == null) {
                        result.message = "PACK ERROR ";
                        Logger.getInstance().info(result.message);
                        return result;
                    }
                }

                if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ && httpClient != null) {
                    Response response = null;
                    if (idx == items.size() - 1) {
                        response = httpClient.sendWithTimeout(message, timeoutHint);
                    } else {
                        response = httpClient.send(message);
                    }
                    if (response == null) {
                        result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        Logger.getInstance().error(result.message);
                        return result;
                    }
                    if (response.code() != 200) {
                        result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR:" + response.code();
                        Logger.getInstance().error(result.message);
                        return result;
                    }
                    String content = response.body().string();
                    Logger.getInstance().info(PosLogger.formatMessage(content, 1));
                    lastMessage = content;
                } else {
                    int openResult = connection.open();
                    if (openResult < 0) {
                        if (openResult == -1) {
                            result.message = "CONNECT ERROR";
                        } else if (openResult == -3) {
                            result.message = "POSLINK COMMSETTING ERROR: DEST IP INVALID";
                        } else {
                            result.message = "CONNECT ERROR";
                        }
                        Logger.getInstance().error(result.message);
                        return result;
                    }

                    if (checkDeadline()) {
                        Logger.getInstance().error(result.message);
                        return result;
                    }

                    int sendResult = sendPacket(message, timeoutTicks);
                    if (sendResult < 0) {
                        Logger.getInstance().error(result.message + sendResult);
                        return result;
                    }
                    if (checkDeadline()) {
                        Logger.getInstance().error(result.message);
                        return result;
                    }

                    int recvResult = receiveResponse(timeoutTicks, (idx == items.size() - 1));
                    if (recvResult < 0) {
                        if (recvResult == -2) {
                            result.message = "SESSION END";
                        } else if (recvResult == -3) {
                            result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        } else if (recvResult == -4) {
                            result.message = "SOCKET RECV EOT ERROR";
                        } else if (recvResult == -1) {
                            result.message = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                        } else {
                            result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }
                        Logger.getInstance().error(result.message + recvResult);
                        return result;
                    }
                    if (lastMessage.length() < 15) {
                        if (result.status != Result.Status.TimeOut) {
                            result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }
                        Logger.getInstance().error(result.message);
                        return result;
                    }
                    // Close the connection before pausing ahead of the next packet
                    connection.close();
                    Thread.sleep(50);
                    
                }
                if (isValid(lastMessage)) {
                    break;
                }
                idx += 1;
                state = 0;
            }
            result.status = Result.Status.OK;
            result.message = "SUCC";
        } catch (Exception ex) {
            PosLogger.logException(ex);
            result.message = "PACK ERROR ";
            Logger.getInstance().info(result.message);
            return result;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    PosLogger.logException(ex);
                }
            }
        }
        return result;
    }

    public PosLinkTransport(HttpSender httpClient) {
        this.httpClient = httpClient;
    }
}

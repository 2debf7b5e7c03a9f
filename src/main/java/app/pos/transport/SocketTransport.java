package app.pos.transport;

import app.payload.ProtocolType;
import app.payload.StringUtils;
import transport.Connection;
import app.util.ByteUtil;
import app.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

class SocketTransport extends Connection2 {
    private Connection connection;

    public SocketTransport(Connection connection) {
        this.connection = connection;
    }

    private boolean isCompleteFrame(List list) {
        boolean b = false;
        try {
            if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                b = this.isPjFrameComplete(list);
            } else {
                b = this.isOldFrameComplete(list);
            }
        } catch (Exception e) {
            b = false;
            e.printStackTrace();
        }
        return b;
    }

    private boolean isFinished(boolean hardTimeout) {
        boolean b;
        if (hardTimeout) {
            b = this.checkHardDeadline();
        } else {
            b = this.checkDeadline();
        }

        return b;

    }

    private boolean isOldFrameComplete(List<Byte> list) {
        boolean b = false;
        try {
            if (list.contains((byte) 0x04) && list.size() == 1) {
                b = true;
            } else {
                // the last byte is the LRC, so STX/ETX are checked without it
                List<Byte> frame = list.subList(0, list.size() - 1);
                if (frame.contains((byte) 0x02) && frame.lastIndexOf(Byte.valueOf((byte) 0x03)) == frame.size() - 1) {
                    b = true;
                }
            }
        } catch (Exception e) {
            b = false;
            e.printStackTrace();
        }
        return b;
    }

    private boolean isPjFrameComplete(List<Byte> list) {
        boolean b = false;
        try {
            if (list.size() == 0) {
                return b;
            }
            byte[] raw = ByteUtil.toByteArray(list);
            String asString = new String(raw, "iso-8859-1");
            if (list.contains((byte) 0x04) && list.size() == 16) {
                b = true;
            } else {
                int pjIndex = asString.indexOf("PJ");
                if (asString.startsWith("PJ") && asString.length() > 15) {
                    String headLength = asString.substring(pjIndex + 2, pjIndex + 5);
                    String bodyLength = asString.substring(pjIndex + 5, pjIndex + 11);
                    int length = Integer.parseInt(headLength) + Integer.parseInt(bodyLength);
                    if (list.size() == length) {
                        b = true;
                    }
                }
            }

        } catch (Exception e) {
            b = false;
            e.printStackTrace();
        }

        return b;
    }

    private boolean checkConnection() {
        int ret = this.connection.open();
        if (ret < 0) {
            switch (ret) {
                case -1:
                    this.result.message = "CONNECT ERROR";
                    break;
                case -3:
                    this.result.message = "POSLINK COMMSETTING ERROR: DEST IP INVALID";
                    break;
                default:
                    this.result.message = "CONNECT ERROR";
            }

            Logger.getInstance().logError(this.result.message);
            return false;
        } else {
            return true;
        }
    }

    private Integer awaitPjAck() {
        byte[] ack = new byte[16];

        int entryTick = this.getElapsedTicks();

        while (this.getElapsedTicks() - entryTick < 90) {
            if (this.checkDeadline()) {
                Logger.getInstance().logError(this.result.message);
                return -1;
            }

            if (this.connection.isAvailable()) {
                this.connection.read(ack, 0, 16);
                break;
            }
        }
        return ack[15] == 6 ? 0 : null;
    }


    private Integer awaitAck() throws UnsupportedEncodingException {
        byte[] ack = new byte[2];
        boolean available = false;
        ack[0] = 0;

        int entryTick = this.getElapsedTicks();

        while (this.getElapsedTicks() - entryTick < 90) {
            if (this.checkDeadline()) {
                Logger.getInstance().logError(this.result.message);
                return -1;
            }

            if (this.connection.isAvailable()) {
                this.connection.read(ack, 0, 1);
                available = true;
                break;
            }
        }
        Logger.getInstance().logInfo(PosLogger.formatMessage(available ? new String(ack, 0, 1, "iso-8859-1") : "", 1));
        return ack[0] == 6 ? 0 : null;
    }


    private int receiveResponse(int timeoutTicks, boolean hardTimeout) throws IOException {
        Byte stx = (byte) 0x02;
        char gs = '\u001c';
        String strGs = "" + gs;
        boolean responseAcknowledged = false;

        for (int attempt = 0; attempt < 6; ++attempt) {
            while (!this.isFinished(hardTimeout)) {
                if (this.isFinished(hardTimeout)) {
                    if (responseAcknowledged) {
                        return 0;
                    } else {
                        Logger.getInstance().logError(this.result.message);
                        return -1;
                    }
                }

                if (1 == this.state) {
                    StringBuffer checksumRequest = new StringBuffer();
                    this.appendChecksum(checksumRequest);
                    this.connection.write(checksumRequest.toString());
                    this.state = 2;
                }

                try {
                    if (this.connection.isAvailable()) {
                        break;
                    }

                    Thread.sleep(200L);
                } catch (Exception e) {
                    PosLogger.logException(e);
                }
            }

            if (attempt == 5) {
                Logger.getInstance().logError("TIME OUT");
                return -1;
            }

            StringBuilder responseStringBuilder = new StringBuilder();

            while (true) {
                if (!this.isFinished(hardTimeout)) {
                    List<Byte> responseBytes = new ArrayList(4096);

                    this.readInto(responseBytes, hardTimeout);
                    if (responseBytes.size() == 0) {
                        this.connection.reset();
                        this.connection.write(String.valueOf('\u0015'));
                        this.lastMessage = "";
                        return -3;
                    }

                    if (responseBytes.get(0).byteValue() == 4 || (responseBytes.size() > 15 && responseBytes.get(15).byteValue() == 4)) {
                        Logger.getInstance().logInfo(PosLogger.formatBytes(ByteUtil.toByteArray(responseBytes), 0, responseBytes.size(), 1));

                        return responseAcknowledged ? 0 : -2;
                    }

                    Byte[] searchArray = responseBytes.subList(0, responseBytes.size() - 1).toArray(new Byte[responseBytes.size() - 1]);
                    if (ByteUtil.countOf(searchArray, stx) >= 2) {
                        responseBytes = responseBytes.subList(0, responseBytes.lastIndexOf(stx));
                    }

                    byte[] responseArray = ByteUtil.toByteArray(responseBytes);
                    String responseString = new String(responseArray, "iso-8859-1");
                    Logger.getInstance().logInfo(PosLogger.formatMessage(responseString, 1));

                    if (!Checksum.verifyLrc(responseBytes) && this.protocolType == ProtocolType.PROTOCOL_TYPE_OLD) {
                        this.connection.reset();
                        this.connection.write(String.valueOf('\u0015'));
                        this.result.message = "POSLINK TRANSACTION ERROR: LRC ERROR";
                        Logger.getInstance().logError("ProcessTransResult Msg: " + this.result.message);
                        Logger.getInstance().logError("check lrc error,socket send NAK");
                        break;
                    }

                    String strTransitionId;
                    boolean isProgressMessage;
                    if (responseString.length() > 5) {
                        strTransitionId = responseString.substring(3, 6);
                        isProgressMessage = strTransitionId.contentEquals("A35");

                        if (isProgressMessage) {
                            String responseBody = responseString.substring(3, responseString.length() - 2);
                            String[] bodyParts = responseBody.split(strGs);
                            if (!bodyParts[4].isEmpty()) {
                                this.retryCount = Integer.parseInt(bodyParts[4]);
                                this.finished = true;
                                if (this.listener != null) {
                                    this.listener.onProgress(this.retryCount);
                                }

                                // a progress frame does not use up an attempt
                                --attempt;
                                responseAcknowledged = false;
                                break;
                            }
                        }
                    }

                    strTransitionId = responseString.substring(1, 2);
                    this.addMessage(responseString);
                    if (responseString.startsWith("\u0002")) {
                        responseString = responseString.substring(3);
                        if (responseString.charAt(responseString.length() - 2) == '\u0003') {
                            responseString = responseString.substring(0, responseString.length() - 2);
                        }

                        responseStringBuilder.append(responseString);
                    } else {
                        responseStringBuilder.append(responseString);
                    }

                    if (this.protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                        this.sendRaw("PJ015000001" + responseString.substring(11, 14) + "0\u0006");

                        responseString = responseString.substring(15);
                        this.lastMessage = this.lastMessage + responseString;
                        return 0;
                    }

                    if (!"0".equals(strTransitionId)) {
                        this.connection.write(String.valueOf('\u0006'));
                        responseAcknowledged = true;
                        continue;
                    }

                    this.sendRaw(String.valueOf('\u0006'));
                    responseAcknowledged = true;
                }

                String message = responseStringBuilder.toString();
                if (!message.startsWith("\u0002")) {
                    if (!message.isEmpty() && message.charAt(message.length() - 2) == '\u0003') {
                        this.lastMessage = this.lastMessage + message.substring(0, message.length() - 2);
                        this.sendRaw(String.valueOf('\u0006'));
                        Logger.getInstance().logInfo(PosLogger.formatMessage(String.valueOf('\u0006'), 0));

                        return 0;
                    }

                    this.lastMessage = this.lastMessage + message;
                    return 0;
                }

                message = message.substring(3);
                this.lastMessage = message;
                if (this.lastMessage.charAt(this.lastMessage.length() - 2) == '\u0003') {
                    this.lastMessage = this.lastMessage.substring(0, this.lastMessage.length() - 2);
                    this.sendRaw(String.valueOf('\u0006'));
                    return 0;
                }
                break;
            }
        }

        this.lastMessage = "";
        return -3;
    }

    private int sendData(String data) throws IOException {
        if (this.checkDeadline()) {
            Logger.getInstance().logError(this.result.message);
            return -1;
        }

        this.connection.write(data);

        Integer ret;
        if (this.protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            ret = this.awaitPjAck();
        } else {
            ret = this.awaitAck();
        }

        if (ret != null) {
            return ret;
        } else {
            this.result.message = "POSLINK TRANSACTION ERROR: SEND DATA RECV ACK ERROR";
            return -1;
        }
    }

    private Result transmitPacks() {
        File source = null;
        InputStream is = null;

        try {
            for (int i = 0; i < this.items.size(); ++i) {
                String packet = (String) this.items.get(i);
                String[] parts = packet.split(",");
                boolean isFileFrame = "A18".equals(parts[0]);

                if (isFileFrame) {
                    if (parts.length < 4) {
                        this.result.message = "PACK ERROR ";
                        Logger.getInstance().logInfo(this.result.message);
                        return this.result;
                    }

                    if (source == null) {
                        source = new File(parts[1]);
                    }

                    if (is == null) {
                        is = new FileInputStream(source);
                    }

                    int length = StringUtils.parseIntOrZero(parts[3]);
                    String chunk = PacketFormatter.readPaddedString(is, length);
                    String flag = "";
                    if (i == this.items.size() - 1) {
                        flag = flag + "0";
                    } else {
                        flag = flag + "1";
                    }

                    packet = PacketFormatter.buildFileHeader(i, chunk, flag, parts[2]);
                }

                this.finished = false;
                this.lastMessage = "";
                this.setTicks(0);

                if (!this.checkConnection()) {
                    return this.result;
                }

                if (this.checkDeadline()) {
                    Logger.getInstance().logError(this.result.message);
                    return this.result;
                }

                int sendResult = this.sendData(packet);
                if (sendResult < 0) {
                    Logger.getInstance().logError(this.result.message + sendResult);
                    return this.result;
                }

                if (this.checkDeadline()) {
                    Logger.getInstance().logError(this.result.message);
                    return this.result;
                }

                boolean isLastPacket = i == this.items.size() - 1;
                int recvResult = this.receiveResponse(this.timeoutTicks, isLastPacket);
                if (recvResult < 0) {
                    if (recvResult == -2) {
                        this.result.message = "POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE";
                    } else if (recvResult == -3) {
                        this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    } else if (recvResult == -4) {
                        this.result.message = "SOCKET RECV EOT ERROR";
                    } else if (recvResult == -1) {
                        this.result.message = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                    } else {
                        this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    }

                    Logger.getInstance().logError(this.result.message + recvResult);
                    return this.result;
                }

                if (this.lastMessage.length() < 15) {
                    if (this.result.status != Result.Status.TimeOut) {
                        this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                    }

                    Logger.getInstance().logError(this.result.message);
                    return this.result;
                }

                try {
                    Thread.sleep(50L);
                    this.connection.close();
                } catch (IOException e) {
                    Logger.getInstance().logException(e);
                }

                if (this.isValid(this.lastMessage)) {
                    break;
                }

                this.state = 0;
            }
        } catch (Exception ex) {
            PosLogger.logException(ex);
            this.result.message = "PACK ERROR ";
            Logger.getInstance().logInfo(this.result.message);
            return this.result;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    PosLogger.logException(e);
                }
            }
        }

        this.result.status = Result.Status.OK;
        this.result.message = "SUCC";
        return this.result;
    }

    private void readInto(List responseBytes, boolean hardTimeout) {
        byte[] bytes = new byte[4096];

        try {
            while (!this.isFinished(hardTimeout)) {
                int len = this.connection.read(bytes, 0, bytes.length);
                if (len > 0) {
                    ByteUtil.appendBytes(responseBytes, bytes, 0, len);
                }

                Thread.sleep(20L);
                if (!this.connection.isAvailable() && this.isCompleteFrame(responseBytes)) {
                    return;
                }
            }

            throw new SocketTimeoutException();
        } catch (Exception e) {
            PosLogger.logException(e);
        }

    }

    @Override
    public void open() throws IOException {
        this.connection.close();
    }

    @Override
    public Result execute() throws IOException, InterruptedException {
        prepare();

        boolean flag = false;
        String firstPacket = (String) this.items.get(0);
        String px = firstPacket.substring(1, 2);
        String[] tokens = firstPacket.split(",");
        if (("1".equals(px) || "0".equals(px)) && !"A18".equals(tokens[0])) {
            flag = true;
        }

        if (this.protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            return this.transmitPjFrames();
        } else if (flag) {
            return this.transmitOldFrames();
        } else {
            return this.transmitPacks();
        }
    }

    private Result transmitOldFrames() throws IOException, InterruptedException {
        if (this.checkConnection()) {
            int i = 0;

            while (i < this.items.size()) {
                this.finished = false;
                this.lastMessage = "";
                this.setTicks(0);

                String msg = (String) this.items.get(i);
                String px = msg.substring(1, 2);
                boolean flag = "0".equals(px);
                if (this.checkDeadline()) {
                    Logger.getInstance().logError(this.result.message);
                    return this.result;
                }

                int ret = this.sendData((String) this.items.get(i));
                if (ret < 0) {
                    Logger.getInstance().logError(this.result.message + ret);
                    return this.result;
                }

                if (this.checkDeadline()) {
                    Logger.getInstance().logError(this.result.message);
                    return this.result;
                }

                if (flag) {
                    boolean isLastPacket = i == this.items.size() - 1;
                    ret = this.receiveResponse(this.timeoutTicks, isLastPacket);
                    if (ret < 0) {
                        if (ret == -2) {
                            this.result.message = "POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE";
                        } else if (ret == -3) {
                            this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        } else if (ret == -4) {
                            this.result.message = "SOCKET RECV EOT ERROR";
                        } else if (ret == -1) {
                            this.result.message = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                        } else {
                            this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }

                        Logger.getInstance().logError(this.result.message + ret);
                        return this.result;
                    }

                    if (this.lastMessage.length() < 15) {
                        if (this.result.status != Result.Status.TimeOut) {
                            this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }

                        Logger.getInstance().logError(this.result.message);
                        return this.result;
                    }

                    if (this.isValid(this.lastMessage)) {
                        break;
                    }
                }

                ++i;
                this.state = 0;
            }

            try {
                Thread.sleep(50L);
                this.connection.close();
            } catch (IOException e) {
                Logger.getInstance().logException(e);
            }

            this.result.status = Result.Status.OK;
            this.result.message = "SUCC";
            return this.result;
        } else {
            return this.result;
        }
    }

    private Result transmitPjFrames() throws InterruptedException {
        if (this.checkConnection()) {
            InputStream is = null;

            try {
                File source = null;

                for (int i = 0; i < this.items.size(); ++i) {
                    String[] args = ((String) this.items.get(i)).split(",");
                    if (args.length < 3) {
                        this.result.message = "PACK ERROR ";
                        Logger.getInstance().logInfo(this.result.message);
                        return this.result;
                    }

                    if (source == null) {
                        source = new File(args[1]);
                    }

                    if (is == null) {
                        is = new FileInputStream(source);
                    }

                    String chunk = PacketFormatter.readPaddedString(is, this.fileChunkSize);
                    String flag = "";
                    if (i == this.items.size() - 1) {
                        flag = flag + "0";
                    } else {
                        flag = flag + "1";
                    }

                    String offset = String.valueOf(this.fileChunkSize * i);
                    String rawData = PacketFormatter.uploadResourceFile(args[2], offset, flag, chunk);
                    if (StringUtils.isNullOrEmpty(rawData)) {
                        this.result.message = "PACK ERROR ";
                        Logger.getInstance().logError(this.result.message);
                        return this.result;
                    }

                    String packet = PacketFormatter.buildPacket(rawData, i, flag, false);
                    this.finished = false;
                    this.lastMessage = "";
                    this.setTicks(0);
                    if (this.checkDeadline()) {
                        Logger.getInstance().logError(this.result.message);
                        return this.result;
                    }

                    int ret = this.sendData(packet);
                    if (ret < 0) {
                        Logger.getInstance().logError(this.result.message + ret);
                        return this.result;
                    }

                    if (this.checkDeadline()) {
                        Logger.getInstance().logError(this.result.message);
                        return this.result;
                    }

                    boolean isLastPacket = i == this.items.size() - 1;
                    ret = this.receiveResponse(this.timeoutTicks, isLastPacket);
                    if (ret < 0) {
                        if (ret == -2) {
                            this.result.message = "POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE";
                        } else if (ret == -3) {
                            this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        } else if (ret == -4) {
                            this.result.message = "SOCKET RECV EOT ERROR";
                        } else if (ret == -1) {
                            this.result.message = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
                        } else {
                            this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }

                        Logger.getInstance().logError(this.result.message + ret);
                        return this.result;
                    }

                    if (this.lastMessage.length() < 15) {
                        if (this.result.status != Result.Status.TimeOut) {
                            this.result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
                        }

                        Logger.getInstance().logError(this.result.message);
                        return this.result;
                    }

                    this.state = 0;
                }
            } catch (Exception e) {
                PosLogger.logException(e);
                this.result.message = "READ ERROR";
                Logger.getInstance().logError(this.result.message);
                return this.result;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        PosLogger.logException(e);
                    }
                }

            }

            try {
                Thread.sleep(50L);
                this.connection.close();
            } catch (IOException e) {
                Logger.getInstance().logException(e);
            }

            this.result.status = Result.Status.OK;
            this.result.message = "SUCC";
            return this.result;
        } else {
            return this.result;
        }
    }

    private void sendRaw(String s) {
        try {
            this.connection.write(s);
        } catch (Exception e) {
            // write failures are ignored here
        }

    }
}

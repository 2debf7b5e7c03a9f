package app.pos.transport;

import com.google.gson.Gson;
import upload.UploadRequest;
import app.payload.FieldSerializer;
import app.payload.ParsedMessage;
import app.payload.StringUtils;
import app.logging.Logger;
import support.RequestValidator;
import serial.adapters.StringAdapters;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class PacketFormatter {
    private static int fileChunkSize = 3000;
    private static String protocolVersion = "015";

    private static String joinHeaderFields(ManageRequest request) {
        String text = "";
        text = text + request.merchantCode;
        text = text + '\u001f';
        text = text + request.terminalCode;
        text = text + '\u001f';
        text = text + request.batchNo;
        text = text + '\u001f';
        text = text + request.transDate;
        text = text + '\u001f';
        text = text + request.transTime;
        text = text + '\u001f';
        text = text + request.operatorNo;
        text = text + '\u001f';
        text = text + request.traceNo;
        text = text + '\u001f';
        return text + request.reserved2;
    }

    public static int buildPackets(ManageRequest request, ArrayList packets) {
        ArrayList bodies = new ArrayList();
        int result = validateAndAddPackets(bodies, request);
        if (result < 0) {
            return result;
        } else {
            if (!"A18".equals(transTypeName(request.transType))) {
                for (int i = 0; i < bodies.size(); ++i) {
                    String body = (String) bodies.get(i) + '\u0003';
                    char checksum = Checksum.compute(body);
                    packets.add('\u0002' + body + checksum);
                }
            } else {
                packets.addAll(bodies);
            }
            return 0;
        }
    }

    public static int buildDataPackets(ManageRequest request, List packets, ParsedMessage message) {
        ArrayList chunks = new ArrayList();

        int result = addFileChunks(chunks, request, message);
        if (result < 0) {
            return result;
        } else {
            packets.addAll(chunks);
            return 0;
        }
    }

    private static int validateAndAddPackets(ArrayList packets, ManageRequest request) {
        if (AbstractPosLink.getCommAddress().compareTo("HTTP") == 0) {
            fileChunkSize = 1000;
        } else if (AbstractPosLink.getCommAddress().compareTo("BLUETOOTH") == 0) {
            fileChunkSize = 3000;
        } else if (AbstractPosLink.getCommAddress().compareTo("SSL") == 0) {
            fileChunkSize = 3000;
        } else if (AbstractPosLink.getCommAddress().compareTo("HTTPS") == 0) {
            fileChunkSize = 2000;
        } else if (AbstractPosLink.getCommAddress().compareTo("TCP") == 0) {
            fileChunkSize = 3000;
        } else {
            fileChunkSize = 3000;
        }

        if (request == null) {
            Logger.getInstance().log("packManage,request is null");
            return -998;
        } else if (request.transType <= 0) {
            Logger.getInstance().log("packManage,trans type not set");
            return -1000;
        } else {
            String typeName;
            if ((typeName = transTypeName(request.transType)).length() == 0) {
                Logger.getInstance().log("packManage,trans type error");
                return -1004;
            } else {
                String prefix = typeName + '\u001c';
                prefix = prefix + "1.54";
                ArrayList requests;
                if ((requests = buildFileRequests(typeName, request)) == null) {
                    Logger.getInstance().log("path error");
                    return -995;
                } else if (requests.size() == 0) {
                    Logger.getInstance().log("read Data error");
                    return -996;
                } else {
                    for (int i = 0; i < requests.size(); ++i) {
                        if (!"A18".equals(typeName)) {
                            packets.add(prefix + (String) requests.get(i));
                        } else {
                            packets.add(requests.get(i));
                        }
                    }

                    return 0;
                }
            }
        }
    }

    private static int addFileChunks(ArrayList packets, ManageRequest request, ParsedMessage message) {
        int chunkSize = StringUtils.parseIntOrZero(message.lastSegment);
        chunkSize = chunkSize / 4 * 3;
        if (request == null) {
            Logger.getInstance().log("packManage,request is null");
            return -998;
        } else if (request.transType <= 0) {
            Logger.getInstance().log("packManage,trans type not set");
            return -1000;
        } else {
            String typeName;
            if ((typeName = transTypeName(request.transType)).length() == 0) {
                Logger.getInstance().log("packManage,trans type error");
                return -1004;
            } else {
                fileChunkSize = chunkSize;
                ArrayList requests;
                if ("A18".equals(typeName)) {
                    if ((requests = buildRequestList(typeName, request)) == null) {
                        Logger.getInstance().log("path error");
                        return -995;
                    } else if (requests.size() == 0) {
                        Logger.getInstance().log("read Data error");
                        return -996;
                    } else {
                        for (int i = 0; i < requests.size(); ++i) {
                            packets.add(requests.get(i));
                        }

                        return 0;
                    }
                } else {
                    Logger.getInstance().log("packManage,trans type not set");
                    return -1000;
                }
            }
        }
    }

    private static String transTypeName(int transType) {
        for (int i = 0; i < Checksum.MANAGE_COMMANDS.length; ++i) {
            if (Integer.toString(transType).compareTo(Checksum.MANAGE_COMMANDS[i][0]) == 0) {
                return Checksum.MANAGE_COMMANDS[i][1];
            }
        }

        return "";
    }

    public static String buildFileHeader(int chunkIndex, String chunk, String hasNext, String fileIndex) {
        String prefix = "A18";
        prefix = prefix + '\u001c';
        prefix = prefix + "1.54";
        String packet = "";
        packet = packet + '\u001c';
        packet = packet + chunkIndex * fileChunkSize;
        packet = packet + '\u001c';
        packet = packet + chunk;
        packet = packet + '\u001c';
        packet = packet + hasNext;
        packet = packet + '\u001c';
        packet = packet + fileIndex;
        packet = prefix + packet + '\u0003';
        char checksum = Checksum.compute(packet);
        return '\u0002' + packet + checksum;
    }

    // Always ends in a NullPointerException.
    private static String formatGoodsItem(ManageRequest.OrderInfo.GoodsItem item) {
        new StringBuilder().append("");
        throw null;
    }

    // Always ends in a NullPointerException.
    private static String formatDiscountItem(ManageRequest.OrderInfo.DiscountItem item) {
        new StringBuilder().append("");
        throw null;
    }

    // Always ends in a NullPointerException.
    private static String formatPaymentItem(ManageRequest.OrderInfo.PaymentItem item) {
        new StringBuilder().append("");
        throw null;
    }

    private static String edcTypeCode(ManageRequest request) {
        return request.codeIndex >= 0 && request.codeIndex < Checksum.EDC_TYPE_CODES.length ? Checksum.EDC_TYPE_CODES[request.codeIndex] : "";
    }

    public static String readPaddedString(InputStream stream, int length) throws IOException {
        byte[] buffer = new byte[length];
        Arrays.fill(buffer, 0, length, (byte) 0);
        int read = 0, n;
        while (read < length && (n = stream.read(buffer, read, length - read)) > 0) {
            read += n;
        }
        return ByteEncoder.encode(buffer, 0, read);
    }

    private static String replaceUnitSeparator(String text) {
        return text != null && !text.isEmpty() ? text.replace("[US]", String.valueOf('\u001f')) : "";
    }

    public static String buildPacket(String data, int sequence, String command, boolean framed) {
        StringBuilder packet = new StringBuilder();
        StringBuilder content = new StringBuilder();
        content.append("PJ");
        content.append(protocolVersion);
        content.append((new DecimalFormat("000000")).format(data.length()));
        content.append((new DecimalFormat("000")).format(sequence % 1000));
        content.append(command);
        content.append(data);
        if (framed) {
            char checksum = Checksum.compute(content.toString());
            packet.append('\u0002');
            packet.append(content);
            packet.append(checksum);
        } else {
            packet.append(content);
        }

        return packet.toString();
    }

    private static String buildBody(String type, ManageRequest request) {
        if ("A00".equals(type)) {
            return "";
        } else {
            String body;
            if ("A02".equals(type)) {
                body = "";
                body = body + '\u001c';
                body = body + edcTypeCode(request);
                body = body + '\u001c';
                body = body + request.orderNo;
                body = body + '\u001c';
                body = body + request.orderDate;
                body = body + '\u001c';
                body = body + request.orderAmount;
                body = body + '\u001c';
                body = body + request.orderCurrency;
                body = body + '\u001c';
                body = body + request.orderExtra;
                body = body + '\u001c';
                return body + buildExtensions(request);
            } else if ("A04".equals(type)) {
                body = "";
                body = body + '\u001c';
                body = body + edcTypeCode(request);
                body = body + '\u001c';
                body = body + request.orderNo;
                body = body + '\u001c';
                body = body + replaceUnitSeparator(request.orderDesc);
                body = body + '\u001c';
                body = body + request.orderDate;
                body = body + '\u001c';
                body = body + replaceUnitSeparator(request.orderRemark);
                body = body + '\u001c';
                body = body + request.orderAmount;
                body = body + '\u001c';
                body = body + replaceUnitSeparator(request.orderAddress);
                body = body + '\u001c';
                body = body + request.orderCurrency;
                body = body + '\u001c';
                body = body + replaceUnitSeparator(request.orderTime);
                body = body + '\u001c';
                body = body + request.orderExtra;
                body = body + '\u001c';
                body = body + replaceUnitSeparator(request.orderNote);
                body = body + '\u001c';
                if (!request.config.isEmpty()) {
                    body = body + buildExtensions(request);
                }

                return body;
            } else if ("A06".equals(type)) {
                body = "";
                body = body + '\u001c';
                body = body + request.cardNo;
                body = body + '\u001c';
                body = body + request.expireDate;
                body = body + '\u001c';
                body = body + request.pin;
                body = body + '\u001c';
                body = body + request.track2;
                body = body + '\u001c';
                body = body + request.amount;
                body = body + '\u001c';
                body = body + request.seqNo;
                body = body + '\u001c';
                return body + (StringUtils.isNullOrEmpty(request.extraData) ? "0" : request.extraData);
            } else if ("A08".equals(type)) {
                body = "";
                body = body + '\u001c';
                body = body + "0";
                body = body + '\u001c';
                return body + "90000";
            } else if ("A10".equals(type)) {
                body = "";
                body = body + '\u001c';
                body = body + request.opSid;
                body = body + '\u001c';
                body = body + request.cardNo;
                body = body + '\u001c';
                body = body + request.opDate;
                body = body + '\u001c';
                body = body + request.opType;
                body = body + '\u001c';
                body = body + request.opCode;
                body = body + '\u001c';
                body = body + request.opResult;
                body = body + '\u001c';
                body = body + request.opNo;
                body = body + '\u001c';
                body = body + request.opRemark;
                body = body + '\u001c';
                body = body + request.opSeq;
                body = body + '\u001c';
                return body + request.opSign;
            } else {
                if (!"A12".equals(type) && !"A16".equals(type)) {
                    if ("A18".equals(type)) {
                        body = "";
                        body = body + '\u001c';
                        return body + (StringUtils.isNullOrEmpty(request.filePath) ? request.defaultFilePath : request.filePath);
                    } else if ("A20".equals(type)) {
                        body = "";
                        body = body + '\u001c';
                        body = body + request.deviceId;
                        body = body + '\u001c';
                        body = body + request.appCode;
                        body = body + '\u001c';
                        body = body + edcTypeCode(request);
                        body = body + '\u001c';
                        body = body + request.seqNo;
                        body = body + '\u001c';
                        return body + (StringUtils.isNullOrEmpty(request.extraData) ? "0" : request.extraData);
                    } else {
                        String fields;
                        if ("A22".equals(type)) {
                            fields = "";
                            fields = fields + '\u001c';
                            return fields + request.opNo;
                        } else {
                            String name;
                            if ("A24".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.tradeType;
                                fields = fields + '\u001c';
                                fields = fields + request.tradeNo;
                                fields = fields + '\u001c';
                                fields = fields + request.tradeAmount;
                                fields = fields + '\u001c';
                                fields = fields + request.tradeTime;
                                fields = fields + '\u001c';
                                return fields + request.tradeExtra;
                            } else if ("A26".equals(type)) {
                                return "";
                            } else if ("A28".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.sessionId;
                                fields = fields + '\u001c';
                                fields = fields + (request.mode.isEmpty() ? "1" : request.mode);
                                fields = fields + '\u001c';
                                fields = fields + request.payType;
                                fields = fields + '\u001c';
                                fields = fields + request.payCode;
                                fields = fields + '\u001c';
                                fields = fields + request.payState;
                                fields = fields + '\u001c';
                                name = request.nameB.isEmpty() ? request.nameA : request.nameB;
                                fields = fields + name;
                                fields = fields + '\u001c';
                                fields = fields + request.tailNo;
                                fields = fields + '\u001c';
                                fields = fields + request.seqNo;
                                fields = fields + '\u001c';
                                fields = fields + edcTypeCode(request);
                                fields = fields + '\u001c';
                                fields = fields + Checksum.cardTypeCode(request.cardCode);
                                fields = fields + '\u001c';
                                fields = fields + request.cardNo;
                                fields = fields + '\u001c';
                                fields = fields + request.tradeExtra;
                                fields = fields + '\u001c';
                                return fields + request.signature;
                            } else if ("A30".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.batchAmt;
                                fields = fields + '\u001c';
                                fields = fields + request.batchCount;
                                fields = fields + '\u001c';
                                fields = fields + request.batchDate;
                                fields = fields + '\u001c';
                                fields = fields + request.voucherNo;
                                fields = fields + '\u001c';
                                fields = fields + request.voucherDate;
                                fields = fields + '\u001c';
                                fields = fields + request.seqNo;
                                fields = fields + '\u001c';
                                fields = fields + request.authCode;
                                fields = fields + '\u001c';
                                fields = fields + request.payType;
                                fields = fields + '\u001c';
                                fields = fields + request.refNo;
                                fields = fields + '\u001c';
                                fields = fields + request.settleFlag;
                                fields = fields + '\u001c';
                                fields = fields + edcTypeCode(request);
                                fields = fields + '\u001c';
                                fields = fields + Checksum.cardTypeCode(request.cardCode);
                                fields = fields + '\u001c';
                                fields = fields + buildExtensions(request);
                                fields = fields + '\u001c';
                                return fields + (StringUtils.isNullOrEmpty(request.extraData) ? "0" : request.extraData);
                            } else if ("A32".equals(type)) {
                                return "";
                            } else if ("A36".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.cardNo;
                                fields = fields + '\u001c';
                                fields = fields + request.cfgA;
                                fields = fields + '\u001c';
                                fields = fields + request.cfgB;
                                fields = fields + '\u001c';
                                fields = fields + request.cfgC;
                                fields = fields + '\u001c';
                                fields = fields + request.cfgD;
                                fields = fields + '\u001c';
                                fields = fields + request.seqNo;
                                fields = fields + '\u001c';
                                return fields + (StringUtils.isNullOrEmpty(request.extraData) ? "0" : request.extraData);
                            } else if ("A38".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                return fields + request.reqCode;
                            } else if ("A40".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + buildHeaderSection(request);
                                fields = fields + '\u001c';
                                fields = fields + request.statSec;
                                fields = fields + '\u001c';
                                fields = fields + (request.mode.isEmpty() ? "1" : request.mode);
                                fields = fields + '\u001c';
                                fields = fields + request.payType;
                                fields = fields + '\u001c';
                                fields = fields + request.payCode;
                                fields = fields + '\u001c';
                                fields = fields + request.payState;
                                fields = fields + '\u001c';
                                name = request.nameC.isEmpty() ? request.nameA : request.nameC;
                                fields = fields + name;
                                fields = fields + '\u001c';
                                fields = fields + request.tailNo;
                                fields = fields + '\u001c';
                                fields = fields + joinHeaderFields(request);
                                fields = fields + '\u001c';
                                fields = fields + request.extraNo;
                                fields = fields + '\u001c';
                                fields = fields + request.seqNo;
                                fields = fields + '\u001c';
                                fields = fields + buildExtensions(request);
                                fields = fields + '\u001c';
                                fields = fields + request.extraData;
                                fields = fields + '\u001c';
                                fields = fields + request.tradeExtra;
                                fields = fields + '\u001c';
                                return fields + request.signature;
                            } else if ("A42".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.recU;
                                fields = fields + '\u001c';
                                fields = fields + request.recV;
                                fields = fields + '\u001c';
                                fields = fields + request.serialNo;
                                fields = fields + '\u001c';
                                fields = fields + request.queryCardNo;
                                fields = fields + '\u001c';
                                fields = fields + request.queryStart;
                                fields = fields + '\u001c';
                                fields = fields + request.queryEnd;
                                fields = fields + '\u001c';
                                fields = fields + request.extraNo;
                                fields = fields + '\u001c';
                                fields = fields + buildExtensions(request);
                                fields = fields + '\u001c';
                                return fields + request.extraData;
                            } else if ("A44".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.recA;
                                fields = fields + '\u001c';
                                fields = fields + request.recB;
                                fields = fields + '\u001c';
                                fields = fields + (StringUtils.isNullOrEmpty(request.extraData) ? "0" : request.extraData);
                                fields = fields + '\u001c';
                                return fields + request.tradeExtra;
                            } else if ("A46".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.recC;
                                fields = fields + '\u001c';
                                fields = fields + request.extraNo;
                                fields = fields + '\u001c';
                                return fields + buildExtensions(request);
                            } else if ("A48".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.recC;
                                fields = fields + '\u001c';
                                fields = fields + request.recE;
                                fields = fields + '\u001c';
                                return fields + buildExtensions(request);
                            } else if ("A50".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + edcTypeCode(request);
                                fields = fields + '\u001c';
                                fields = fields + Checksum.cardTypeCode(request.cardCode);
                                fields = fields + '\u001c';
                                fields = fields + buildHeaderSection(request);
                                fields = fields + '\u001c';
                                fields = fields + request.batchAmt;
                                fields = fields + '\u001c';
                                fields = fields + request.batchCount;
                                fields = fields + '\u001c';
                                fields = fields + request.batchDate;
                                fields = fields + '\u001c';
                                fields = fields + request.keyIndex;
                                fields = fields + '\u001c';
                                fields = fields + request.keyValue;
                                fields = fields + '\u001c';
                                fields = fields + request.voucherNo;
                                fields = fields + '\u001c';
                                fields = fields + request.centerNo;
                                fields = fields + '\u001c';
                                fields = fields + request.centerFlag;
                                fields = fields + '\u001c';
                                fields = fields + buildFooterSection(request);
                                fields = fields + '\u001c';
                                fields = fields + request.authCode;
                                fields = fields + '\u001c';
                                fields = fields + request.payType;
                                fields = fields + '\u001c';
                                fields = fields + request.subType;
                                fields = fields + '\u001c';
                                fields = fields + request.subCode;
                                fields = fields + '\u001c';
                                fields = fields + request.refNo;
                                fields = fields + '\u001c';
                                fields = fields + request.settleFlag;
                                fields = fields + '\u001c';
                                fields = fields + joinHeaderFields(request);
                                fields = fields + '\u001c';
                                fields = fields + request.extraNo;
                                fields = fields + '\u001c';
                                fields = fields + request.seqNo;
                                fields = fields + '\u001c';
                                fields = fields + buildExtensions(request);
                                fields = fields + '\u001c';
                                fields = fields + request.extraData;
                                fields = fields + '\u001c';
                                fields = fields + request.reportType;
                                fields = fields + '\u001c';
                                fields = fields + request.signature;
                                fields = fields + '\u001c';
                                return fields + request.checksumText;
                            } else if ("A52".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.queryCardNo;
                                fields = fields + '\u001c';
                                fields = fields + request.queryStart;
                                fields = fields + '\u001c';
                                fields = fields + request.queryEnd;
                                fields = fields + '\u001c';
                                return fields + buildExtensions(request);
                            } else if ("A54".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.rcdType;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdNo;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdDate;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdTime;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdAmt;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdFee;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdStatus;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdRemark;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdExt;
                                fields = fields + '\u001c';
                                fields = fields + request.rcdTotal;
                                fields = fields + '\u001c';
                                return fields + request.rcdOther;
                            } else if ("A56".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.cardNo;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpTitle;
                                fields = fields + '\u001c';
                                fields = fields + request.expireDate;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpBody;
                                fields = fields + '\u001c';
                                fields = fields + request.pin;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpFooter;
                                fields = fields + '\u001c';
                                fields = fields + request.track2;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpTail;
                                fields = fields + '\u001c';
                                fields = fields + request.seqNo;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpMark;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpNote;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpDate;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpTime;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpOrder;
                                fields = fields + '\u001c';
                                fields = fields + request.rcpExtra;
                                fields = fields + '\u001c';
                                fields = fields + (StringUtils.isNullOrEmpty(request.extraData) ? "0" : request.extraData);
                                fields = fields + '\u001c';
                                fields = fields + request.rcpSign;
                                fields = fields + '\u001c';
                                return fields + request.rcpEnd;
                            } else if ("A58".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.ticketNo;
                                fields = fields + '\u001c';
                                fields = fields + edcTypeCode(request);
                                fields = fields + '\u001c';
                                fields = fields + request.ticketType;
                                fields = fields + '\u001c';
                                fields = fields + request.serialNo;
                                fields = fields + '\u001c';
                                fields = fields + request.ticketAmount;
                                fields = fields + '\u001c';
                                return fields + buildExtensions(request);
                            } else if ("A60".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.cardSerial;
                                fields = fields + '\u001c';
                                return fields + request.cardExtra;
                            } else if ("A62".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.cardNo;
                                fields = fields + '\u001c';
                                fields = fields + request.opType;
                                fields = fields + '\u001c';
                                fields = fields + request.opCode;
                                fields = fields + '\u001c';
                                fields = fields + request.opResult;
                                fields = fields + '\u001c';
                                fields = fields + request.opTime;
                                fields = fields + '\u001c';
                                fields = fields + request.opSeq;
                                fields = fields + '\u001c';
                                return fields + request.opSign;
                            } else if ("A64".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                return fields + buildExtensions(request);
                            } else if ("A66".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + edcTypeCode(request);
                                fields = fields + '\u001c';
                                fields = fields + request.clientIp;
                                fields = fields + '\u001c';
                                fields = fields + request.clientPort;
                                fields = fields + '\u001c';
                                fields = fields + request.clientId;
                                fields = fields + '\u001c';
                                return fields + request.seqNo;
                            } else if ("A68".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.cardNo;
                                fields = fields + '\u001c';
                                fields = fields + request.bankCode;
                                fields = fields + '\u001c';
                                fields = fields + request.bankAcct;
                                fields = fields + '\u001c';
                                fields = fields + request.bankName;
                                fields = fields + '\u001c';
                                fields = fields + request.bankBranch;
                                fields = fields + '\u001c';
                                fields = fields + request.bankAmt;
                                fields = fields + '\u001c';
                                fields = fields + request.bankFee;
                                fields = fields + '\u001c';
                                fields = fields + request.bankRef;
                                fields = fields + '\u001c';
                                fields = fields + request.bankDate;
                                fields = fields + '\u001c';
                                fields = fields + request.bankState;
                                fields = fields + '\u001c';
                                fields = fields + request.seqNo;
                                fields = fields + '\u001c';
                                return fields + (StringUtils.isNullOrEmpty(request.extraData) ? "0" : request.extraData);
                            } else if ("A70".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.lineNo;
                                fields = fields + '\u001c';
                                return fields + request.seqNo;
                            } else if ("A72".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.fileMode;
                                fields = fields + '\u001c';
                                fields = fields + request.fileSize;
                                fields = fields + '\u001c';
                                return fields + buildIdentifierSection(request);
                            } else if ("A74".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + "2";
                                fields = fields + '\u001c';
                                fields = fields + request.fileSize;
                                fields = fields + '\u001c';
                                return fields + buildDetailSection(request);
                            } else if ("A76".equals(type)) {
                                fields = "";
                                fields = fields + '\u001c';
                                fields = fields + request.dlNo;
                                fields = fields + '\u001c';
                                fields = fields + request.dlName;
                                fields = fields + '\u001c';
                                fields = fields + request.dlType;
                                fields = fields + '\u001c';
                                fields = fields + request.dlPath;
                                fields = fields + '\u001c';
                                fields = fields + request.dlSize;
                                fields = fields + '\u001c';
                                fields = fields + request.dlHash;
                                fields = fields + '\u001c';
                                return fields + request.seqNo;
                            } else if (!"A78".equals(type) && !"A80".equals(type)) {
                                if ("A82".equals(type)) {
                                    fields = "";
                                    fields = fields + '\u001c';
                                    fields = fields + request.qrType;
                                    fields = fields + '\u001c';
                                    fields = fields + request.qrCode;
                                    fields = fields + '\u001c';
                                    fields = fields + request.qrSize;
                                    fields = fields + '\u001c';
                                    fields = fields + request.qrLevel;
                                    fields = fields + '\u001c';
                                    fields = fields + request.qrMask;
                                    fields = fields + '\u001c';
                                    fields = fields + request.qrMode;
                                    fields = fields + '\u001c';
                                    return fields + request.qrData;
                                } else if ("A84".equals(type)) {
                                    fields = "";
                                    fields = fields + '\u001c';
                                    fields = fields + request.flowNo;
                                    fields = fields + '\u001c';
                                    fields = fields + request.flowName;
                                    fields = fields + '\u001c';
                                    fields = fields + request.flowType;
                                    fields = fields + '\u001c';
                                    fields = fields + request.flowStatus;
                                    fields = fields + '\u001c';
                                    fields = fields + request.flowRemark;
                                    fields = fields + '\u001c';
                                    fields = fields + request.subType;
                                    fields = fields + '\u001c';
                                    fields = fields + request.flowExt;
                                    fields = fields + '\u001c';
                                    return fields + request.signature;
                                } else if ("A86".equals(type)) {
                                    fields = "";
                                    fields = fields + '\u001c';
                                    fields = fields + request.pageNo;
                                    fields = fields + '\u001c';
                                    return fields + request.payType;
                                } else if ("A88".equals(type)) {
                                    fields = "";
                                    fields = fields + '\u001c';
                                    fields = fields + request.pageNo;
                                    fields = fields + '\u001c';
                                    return fields + request.payType;
                                } else {
                                    return "";
                                }
                            } else {
                                return "";
                            }
                        }
                    }
                } else {
                    return "";
                }
            }
        }
    }

    public static String uploadResourceFile(String path, String name, String type, String tag) {
        try {
            Gson gson = StringAdapters.create();
            UploadRequest uploadRequest = new UploadRequest();
            uploadRequest.setVersion("1.54");
            UploadRequest.Command command = new UploadRequest.Command();
            command.setName("UploadResourceFile");
            UploadRequest.Resource resource = new UploadRequest.Resource();
            resource.setTag(tag);
            resource.setName(name);
            resource.setType(type);
            resource.setPath(path);
            command.setResource(resource);
            List commands;
            (commands = new ArrayList()).add(command);
            uploadRequest.setCommands(commands);
            return gson.toJson(uploadRequest);
        } catch (Exception e) {
            PosLogger.logException(e);
            return "";
        }
    }

    private static String joinGoodsItems(List items) {
        String text = "";
        if (items.size() < 1) {
            return "";
        } else {
            for (int i = 0; i < items.size(); ++i) {
                android.support.v4.media.session.b_2.a(items.get(i));
                text = text + formatPaymentItem(null);
                if (i != items.size() - 1) {
                    text = text + '\u001d';
                }
            }

            return text;
        }
    }

    private static String buildExtensions(ManageRequest request) {
        StringBuilder builder = new StringBuilder("");
        builder.append(FieldSerializer.serialize(request.serialSource));
        String cardTypeBitmap = StringUtils.isNullOrEmpty(request.cardTypeBitmap) ? Checksum.getExtra(request.config, "CardTypeBitmap") : request.cardTypeBitmap;
        if (!cardTypeBitmap.isEmpty() && !builder.toString().contains("CARDTYPEBITMAP=")) {
            builder.append("CARDTYPEBITMAP");
            builder.append("=");
            builder.append(cardTypeBitmap);
            builder.append('\u001f');
        }

        String amountLine = StringUtils.isNullOrEmpty(request.amountLine) ? Checksum.getExtra(request.config, "AmountLine") : request.amountLine;
        if (!amountLine.isEmpty() && !builder.toString().contains("AMOUNTLINE=")) {
            builder.append("AMOUNTLINE");
            builder.append("=");
            builder.append(amountLine);
            builder.append('\u001f');
        }

        String mmId = Checksum.getExtra(request.config, "MM_ID");
        if (!mmId.isEmpty() && !builder.toString().contains("MM_ID=")) {
            builder.append("MM_ID");
            builder.append("=");
            builder.append(mmId);
            builder.append('\u001f');
        }

        String mmName = Checksum.getExtra(request.config, "MM_Name");
        if (!mmName.isEmpty() && !builder.toString().contains("MM_NAME=")) {
            builder.append("MM_NAME");
            builder.append("=");
            builder.append(mmName);
            builder.append('\u001f');
        }

        String reportStatus = Checksum.getExtra(request.config, "ReportStatus");
        if (!reportStatus.isEmpty() && !builder.toString().contains("REPORTSTATUS=")) {
            builder.append("REPORTSTATUS");
            builder.append("=");
            builder.append(reportStatus);
            builder.append('\u001f');
        }

        if (!StringUtils.isNullOrEmpty(request.receiptPrint)) {
            builder.append("RECEIPTPRINT");
            builder.append("=");
            builder.append(request.receiptPrint);
            builder.append('\u001f');
        }

        StringBuilder result = !"".equals(builder.toString()) ? new StringBuilder(trimTrailingSeparators(builder.toString())) : builder;
        return result.toString();
    }

    private static String trimTrailingSeparators(String text) {
        int count;
        for (count = 0; count < text.length() && text.charAt(text.length() - 1 - count) == '\u001f'; ++count) {
        }

        return text.substring(0, text.length() - count);
    }

    private static String joinDiscountItems(List items) {
        String text = "";
        if (items.size() < 1) {
            return "";
        } else {
            for (int i = 0; i < items.size(); ++i) {
                android.support.v4.media.session.b_2.a(items.get(i));
                text = text + formatDiscountItem(null);
                if (i != items.size() - 1) {
                    text = text + '\u001d';
                }
            }

            return text;
        }
    }

    private static ArrayList buildRequestList(String type, ManageRequest request) {
        try {
            RequestValidator.validate(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList requests = new ArrayList();
        if ("A18".equals(type)) {
            String path = StringUtils.isNullOrEmpty(request.filePath) ? request.defaultFilePath : request.filePath;
            File file;
            if (!(file = new File(path)).exists()) {
                return null;
            } else {
                long chunks = file.length();
                int chunkSize = fileChunkSize;
                chunks = chunks % chunkSize == 0L ? chunks / chunkSize : chunks / chunkSize + 1L;

                for (int i = 0; i < chunks; ++i) {
                    requests.add("A18," + path + "," + request.fileIndex);
                }

                return requests;
            }
        } else {
            requests.add(buildBody(type, request));
            return requests;
        }
    }

    private static String buildIdentifierSection(ManageRequest request) {
        String text = "";
        if ("1".equals(request.fileMode)) {
            ManageRequest.SubInfoA infoA = request.subInfoA;
            text = text + (infoA != null ? infoA.code : "");
            text = text + '\u001f';
            text = text + (infoA != null ? infoA.name : "");
            text = text + '\u001f';
            return text + (infoA != null ? infoA.value : "");
        } else if ("2".equals(request.fileMode)) {
            ManageRequest.SubInfoB infoB = request.subInfoB;
            text = text + (infoB != null ? infoB.id : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.name : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.type : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.status : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.start : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.end : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.count : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.total : "");
            text = text + '\u001f';
            text = text + (infoB != null ? infoB.remark : "");
            text = text + '\u001f';
            return text + (infoB != null ? infoB.extra : "");
        } else {
            return "";
        }
    }

    private static String joinPaymentItems(List items) {
        String text = "";
        if (items.size() < 1) {
            return "";
        } else {
            for (int i = 0; i < items.size(); ++i) {
                android.support.v4.media.session.b_2.a(items.get(i));
                text = text + formatGoodsItem(null);
                if (i != items.size() - 1) {
                    text = text + '\u001d';
                }
            }

            return text;
        }
    }

    private static ArrayList buildFileRequests(String type, ManageRequest request) {
        try {
            RequestValidator.validate(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList requests = new ArrayList();
        if ("A18".equals(type)) {
            String path = StringUtils.isNullOrEmpty(request.filePath) ? request.defaultFilePath : request.filePath;
            File file;
            if (!(file = new File(path)).exists()) {
                return null;
            } else {
                long chunks = file.length();
                int chunkSize = fileChunkSize;
                chunks = chunks % chunkSize == 0L ? chunks / chunkSize : chunks / chunkSize + 1L;

                for (int i = 0; i < chunks; ++i) {
                    requests.add("A18," + path + "," + request.fileIndex + "," + fileChunkSize);
                }

                return requests;
            }
        } else {
            requests.add(buildBody(type, request));
            return requests;
        }
    }

    private static String buildDetailSection(ManageRequest request) {
        String text = "";
        ManageRequest.OrderInfo orderInfo;
        if ((orderInfo = request.orderInfo) == null) {
            text = text + '\u001f';
            text = text + '\u001f';
            text = text + '\u001f';
            text = text + '\u001f';
            text = text + '\u001f';
            return text + '\u001f';
        } else {
            text = text + orderInfo.orderId;
            text = text + '\u001f';
            text = text + orderInfo.orderName;
            text = text + '\u001f';
            text = text + orderInfo.orderStatus;
            text = text + '\u001f';
            text = text + joinGoodsItems(orderInfo.goodsList);
            text = text + '\u001f';
            text = text + joinDiscountItems(orderInfo.discountList);
            text = text + '\u001f';
            text = text + joinPaymentItems(orderInfo.paymentList);
            text = text + '\u001f';
            return text + orderInfo.orderRemark;
        }
    }

    private static String buildHeaderSection(ManageRequest request) {
        String text = "";
        text = text + request.statYear;
        text = text + '\u001f';
        text = text + request.statMonth;
        text = text + '\u001f';
        text = text + request.statDay;
        text = text + '\u001f';
        text = text + request.statHour;
        text = text + '\u001f';
        text = text + request.statMin;
        text = text + '\u001f';
        return trimTrailingSeparators(text);
    }

    private static String buildFooterSection(ManageRequest request) {
        String text = "";
        text = text + request.voucherDate;
        text = text + '\u001f';
        text = text + request.centerNo2;
        text = text + '\u001f';
        text = text + request.centerNo3;
        text = text + '\u001f';
        return text;
    }
}

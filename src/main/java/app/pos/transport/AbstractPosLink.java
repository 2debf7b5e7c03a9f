package app.pos.transport;

import android.support.v4.media.session.b_2;
import app.json.JsonCodec;
import app.logging.Logger;
import app.model.UnpackResult;
import app.payload.DebugFlag;
import app.payload.HandshakeMessages;
import app.payload.LibraryAvailability;
import app.payload.ParsedMessage;
import app.payload.ProtocolParser;
import app.payload.ProtocolType;
import app.proxy.PosCommandProcessor;
import app.proxy.PosListenerLauncher;
import app.proxy.ProcessorFactory;
import app.settings.SettingsStore;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public abstract class AbstractPosLink {
    protected static volatile boolean processing = false;
    public PaymentRequest paymentRequest = null;
    public ManageRequest manageRequest = null;
    public PaymentResponse paymentResponse = null;
    public ManageResponse manageResponse = null;
    public BatchResponse batchResponse = null;
    public ReportRequest reportRequest = null;
    public PosLinkRequest posLinkRequest = null;
    public CustomFormRequest customFormRequest = null;
    public String terminalId = "";
    protected boolean pendingReversal = false;
    protected ConnectionFactory commFactory;
    protected ProcessorFactory proxyFactory;
    protected Result result;
    protected CommSettings commSettings;
    private ParsedMessage protocolConfig;
    private static String commAddress = "";
    private Connection2 transport = null;
    private int timeout = -1;
    private ProgressListener progressListener;
    private InetAddress address = null;
    private PosCommandProcessor proxyConnection;
    protected RequestType requestType = RequestType.UNKNOWN;
    private ArrayList requestData;
    protected String response;

    private TickCounter tickCounter;

    AbstractPosLink() {
        this.requestData = new ArrayList();
        this.response = "";
        this.result = new Result();
        this.commSettings = null;
        this.progressListener = null;
    }

    private void resetState() {
        this.result.status = Result.Status.ERROR;
        this.result.message = "POSLINK UNKNOWN ERROR";
        this.result.detail = "";
        this.result.extras.clear();
        if (this.requestData != null) {
            this.requestData.clear();
        }
        this.response = "";
        this.protocolConfig = null;
    }

    private void prepare() {
    }

    private void clearResponses() {
        this.paymentResponse = null;
        this.manageResponse = null;
        this.batchResponse = null;
        this.reportRequest = null;
    }

    protected abstract void finishTransaction();

    private int packRequest() {
        if (this.paymentRequest != null) {
            ArrayList data = new ArrayList<>();
            int ret = PaymentPacker.buildPackets(this.paymentRequest, data);
            this.requestData = data;
            this.requestType = RequestType.PAYMENT;

            if (ret < 0) {
                String msg = FieldIds.errorMessages.get(ret);
                Logger.getInstance().error("Pack PaymentRequest error =" + msg);
            }

            return ret;
        } else if (this.manageRequest != null) {
            ArrayList data = new ArrayList<>();
            int ret;

            if (this.protocolConfig != null && this.protocolConfig.protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                ret = PacketFormatter.buildDataPackets(this.manageRequest, data, this.protocolConfig);
            } else {
                ret = PacketFormatter.buildPackets(this.manageRequest, data);
            }
            if (ret == -996) {
                this.result.message = "READ ERROR";
            }
            this.requestData = data;
            this.requestType = RequestType.MANAGE;

            if (ret < 0) {
                String msg = FieldIds.errorMessages.get(ret);
                Logger.getInstance().error("Pack ManageRequest error =" + msg);
            }

            return ret;
        } else {
            this.requestType = RequestType.UNKNOWN;
            this.result.message = "REQUESTNOTSET ERROR";
            Logger.getInstance().error(this.result.message);
            return -1002;
        }
    }

    private void unpackPjResponse() {

        if (this.response.length() == 0) {
            this.result.message = "POSLINK UNPACK ERROR";
            Logger.getInstance().error(this.result.message);
            return;
        }

        // The parsed reply is not used further; every path ends in the unpack error below.
        try {
            b_2.a(JsonCodec.getInstance().fromJson(this.response, UnpackResult.class));
            throw null;
        } catch (Exception e) {
            PosLogger.logException(e);
            this.result.message = "POSLINK UNPACK ERROR";
            Logger.getInstance().error(this.result.message);
            return;
        }
    }

    public static String getCommAddress() {
        return commAddress;
    }

    public static boolean isProcessing() {
        return processing;
    }

    public Result processTransaction() {
        Logger.getInstance().info("ProcessTrans Start...");
        if (PosListenerLauncher.getInstance().isListenerProcessing()) {
            this.result.status = Result.Status.ERROR;
            this.result.message = "POSLINK PROXY ERROR: POS BUSYING, PLEASE WAIT";
            Logger.getInstance().info(this.result.message);
            Logger.getInstance().info("ProcessTrans End...");
            return this.result;
        }
        try {
            openTransport();
            processing = true;
            this.tickCounter = new TickCounter();

            resetState();
            clearResponses();
            prepare();
            if (this.commSettings == null) {
                this.result.message = "POSLINK COMMSETTING ERROR: COMM TYPE INVALID";
                Logger.getInstance().error(this.result.message);
                return this.result;
            }
            String timeoutStr = this.commSettings.getConnectTimeout();
            try {
                this.timeout = Integer.parseInt(timeoutStr);
            } catch (NumberFormatException e) {
                PosLogger.logException(e);
                this.timeout = -1;
            }

            Logger.getInstance().info("SDK VERSION:V1.08.00_20210622; Timeout:" + this.timeout);

            commAddress = this.commSettings.getIpAddress();
            this.transport = this.commFactory.buildConnection(commAddress, this.commSettings);
            if (transport == null) {
                this.result.message = "POSLINK COMMSETTING ERROR: COMM TYPE INVALID";
                Logger.getInstance().error(this.result.message);
                return this.result;
            }
            if (!checkManageSession()) {
                Logger.getInstance().error(this.result.message);
                return this.result;
            }

            this.transport.setListener(progress -> {
                if (AbstractPosLink.this.progressListener != null) {
                    AbstractPosLink.this.progressListener.onProgress(progress);
                }
            });
            int ret = packRequest();
            if (ret < 0) {
                Object[] args = new Object[2];
                args[0] = "PACK ERROR ";
                args[1] = FieldIds.errorMessages.get(ret);
                this.result.message = String.format("%s: %s", args);
                Logger.getInstance().error("packTrans error : " + this.result.message);
                return this.result;
            }
            transport.setResult(result);
            transport.setItems(this.requestData);
            transport.setTicker(this.tickCounter, this.timeout);
            if (this.pendingReversal) {
                transport.reset();
            }
            try {
                this.result = transport.execute();
                this.result = transport.getResult();
                this.pendingReversal = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                PosLogger.logException(ex);
                this.result.message = "PROCESS ERROR";
                Logger.getInstance().info(this.result.message);
            }
            this.response = transport.getLastMessage();
            if (this.response.length() > 0) {
                if (this.protocolConfig != null && this.protocolConfig.protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                    this.unpackPjResponse();
                } else {
                    this.unpackResponse();
                }
            }
            commAddress = "";

            return this.result;
        } finally {
            if (this.transport != null) {
                this.transport.attachTicker(this.tickCounter);
                try {
                    this.transport.open();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    PosLogger.logException(ex);
                }
            }
            DebugFlag.setEnabled(false);
            processing = false;
            Logger.getInstance().debug("AbstrackPosLink End:isProcessing=" + processing);
            this.finishTransaction();
            Logger.getInstance().info("ProcessTrans End...");
        }
    }

    protected abstract void openTransport();

    public boolean setCommSettings(CommSettings commSettings) {
        this.commSettings = commSettings;
        SettingsStore.store(commSettings);
        return true;
    }

    protected boolean checkProxy(String command) {
        if (command.equals("P00")) {
            this.proxyConnection = this.proxyFactory.createProcessor(this.commSettings);
            if (this.proxyConnection != null) {
                this.response = this.proxyConnection.process(this.response);
                if (this.response.equals("HOST_CONNECT_ERROR") || this.response.equals("POS_CONNECT_ERROR")) {
                    this.result.status = Result.Status.ERROR;
                    this.result.message = "POSLINK PROXY ERROR: PROXY " + this.response;
                    return false;
                }
                this.response = this.response.substring(2, this.response.length() - 2);
            }
        }
        return true;
    }

    public boolean checkManageSession() {
        if (this.transport == null || this.manageRequest == null) {
            return true;
        }
        switch (this.manageRequest.transType) {
            // These commands first run a handshake that selects the protocol and reopens the connection
            case 43:
            case 9:
                if (!LibraryAvailability.isGsonAvailable() || !LibraryAvailability.isOkHttpAvailable()) {
                    return true;
                }
                ArrayList data = new ArrayList<>();
                HandshakeMessages.addInitMessage(data);

                this.transport.setItems(data);
                this.transport.setTicker(this.tickCounter, this.timeout);
                try {
                    Result ret = this.transport.execute();
                    String responseData = this.transport.getLastMessage();
                    if (ret.status == Result.Status.OK && responseData.length() > 0) {
                        this.protocolConfig = ProtocolParser.parse(responseData);
                        try {
                            this.transport.open();
                        } catch (IOException ex) {
                            PosLogger.logException(ex);
                        }
                        this.transport = this.commFactory.createConnection(this.commSettings.getIpAddress(),
                                this.commSettings, this.protocolConfig.protocolType);
                        this.transport.setTimeouts(this.protocolConfig);
                        this.transport.setTimeout(this.manageRequest.extendedData);
                        return true;
                    } else {
                        this.protocolConfig = null;
                        this.result.message = ret.message;
                        this.result.status = ret.status;
                        return false;
                    }
                } catch (Exception ex) {
                    PosLogger.logException(ex);
                    this.result.message = "PROCESS ERROR";
                    return false;
                }
            default:
                return true;
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    protected void unpackResponse() {
        String[] responseFields;
        int responseType = 0;

        if (this.response.length() < 3) {
            this.result.message = "UNPACK DATA LEN <3";
            Logger.getInstance().error(this.result.message);
            return;
        }

        if (!this.checkProxy(this.response.substring(0, 3))) {
            return;
        }

        if (this.response.contains("\u0003")) {
            String untilEtx = this.response.substring(0, this.response.lastIndexOf("\u0003"));
            responseFields = untilEtx.split("\u001c");
        } else {
            responseFields = this.response.split("\u001c");
        }

        String splitResponse = responseFields[0];
        if (splitResponse.length() < 3) {
            if (this.requestType != RequestType.MULTIPLE) {
                this.result.status = Result.Status.ERROR;
                this.result.message = "POSLINK UNPACK ERROR";
                Logger.getInstance().error(this.result.message);
                return;
            }
        } else {
            String typeStr = splitResponse.substring(1, 3);

            try {
                responseType = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                PosLogger.logException(e);
                this.paymentResponse = null;
                this.result.status = Result.Status.ERROR;
                this.result.message = "POSLINK UNPACK ERROR";
                Logger.getInstance().error(this.result.message);
                return;
            }
        }

        String cmdName;
        String procName;
        final int ret;

        if (this.requestType == RequestType.PAYMENT) {
            if (this.paymentRequest == null) {
                this.paymentResponse = null;
                this.result.status = Result.Status.ERROR;
                this.result.message = "INVALID REQUEST";
                Logger.getInstance().error(this.result.message);
                return;
            }
            ret = new PaymentResponseParser().unpackPayment(responseType, responseFields, this.paymentResponse = new PaymentResponse(),
                    this.paymentRequest.tenderType);
            if (ret < 0) {
                this.paymentResponse = null;
                this.result.status = Result.Status.ERROR;
                this.result.message = "POSLINK UNPACK ERROR";
                Logger.getInstance().error("unpack PaymentResponse Error =" + ret);
                return;
            }

            try {
                cmdName = this.paymentRequest.transType >= 0 && this.paymentRequest.transType < FieldIds.transTypeNames.length
                        ? FieldIds.transTypeNames[this.paymentRequest.transType]
                        : "TransType(NULL)";
                procName = this.paymentRequest.tenderType >= 0 && this.paymentRequest.tenderType < FieldIds.tenderTypeNames.length
                        ? FieldIds.tenderTypeNames[this.paymentRequest.tenderType]
                        : "TenderType(NULL)";
                if (this.paymentResponse.resultCode.compareTo("000000") == 0) {
                    Logger.getInstance().info("Payment_" + procName + "_" + cmdName + " Success!");
                } else {
                    Logger.getInstance().error("Payment_" + procName + "_" + cmdName + " Fail!,ResultTxt =" + this.paymentResponse.resultTxt);
                }
            } catch (Exception e) {
                PosLogger.logException(e);
            }
        } else if (this.requestType == RequestType.MANAGE) {
            ret = new ManageUnpacker().unpack(responseType, responseFields, this.manageResponse = new ManageResponse(),
                    this.terminalId, this.manageRequest.unpackOption);
            if (ret < 0) {
                this.result.status = Result.Status.ERROR;
                this.result.message = "POSLINK UNPACK ERROR";
                this.manageResponse = null;
                Logger.getInstance().error("unpack ManageResponse Error =" + ret);
                return;
            }

            try {
                cmdName = this.manageRequest.transType >= 1 && this.manageRequest.transType <= FieldIds.manageCommandNames.length
                        ? FieldIds.manageCommandNames[this.manageRequest.transType - 1]
                        : "TransType(NULL)";
                procName = this.manageRequest.edcType >= 0 && this.manageRequest.edcType < FieldIds.edcTypeNames.length
                        ? FieldIds.edcTypeNames[this.manageRequest.edcType]
                        : "EDCType(NULL)";
                if (this.manageResponse.resultCode.compareTo("000000") == 0) {
                    Logger.getInstance().info("Manage_" + cmdName + "_" + procName + " Success!");
                } else {
                    Logger.getInstance().error("Manage_" + cmdName + "_" + procName + " Fail!,ResultTxt =" + this.manageResponse.resultTxt);
                }
            } catch (Exception e) {
                PosLogger.logException(e);
            }
        } else if (this.requestType == RequestType.BATCH) {
            ret = new BatchUnpacker().unpack(responseType, responseFields, this.batchResponse = new BatchResponse());
            if (ret < 0) {
                this.batchResponse = null;
                this.result.status = Result.Status.ERROR;
                this.result.message = "POSLINK UNPACK ERROR";
                Logger.getInstance().error("unpack BatchResponse Error =" + ret);
                return;
            }

            try {
                throw null;
            } catch (Exception e) {
                PosLogger.logException(e);
            }
        } else if (this.requestType == RequestType.REPORT) {
            new ReportProcessor();
            this.result.message = "INVALID REQUEST";
            this.result.status = Result.Status.ERROR;
            this.reportRequest = null;
            Logger.getInstance().error("Invalid ptr of REPORT REQUEST");
            return;
        } else if (this.requestType == RequestType.CUSTOMIZE_FORM) {
            new CustomFormProcessor();
            this.result.message = "INVALID REQUEST";
            this.result.status = Result.Status.ERROR;
            this.reportRequest = null;
            Logger.getInstance().info("Invalid CustomFormRequest");
            return;
        } else if (this.requestType == RequestType.MULTIPLE) {
            new MultipleCommandsProcessor();
            this.result.message = "INVALID REQUEST";
            this.result.status = Result.Status.ERROR;
            this.reportRequest = null;
            Logger.getInstance().info("Invalid MultipleCommandsRequest");
            return;
        } else {
            this.result.status = Result.Status.ERROR;
            this.result.message = "INVALID PROCESS TYPE";
            Logger.getInstance().error(this.result.message);
            return;
        }

        this.result.status = Result.Status.OK;
        this.result.message = "SUCC";
    }

    enum RequestType {
        UNKNOWN,
        PAYMENT,
        MANAGE,
        REPORT,
        BATCH,
        CUSTOMIZE_FORM,
        MULTIPLE
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}

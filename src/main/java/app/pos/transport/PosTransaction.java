package app.pos.transport;

import app.payload.ProtocolType;
import app.payload.StringUtils;
import app.proxy.PosCommandProcessor;
import app.util.ByteUtil;
import app.logging.Logger;
import serialport.Channel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PosTransaction extends Connection2 {
	private String lastResponse;
	private PosCommandProcessor proxy;
	private Channel port;

	private interface ResponseCallback {
		void onResponse(String data);
	}

	public PosTransaction(Channel port) {
		this.port = port;
	}

	protected boolean routeToProxy(String message, ResponseCallback callback) {
		String code = message.length() > 5 ? message.substring(3, 6) : "";
		if (code.equals("P00") && proxy != null) {
			if (message.startsWith("\u0002")) {
				message = message.substring(3);
				if (message.length() >= 2 && message.charAt(message.length() - 2) == '\u0003') {
					message = message.substring(0, message.length() - 2);
				}
			}
			String info = proxy.process(message);
			if (info.equals("HOST_CONNECT_ERROR") || info.equals("POS_CONNECT_ERROR")) {
				result.status = Result.Status.ERROR;
				result.message = "POSLINK PROXY ERROR: PROXY " + info;
				return false;
			} else {
				callback.onResponse(info);
			}
		}
		callback.onResponse("");
		return true;
	}

	private static boolean isError(int ret) {
		if(ret < 0) {
			return true;
		}

		return false;
	}

	private boolean isAborted(boolean isParamReq) {
		if(isParamReq) {
			return checkHardDeadline();
		} else {
			return checkDeadline();
		}
	}

	private boolean isTimedOut() {
		if(checkDeadline()) {
			Logger.getInstance().debug("Process Trans time out");
			return true;
		}
		return false;
	}

	private int sendData(String sData) throws UnsupportedEncodingException {
		int ret = 0;

		if (sData.length() > 6000) { // check and chunking message
			int chunkSize = 6000;

			port.reset();
			int retry;
			for (retry = 0; retry < 3; retry++) {
				int start_index = 0;
				int nSendCount = sData.length() / chunkSize;
				if (sData.length() % chunkSize != 0) {
					++nSendCount;
				}
				String sChunkData;

				for (int i = 0; i < nSendCount; i++) {
					if (i == nSendCount - 1) {
						sChunkData = sData.substring(start_index);
					} else {
						sChunkData = sData.substring(start_index, start_index + chunkSize);
					}

					if(checkDeadline()) {
						Logger.getInstance().debug(result.message);
						return -1;
					}

					ret = port.send(sChunkData, 5000);
					if (ret < 0) {
						result.message = "POSLINK COMMUNICATION ERROR: SEND DATA ERROR";
						result.status = Result.Status.ERROR;
						Logger.getInstance().debug(result.message);
						return -2;
					}
					if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					start_index += chunkSize;
				}

				Logger.getInstance().debug(PosLogger.formatMessage(sData, 0));
				Integer ackResult = protocolType == ProtocolType.PROTOCOL_TYPE_PJ
						? receivePjAck() : waitForAck(4000);
				if (ackResult != null) {
					return ackResult;
				}
			}

			if (retry == 3) {
				result.message = "POSLINK COMMUNICATION ERROR: SEND DATA ERROR";
				result.status = Result.Status.ERROR;
				Logger.getInstance().debug(result.message);
				return -3;
			}
		} else {				// message fits in a single packet
			ret = sendSinglePacket(sData);
			if (ret < 0) {
				return ret;
			}
		}

		return ret;
	}

	private int sendSinglePacket(String sData) throws UnsupportedEncodingException {
		int ret = 0;

		if(checkDeadline()) {
			Logger.getInstance().debug(result.message);
			return -1;
		}

		port.reset();
		ret = port.send(sData, 5000);
		if (ret < 0) {
			result.message = "POSLINK COMMUNICATION ERROR: SEND DATA ERROR, RET= " + ret;
			Logger.getInstance().debug(result.message);
			return ret;
		}

		Logger.getInstance().debug(PosLogger.formatMessage(sData, 0));

		Integer ackResult = protocolType == ProtocolType.PROTOCOL_TYPE_PJ
				? receivePjAck() : waitForAck(8000);
		if (ackResult != null) {
			return ackResult;
		}

		result.message = "POSLINK TRANSACTION ERROR: SEND DATA RECV ACK ERROR";
			ret = -1;
		return ret;
	}

	private Integer receivePjAck() {
		byte[] ackBuf = new byte[16];
		long start = System.currentTimeMillis();

		do {
			if (checkDeadline()) {
				Logger.getInstance().debug(result.message);
				return -1;
			}
		} while ((port.receive(ackBuf, 16, 1000) != 16 && !isExpired(start, 4000)));

		Logger.getInstance().debug(PosLogger.formatBytes(ackBuf, 0, 16, 1));
		if (ackBuf[15] == 0x06) {
			return 0;
		}
		return null;
	}

	private int receiveData(StringBuilder responseBuffer, boolean isParamReq) throws UnsupportedEncodingException {
		String sData = "";
		int i = 0;
		byte[] receiveBuffer;
		int receiveSize = 1;
		char separator = (char) 0x1c;
		String sSeparator = sData + separator;

		for (int nResend = 0; nResend < 6; ++nResend) {
			if (isAborted(isParamReq)) {
				result.message = "RECV EOT ERROR";
				Logger.getInstance().debug(result.message);
				return -4;
			} else if (nResend == 5) {
				Logger.getInstance().error("TIME OUT");
				return -1;
			}

			while (!isAborted(isParamReq)) {
				List<Byte> bRecv = new ArrayList<>(4096);

				receiveSize = 1;

				do {
					if (isAborted(isParamReq)) {
						Logger.getInstance().error("TIME OUT");
						return -1;
					}

					// a requested cancel is sent before any byte of the packet has arrived
					if (1 == state && bRecv.size() == 0) {
						StringBuffer cancelBuffer = new StringBuffer();
						appendChecksum(cancelBuffer);
						port.reset();
						i = port.send(cancelBuffer.toString(), 5000);
						if (i < 0) {
							result.message = "SEND CANCEL CMD ERROR";
							Logger.getInstance().debug(result.message);
							return -1;
						}

						state = 2;
						Logger.getInstance().debug(PosLogger.formatMessage(cancelBuffer.toString(), 0));
					}

					receiveBuffer = new byte[receiveSize];
					i = port.receive(receiveBuffer, receiveSize, computeTimeout(receiveSize));

					if (i > 0) {//there is data received
						ByteUtil.appendBytes(bRecv, receiveBuffer, 0, i);
						receiveSize *= 2;
						if (receiveSize > 100) {
							receiveSize = 100;
						}
					} else if (i == -1) { //get data fail.
						return -3;
					}
				} while (!isPacketComplete(bRecv));

				if (bRecv.size() != 0) {
					receiveBuffer = ByteUtil.toByteArray(bRecv);

					if (isEndOfTransmission(bRecv)) {
						Logger.getInstance().debug(PosLogger.formatBytes(receiveBuffer, 0, bRecv.size(), 1));
						if (responseBuffer.length() == 0) {
							return -2; // EOT received before any response
						}
						return 0;
					}

					String sRecv = new String(receiveBuffer, "iso-8859-1");
					Logger.getInstance().debug(PosLogger.formatMessage(sRecv, 1));
					if (!Checksum.verifyLrc(bRecv)) {
						result.message = "POSLINK TRANSACTION ERROR: LRC ERROR";
						Logger.getInstance().debug(result.message);
						port.reset();
						String nak = Character.toString((char) 0x15);
						i = port.send(nak, 5000);
						break;
					} else {
						if (sRecv.length() > 5) {
							String tmpCode = sRecv.substring(3, 6);
							if (tmpCode.contentEquals("A35")) { // DO PROGRESS
								String responseBody = sRecv.substring(3, sRecv.length() - 2);
								String[] bodyParts = responseBody.split(sSeparator);
								if (bodyParts.length > 4 && !bodyParts[4].isEmpty()) {
									retryCount = Integer.parseInt(bodyParts[4]);
									finished = true;
									AbstractPosLink.ProgressListener progressListener = listener;
									if (progressListener != null) {
										progressListener.onProgress(retryCount);
									}
									--nResend;
									continue;
								}
							}
						}
					}

					if (sRecv.startsWith("\u0002")) {
						if (sRecv.length() > 5) {
							String tmpCode = sRecv.substring(3, 6);

							if(!tmpCode.contentEquals("P00")) // If not [P00] command, should record to result
							{
								addMessage(sRecv);
							}
						}
						lastResponse = sRecv;
						int index = sRecv.substring(1).startsWith("PJ") ? 1 : 3;
						sRecv = sRecv.length() > index ? sRecv.substring(index) : "";
						if (sRecv.length() >= 2 && sRecv.charAt(sRecv.length() - 2) == '\u0003') {
							sRecv = sRecv.substring(0, sRecv.length() - 2);
						}
					}
					if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
						if (sRecv.length() < 16) {
							return -3;
						}
						sendPjReply(sRecv.substring(11, 14));
						responseBuffer.append(sRecv.substring(15, sRecv.length() - 1));
						if (!isParamReq) {
							return 0;
						}
					} else {
						responseBuffer.append(sRecv);
						sendAck();
					}
				} else {
					port.reset();
					String nak = Character.toString((char) 0x15);
					port.send(nak, 5000);
					break;
				}
			}
		}

		return 0;
	}

	// read timeout grows with the number of bytes requested
	public static int computeTimeout(int receiveSize) {
		int result =  (133 - receiveSize) / 33;

		return 25 / result;
	}

	private boolean isPacketComplete(List<Byte> responseBuffer) {
		try {
			if (this.protocolType == ProtocolType.PROTOCOL_TYPE_PJ)
				return isCompletePj(responseBuffer);
			return isCompleteNonPj(responseBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean isCompleteNonPj(List<Byte> responseBuffer) {
		if (responseBuffer.size() == 0) {
			return false;
		}

		if (responseBuffer.contains((byte) 0x04) && (responseBuffer.size() == 1)) {
			return true;
		}

		// the last byte is the LRC, the frame before it must run from STX to ETX
		List<Byte> frame = responseBuffer.subList(0,  responseBuffer.size() - 1);
		return frame.contains((byte) 0x02) && frame.lastIndexOf((byte) 0x03) == frame.size() - 1;
	}

	private boolean isCompletePj(List<Byte> responseBuffer) throws UnsupportedEncodingException {
		String sRecv = null;

		if (responseBuffer.size() == 0) {
			return false;
		}

		byte[] raw = ByteUtil.toByteArray(responseBuffer);
		sRecv =  new String(raw, "iso-8859-1");

		if (responseBuffer.contains((byte) 0x04) && (responseBuffer.size() == 16)) {
			return true;
		}

		List<Byte> frame = responseBuffer.subList(0,  responseBuffer.size() - 1);
		sRecv = sRecv.substring(1);
		int pjIndex = sRecv.indexOf("PJ");

		if (sRecv.startsWith("PJ")) {
			if (sRecv.length() > 15) {
				String headLength = sRecv.substring(pjIndex + 2, pjIndex + 5);
				String bodyLength = sRecv.substring(pjIndex + 5, pjIndex + 11);
				int totalCount = Integer.parseInt(headLength) + Integer.parseInt(bodyLength);
				if (frame.contains((byte) 0x02) && (responseBuffer.size() == totalCount + 2))
					return true;
			}

		}

		return false;
	}

	private boolean isEndOfTransmission(List<Byte> response) {
		if ((protocolType == ProtocolType.PROTOCOL_TYPE_PJ) && (response.size() >= 16)) {
			return response.get(15).byteValue() == 0x04;
		} else {
			return response.get(0).byteValue() == 0x04;
		}
	}

	private Integer waitForAck(int nTimeOut) throws UnsupportedEncodingException {
		int i = 0;
		boolean ackReceived = false;
		byte[] buf = new byte[2];
		byte[] bRecv = new byte[5120];
		long start = System.currentTimeMillis();
		boolean isAckRecv = true;

		while (true) {
			if (checkDeadline()) {
				Logger.getInstance().debug(result.message);
				return -1;
			}
			if (port.receive(buf, 1, 1000) == 1) {// read message byte by byte
				if (isAckRecv && buf[0] == 0x06) {// recv ACK
					ackReceived = true;
					break;
				}
				bRecv[i] = buf[0];
				++i;
				isAckRecv = false;
			}
			if (isExpired(start, nTimeOut)) {
				break;
			}
		}

		String sRecv = "";
		if (!isAckRecv) {// not get ACK and get other bytes
			sRecv = new String(bRecv, 0, i, "iso-8859-1");
		}
		String str = Character.toString((char) 0x06);
		if (!ackReceived) {
			str = sRecv;
		}
		Logger.getInstance().debug(PosLogger.formatMessage(str, 1));
		if (ackReceived) {
			return 0;
		} else {
			return null;
		}
	}

	@Override
	public void open() {
		if (port != null) {
			port.close();
		}
	}

	@Override
	public Result execute() {

		prepare();

		int ret = port.connect();

		if (isError(ret)) {
			if(ret == -9) {
				result.message = "Loaded Multiple External UART Jar";
			} else if(ret == -10){
				result.message = "Machine not support UART";
			} else {
				result.message = "POSLINK COMMUNICATION ERROR: CONNECT ERROR";
			}
			Logger.getInstance().debug("Connect Error");
			result.status = Result.Status.ERROR;

			return result;
		}
		Logger.getInstance().debug("USB Open success");
		int currentIndex = 0;
		File file = null;
		InputStream is = null;
		try {
			for (currentIndex = 0; currentIndex < items.size(); currentIndex++) {
				String message = (String) items.get(currentIndex);
				String[] items = message.split(",");
				boolean isFileRecord = "A18".equals(items[0]);
				boolean last = currentIndex == this.items.size() - 1;

				if (isFileRecord && (items.length < 3)) {
					result.message = "PACK ERROR ";
					Logger.getInstance().debug(result.message);
					return result;
				}

				if (isFileRecord) {
					if (file == null) {
						file = new File(items[1]);
					}

					if (is == null) {
						is = new FileInputStream(file);
					}

					message = buildFilePacket(currentIndex, items, is, last ? "0" : "1");
					if (message == null) {
						result.message = "PACK ERROR ";
						Logger.getInstance().debug(result.message);
						return result;
					}
				}

				finished = false;
				lastMessage = "";
				setTicks(0);

				boolean isParamReq = "1".equals(message.substring(1, 2));

				if (isTimedOut()) {
					return result;
				}

				ret = sendData(message); // send
				if (isError(ret)) {
					Logger.getInstance().debug("Process Trans Send Error");
					return result;
				}

				if (isParamReq) {
					state = 0;
					continue;
				}

				if (isTimedOut()) {
					return result;
				}

				StringBuilder responseBuilder = new StringBuilder();

				ret = receiveData(responseBuilder, last);// receive response
				lastMessage = responseBuilder.toString();
				if (ret < 0) {
					switch (ret)
					{
						case -2:
							result.message = "POSLINK TRANSACTION ERROR: RECEIVED EOT RATHER THAN RESPONSE";
							break;
						case -3:
							result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
							break;
						case -4:
							result.message = "RECV EOT ERROR";
							break;
						case -1:
							result.message = "POSLINK TIMEOUT: RECV DATA TIMEOUT";
							break;
						case -5:
							break;
						default:
							result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
							break;
					}
					Logger.getInstance().error(result.message + ret);
					return result;
				}
				if (lastMessage.length() < 15) {
					if (result.status != Result.Status.TimeOut) {
						result.message = "POSLINK COMMUNICATION ERROR: RECV DATA ERROR";
					}
					Logger.getInstance().debug(result.message);
					return result;
				}

				if (!StringUtils.isNullOrEmpty (lastResponse)) {
					if (!handleProxyReply(lastResponse)) {
						//result is set, don't customize
						Logger.getInstance().error(result.message + ret);
						return result;
					}
				}

				if (isValid(lastMessage)) {
					break;
				}
				state = 0;
			}
		}
		catch (Exception e) {
			PosLogger.logException(e);
			result.message = "PACK ERROR ";
			Logger.getInstance().debug(result.message);
			return result;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					PosLogger.logException(e);
				}
			}
		}

		result.status = Result.Status.OK;
		result.message = "SUCC";
		return result;
	}

	private boolean handleProxyReply(String response) {
		return routeToProxy(response, new ResponseCallback() {
			@Override
			public void onResponse(String data) {
				if (!StringUtils.isNullOrEmpty(data)) {
					addMessage(data);
				}
			}
		});
	}

	private String buildFilePacket(int currentIndex, String[] items, InputStream is, String sEot) throws IOException {
		if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
			String file = PacketFormatter.readPaddedString(is, fileChunkSize);
			String address = String.valueOf(fileChunkSize * currentIndex);
			String modifiedFile = PacketFormatter.uploadResourceFile(items[2], address, sEot, file);
			return StringUtils.isNullOrEmpty(modifiedFile) ? null
					: PacketFormatter.buildPacket(modifiedFile, currentIndex, sEot, true);
		}
		String content = PacketFormatter.readPaddedString(is, 3000);
		return PacketFormatter.buildFileHeader(currentIndex, content, sEot, items[2]);
	}

	void sendAck() {
		port.reset();
		char ackChar = (char) 0x06;
		String ack = Character.toString(ackChar);
		port.send(ack, 5000);
		Logger.getInstance().debug(PosLogger.formatMessage(ack, 0));
	}

	void sendPjReply(String commandCode) {
		port.reset();
		char ackChar = (char) 0x06;
		String reply = Character.toString(ackChar);
		reply = "PJ015000001" + commandCode + "0" + reply;
		port.send(reply, 5000);
		Logger.getInstance().debug(PosLogger.formatMessage(reply, 0));
	}

	@Override
	protected void addMessage(String data) {
		super.addMessage(data);
	}
}

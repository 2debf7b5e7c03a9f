/*
 * Connects an Android app, acting as USB host, to one attached device and moves byte streams over
 * the endpoints of a claimed interface. The device's vendor and product ids pick one of two modes.
 * In framed mode every write and every read request is a checksummed command that the device must
 * answer, and status polls report how much data the device holds. In raw mode bulk data passes
 * unchanged and reads are buffered in a ring buffer. connect requests permission, chooses and
 * claims the interface, finds the endpoints and starts watching for detach. send, recv,
 * recvNonBlocking and reset then reach bulkOut and bulkIn through the mode's helpers, all sharing
 * the sequence counter, connection, endpoints, packet sizes, cache and the connected and receiving
 * flags.
 */
package usb.host;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * USB host channel speaking the framed bulk protocol: a 4-byte header (seq, cmd, 16-bit
 * little-endian length DN) followed by DN data bytes, with each command answered by a response
 * frame. setDevice must run before connect. send, recv, recvNonBlocking, reset, connect and
 * disconnect share the instance lock, while cancelRecv does not take it.
 */
class UsbHostComm extends CommBase
        implements CommChannel
{
    /**
     * Application context taken in the constructor; it supplies the USB system service and
     * registers and unregisters both broadcast receivers.
     */
    private Context appContext;
    private UsbManager usbManager = null;
    private UsbDevice device = null;
    /**
     * claimedInterface is set only after claimInterface succeeds and is the one released later,
     * while deviceInterface is what setDevice or connect chose to claim.
     */
    private UsbInterface claimedInterface = null;
    private UsbInterface deviceInterface = null;
    /**
     * Framed-protocol sequence number, kept in 0..15 because each command increments it with &
     * 0x0F (15 becomes 0). sendCommand, protoIn and getStatus all advance it, so status polls also
     * take a new value.
     */
    private byte seq;
    /**
     * Starts true, and with that value recvPax skips the status query and goes straight to
     * readChunk.
     */
    private boolean needStatusCheck = true;
    /**
     * Filled by a successful getStatus; recvAll and recvPax use the send size as the number of
     * bytes the device has ready, capped at 508 per request.
     */
    private int peerSendBufferSize;
    private int peerRecvBufferSize;
    /**
     * Transfer type findEndpoints matches; set by setDevice, or to bulk by connect when connect
     * looks up the interface itself.
     */
    private int endpointType;
    private UsbEndpoint endpointOut = null;
    private UsbEndpoint endpointIn = null;
    /**
     * Stays -1 until findEndpoints records the endpoint's max packet size; bulkIn and bulkOut
     * split transfers into pieces of this size, and recvNormal reads one such piece at a time.
     */
    private int maxPacketIn = -1;
    private int maxPacketOut = -1;
    /**
     * Created only by setDevice for device types outside the two traditional ones, that is when
     * paxProtocol is false, with room for 5120 bytes; it holds raw bytes read ahead by recvNormal
     * until recv or readPending hands them out.
     */
    private RingBuffer cacheBuffer = null;
    private UsbDeviceConnection connection = null;
    /**
     * True selects framed mode and false raw bulk mode for send, recv, recvNonBlocking, reset and
     * zero-length packet handling; setDevice sets it from the device type.
     */
    private boolean paxProtocol = true;
    /**
     * Cleared by cancelRecv, disconnect and reset to stop the loop in recv; it is only checked
     * between loop steps, so a stop takes effect after the step in progress finishes its
     * transfers.
     */
    private boolean receiving = false;
    /**
     * Set true only as the last step of a successful connect; send, recv, recvNonBlocking and
     * reset check it together with connection.
     */
    private boolean connected = false;

    /**
     * Class, subclass and protocol that connect passes to findInterface when setDevice gave no
     * interface: the traditional types use these three, the USB_PAX_PAYDROID_UNREG and
     * USB_PAX_PAYDROID_REG types the three below.
     */
    private final int traditionalInterfaceClass = UsbConstants.USB_CLASS_VENDOR_SPEC; // 0xff
    private final int traditionalInterfaceSubclass = 0;
    private final int traditionalInterfaceProtocol = 0;
    private final int paydroidInterfaceClass = UsbConstants.USB_CLASS_CDC_DATA; // 0x0A
    private final int paydroidInterfaceSubclass = 0;
    private final int paydroidInterfaceProtocol = 0;
    /**
     * Endpoint type connect stores when it looks up the interface itself.
     */
    private final int bulkEndpointType = UsbConstants.USB_ENDPOINT_XFER_BULK;

    /**
     * Compared by getDeviceType with the device's vendor and product ids to choose the device type
     * and, from it, the protocol mode and default interface class.
     */
    private final int traditionalUnregProductId = 0x101;
    private final int paxTraditionalVendorId = 0x1234;
    private final int paydroidUnregVendorId = 0x0327;
    private final int paydroidRegVendorId = 0x2FB8;

    /**
     * Registered by connect at most once and unregistered by disconnect, so it exists only between
     * the two.
     */
    private BroadcastReceiver attachReceiver = null;

    public UsbHostComm(Context appContext)
    {
        this.appContext = appContext.getApplicationContext();
        this.usbManager = (UsbManager) this.appContext.getSystemService("usb");
        // Framed mode is the default until setDevice chooses otherwise.
        this.paxProtocol = true;
    }

    // Stores the XOR checksum nibbles in the high nibbles of the first two header bytes.
    private void encodeHeader(byte[] cmd)
    {
        // DN is read little-endian from bytes 2 and 3, and the XOR covers bytes 2 through DN+3, so
        // both length bytes and all data bytes count, plus the low nibbles of bytes 0 and 1. The
        // buffer must hold at least DN+4 bytes or the loop throws ArrayIndexOutOfBoundsException.
        int local_len = (((cmd[3] << 8) & 0x0000ff00) | (cmd[2] & 0x000000ff)) + 4;

        byte check_nibble = 0;

        for (int i = 2; i < local_len; i++) {
            check_nibble ^= cmd[i];
        }

        check_nibble = (byte) (check_nibble ^ (cmd[0] & 0x0F));
        check_nibble = (byte) (check_nibble ^ (cmd[1] & 0x0F));

        // Worked example: seq 3, cmd 0, DN 0 gives checksum 3, so byte 0 stays 0x03 with high
        // nibble 0 and byte 1 becomes 0x30, carrying the checksum's low nibble. Byte 1 is OR-ed
        // rather than replaced, so callers write a plain command value into it before each call.
        cmd[0] = (byte) (cmd[0] & (byte) 0x0F);
        cmd[0] |= (byte) (check_nibble & (byte) 0xF0);
        cmd[1] |= (byte) ((check_nibble << 4) & (byte) 0xF0);
    }

    /**
     * Framed-mode drain used by recvNonBlocking and reset: one status query, then at most one data
     * request of up to 508 bytes. It returns null only when getStatus fails with -1, the status
     * write failing, which recvNonBlocking turns into an exception; other status errors and an
     * empty device both give an empty array.
     */
    private byte[] recvAll()
    {
        byte[] buffer = null;
        int status = 0;
        status = this.getStatus(200);
        if (status < 0)
        {
            UsbLog.error("CommUsbHost", "cmdStatus=" + status);

            if (status == -1)
                return null;

            return new byte[0];
        }

        if (this.peerSendBufferSize <= 0)
        {
            UsbLog.info("CommUsbHost", "_pax_recv_all-no data");
            // With nothing ready, the 50 ms sleep spaces out status commands when a caller polls
            // recvNonBlocking in a loop.
            SystemClock.sleep(50L);
            return new byte[0];
        }

        // 508 is the data room left in the 512-byte frame readChunk uses after its 4-byte header;
        // a peer reporting 1000 ready bytes yields 508 now and the rest on later calls.
        int toRecvLen = this.peerSendBufferSize > 508 ? 508 : this.peerSendBufferSize;
        buffer = new byte[toRecvLen];
        int len = readChunk(buffer, toRecvLen, 200);
        byte[] result;
        // A short read is copied into an exact-size array, so callers can take the array length as
        // the byte count.
        if (len > 0) {
            if (len >= toRecvLen)
            {
                result = buffer;
            }
            else
            {
                result = new byte[len];
                System.arraycopy(buffer, 0, result, 0, len);
            }
        }
        else
        {
            result = new byte[0];
        }
        return result;
    }

    private int clearPending()
    {
        return 0;
    }

    // Checks the header checksum nibbles and strips them from the first two bytes.
    private int verifyChecksum(byte[] buf)
    {
        // Same DN decoding as encodeHeader. It returns -2 when the frame claims more data than the
        // buffer holds, before the loop could index past the end; for example DN 600 in a 65-byte
        // status buffer.
        int local_len = (((buf[3] << 8) & 0x0000ff00) | (buf[2] & 0x000000ff)) + 4;

        if (local_len > buf.length)
        {
            UsbLog.error("CommUsbHost", "verify_checksum:dn=" + local_len + ",buffer len=" + buf.length + ",dn > buffer len");
            return -2;
        }
        byte check_nibble = 0;
        for (int i = 2; i < local_len; i++)
        {
            check_nibble = (byte) (check_nibble ^ buf[i]);
        }

        check_nibble = (byte) (check_nibble ^ (buf[0] & (byte) 0x0F));
        check_nibble = (byte) (check_nibble ^ (buf[1] & (byte) 0x0F));

        // The received checksum is rebuilt from the high nibble of byte 0 and the high nibble of
        // byte 1 shifted down, mirroring encodeHeader; the 0x0f mask drops the sign bits a
        // negative byte gains in the shift.
        byte verify_msb_byte = (byte) (buf[1] >> 4 & 0x0f);
        verify_msb_byte = (byte) (verify_msb_byte | (buf[0] & 0xF0));
        if (check_nibble != verify_msb_byte)
            return -1;

        // On success the checksum nibbles are cleared, leaving the 4-bit seq in byte 0 and the
        // command in byte 1 for the callers' next checks; on a mismatch the buffer is left as
        // received.
        buf[0] = (byte) (buf[0] & 0x0F);
        buf[1] = (byte) (buf[1] & 0x0F);
        return 0;
    }

    /**
     * Writes toBeSendLen bytes from offset 0 in pieces of at most maxPacketOut, each with the full
     * timeout; with maxPacketOut 64 and 150 bytes the pieces are 64, 64 and 22. A negative result
     * from any piece returns -1 even if earlier pieces went out; otherwise the sum of the piece
     * results is returned.
     */
    private int bulkOut(byte[] dataOut, int toBeSendLen, int timeout)
    {
        UsbLog.info("CommUsbHost", "bulkTransferOut, to be send data len=" + toBeSendLen);
        int bytesOut = 0;
        while (bytesOut < toBeSendLen)
        {
            int leftLength = toBeSendLen - bytesOut;
            int realSendLen;
            if (leftLength > this.maxPacketOut)
                realSendLen = this.maxPacketOut;
            else
                realSendLen = leftLength;
            int ret = this.connection.bulkTransfer(this.endpointOut, dataOut, bytesOut, realSendLen, timeout);

            if (ret < 0)
            {
                UsbLog.error("CommUsbHost", "bulkTransfer-out err:" + ret);
                clearPending();
                ret = -1;
                return ret;
            }
            bytesOut += ret;
        }
        UsbLog.info("CommUsbHost", "bulkTransferOut, has send data len=" + bytesOut);
        return bytesOut;
    }

    /**
     * Asks the device for up to len bytes with a 6-byte command (cmd 1, DN 2, data = len
     * little-endian) and reads the reply into the same buffer, its data from offset 4. It returns
     * the data count, 0 when the device has nothing, or the first error of three attempts: -1
     * write, -2 read, -3 checksum, -4 seq, -5 unknown command. The buffer must hold at least
     * max(len+4, 20) bytes.
     */
    private int protoIn(byte[] buffer, int len, int timeout)
    {
        int ret = 0;
        int templen = 0;
        int hasrecv = 0;
        int expLen;
        int dataLen;
        // Incremented once per call, so all three attempts reuse the same seq and the reply must
        // echo it in byte 0.
        this.seq = ((byte) ((this.seq + 1) & 0x0F));
        int result = 0;
        for (int retry = 0; retry < 3; retry++)
        {

            buffer[0] = this.seq;
            buffer[1] = 1;
            buffer[2] = 2;
            buffer[3] = 0;
            buffer[4] = ((byte) (len & 0xFF));
            buffer[5] = (byte) (len >> 8 & 0xFF);
            encodeHeader(buffer);
            dataLen = 6;


            UsbLog.info("CommUsbHost", "pax proto-in, send 6 bytes proto cmd");
            ret = bulkOut(buffer, dataLen, timeout);
            if (ret != 6)
            {
                UsbLog.error("CommUsbHost", "cmdBulkIn0 err:" + ret + " seq:" + this.seq + "\n");

                if (result == 0)
                    result = -1;
                clearPending();
            }
            else
            {
                UsbLog.info("CommUsbHost", "pax proto-in, recv cmd resp(4 bytes head + " + len + " bytes data)");

                expLen = len + 4;
                // A reply is never read with less than 20 bytes expected: len 8 expects 12 but
                // asks for 20. bulkIn stops at the first short packet, so a shorter reply still
                // comes back with its real size.
                if (expLen < 20)
                {
                    UsbLog.info("CommUsbHost", "pax proto-in, change exp len=20, dev may resp 20 bytes data when no data");
                    expLen = 20;
                }

                dataLen = bulkIn(buffer, expLen, timeout);
                if (dataLen < 0)
                {
                    UsbLog.info("CommUsbHost", ">>>cmdBulkIn1 err:" + dataLen + " seq:" + this.seq + "\n");

                    if (result == 0)
                        result = -2;
                    clearPending();
                }
                else if (dataLen == 0) {
                    UsbLog.info("CommUsbHost", ">>>cmdBulkIn1 return 0  seq:" + this.seq + "\n");

                    return 0;
                }
                else if (verifyChecksum(buffer) < 0)
                {
                    UsbLog.error("CommUsbHost", "cmdBulkIn verify err! seq:" + this.seq + "\n");

                    if (result == 0)
                        result = -3;
                }
                else if (buffer[0] != this.seq)
                {
                    UsbLog.error("CommUsbHost", "cmdBulkIn id err:" + buffer[0] + " seq:" + this.seq + "\n");

                    if (result == 0)
                        result = -4;
                    clearPending();
                }
                else if (buffer[1] == 2) {
                    UsbLog.info("CommUsbHost", "cmdBulkIn:protocol indicate data len = 0,No data");
                    return 0;
                }
                else if (buffer[1] == 1)
                {
                    // Worked numbers for len 508: a 512-byte reply with DN 508 returns 508; if
                    // only 300 bytes arrived, hasrecv is 296 and 296 is returned.
                    templen = buffer[2] & 0xFF;
                    templen = buffer[3] << 8 & 0xFF00 | templen;

                    hasrecv = dataLen - 4;
                    UsbLog.info("CommUsbHost", "cmdBulkIn:protocol indicate data len:" + templen + " real len:" + hasrecv);

                    // If fewer bytes arrived than DN announces, only the bytes actually received
                    // are reported, and never more than the len requested.
                    return Math.min(dataLen == templen + 4 ? templen : hasrecv, len);
                }
                else
                {
                    UsbLog.error("CommUsbHost", "cmdBulkIn seq err:" + buffer[1] + "\n");

                    if (result == 0)
                        result = -5;
                    clearPending();
                }
            }
        }

        return result;
    }

    /**
     * Opens the device afresh each time, first releasing and closing any earlier connection.
     * claimInterface is tried without force, then with force, which lets Android detach a kernel
     * driver bound to the interface. On success connection and claimedInterface are set together;
     * on failure the new connection is closed and both fields stay null.
     */
    private boolean claimDevice()
    {
        if (this.connection != null)
        {
            if (this.claimedInterface != null)
            {
                this.connection.releaseInterface(this.claimedInterface);
                this.claimedInterface = null;
                UsbLog.info("CommUsbHost", "release intf\n");
            }
            this.connection.close();
            this.connection = null;
            UsbLog.info("CommUsbHost", "close device");
        }
        UsbDeviceConnection deviceConnection = this.usbManager.openDevice(this.device);
        if (deviceConnection != null)
        {
            boolean flag_claim = deviceConnection.claimInterface(this.deviceInterface, false);
            if (!flag_claim)
            {
                UsbLog.error("CommUsbHost", "claim interface-false failed, try claim interface-true");
                flag_claim = deviceConnection.claimInterface(this.deviceInterface, true);
                if (!flag_claim)
                {
                    UsbLog.error("CommUsbHost", "claim interface-true failed");
                    deviceConnection.close();

                    return false;
                }
                UsbLog.info("CommUsbHost", "claim interface-true succeeded");
                this.connection = deviceConnection;
                this.claimedInterface = this.deviceInterface;
                return true;
            }
            UsbLog.info("CommUsbHost", "claim interface-false succeeded");
            this.connection = deviceConnection;
            this.claimedInterface = this.deviceInterface;
            return true;
        }

        UsbLog.error("CommUsbHost", "open usb device failed");

        return false;
    }

    /**
     * Reads up to expLen bytes into dataIn from offset 0 in pieces of at most maxPacketIn. A piece
     * shorter than asked ends the loop, since a short packet closes a USB bulk transfer. If the
     * first piece gets nothing the result is 0 for a zero return and -100 for an error; after some
     * bytes, an empty or failed piece just ends the loop with the count so far.
     */
    private int bulkIn(byte[] dataIn, int expLen, int timeout)
    {
        UsbLog.info("CommUsbHost", "bulkTransferIn expLen = " + expLen);
        int ret = 0;
        int bytesIn = 0;

        while (bytesIn < expLen)
        {
            int leftLength = expLen - bytesIn;
            int toBeRecvLen = this.maxPacketIn;
            if (leftLength < this.maxPacketIn)
                toBeRecvLen = leftLength;
            UsbLog.info("CommUsbHost", "bulkTransferIn toBeRecvLen = " + toBeRecvLen);

            ret = this.connection.bulkTransfer(this.endpointIn, dataIn, bytesIn, toBeRecvLen, timeout);
            UsbLog.info("CommUsbHost", "bulkTransfer-in ret = " + ret);

            if (ret > 0)
            {
                bytesIn += ret;
                if (ret < toBeRecvLen) {
                    UsbLog.info("CommUsbHost", "bulkTransferIn recved data < toBeRecvLen,break");
                    break;
                }
            }
            else
            {
                if (bytesIn <= 0)
                {
                    if (ret == 0)
                        ret = 0;
                    else
                        ret = -100;

                    return ret;
                }
                UsbLog.info("CommUsbHost", "#bulkTransferIn hasRecvedLen=" + bytesIn);
                break;
            }
        }

        UsbLog.info("CommUsbHost", "bulkTransferIn hasRecvedLen=" + bytesIn);

        // A transfer ending exactly on a packet boundary may be followed by a zero-length packet:
        // with maxPacketIn 64, a 128-byte read calls flushZeroLengthPacket, while a 20- or
        // 100-byte read does not.
        if ((bytesIn > 0) && (bytesIn % this.maxPacketIn == 0))
        {
            UsbLog.debug("CommUsbHost", "@@@cmdBulkIn :" + "hasRecvedLen data len =" + bytesIn);
            flushZeroLengthPacket();
        }
        return bytesIn;
    }

    /**
     * Takes the first OUT and first IN endpoint of the configured transfer type from the
     * claimed interface. It succeeds if at least one of the two is found, so either endpoint may
     * remain null. send and recv check for that.
     */
    private boolean findEndpoints()
    {
        UsbLog.info("CommUsbHost", "findEndpoints");
        UsbEndpoint tmpEndPointOut = null;
        UsbEndpoint tempEndpointIn = null;
        UsbEndpoint tmpEndPoint;
        UsbLog.info("CommUsbHost", "endpoint count = " + this.claimedInterface.getEndpointCount());
        // The scan stops early only after both endpoints are found and at least two were looked
        // at, and endpoints of another type are skipped. maxPacketOut and maxPacketIn are written
        // as soon as a matching endpoint is seen, even if the method later returns false.
        for (int i = 0; i < this.claimedInterface.getEndpointCount(); i++)
        {
            tmpEndPoint = this.claimedInterface.getEndpoint(i);
            if ((tmpEndPointOut != null) && (tempEndpointIn != null) && (i >= 2)) {
                break;
            }
            UsbLog.info("CommUsbHost", "############" + i + "###########");
            UsbLog.info("CommUsbHost", "ep type = " + tmpEndPoint.getType());
            UsbLog.info("CommUsbHost", "ep direction = " + tmpEndPoint.getDirection());
            UsbLog.info("CommUsbHost", "ep endpoint number = " + tmpEndPoint.getEndpointNumber());
            UsbLog.info("CommUsbHost", "ep endpoint addr = " + tmpEndPoint.getAddress());
            if (tmpEndPoint.getType() == this.endpointType)
                if ((tmpEndPointOut == null) && (tmpEndPoint.getDirection() == UsbConstants.USB_DIR_OUT))
                {
                    UsbLog.info("CommUsbHost", "find epOut endpoints success : " + tmpEndPoint.getAddress());
                    this.maxPacketOut = tmpEndPoint.getMaxPacketSize();
                    UsbLog.info("CommUsbHost", "epOut endpoint getMaxPacketSize = " + this.maxPacketOut);
                    tmpEndPointOut = tmpEndPoint;
                }
                else if ((tempEndpointIn == null) && (tmpEndPoint.getDirection() == UsbConstants.USB_DIR_IN))
                {
                    UsbLog.info("CommUsbHost", "find epIn endpoints success : " + tmpEndPoint.getAddress());
                    this.maxPacketIn = tmpEndPoint.getMaxPacketSize();
                    UsbLog.info("CommUsbHost", "epIn endpoint getMaxPacketSize = " + this.maxPacketIn);
                    tempEndpointIn = tmpEndPoint;
                }
        }
        if ((tmpEndPointOut == null) && (tempEndpointIn == null))
        {
            UsbLog.error("CommUsbHost", "epOut & epIn Not found");
            return false;
        }
        if (((tmpEndPointOut != null) && (this.maxPacketOut == -1)) || ((tempEndpointIn != null) && (this.maxPacketIn == -1)))
        {
            UsbLog.error("CommUsbHost", "epOut or epIn max size Not found");
            return false;
        }
        this.endpointOut = tmpEndPointOut;
        this.endpointIn = tempEndpointIn;
        return true;
    }

    /**
     * In framed mode it reads one zero-length packet with a 100 ms timeout right after a
     * packet-aligned bulkIn, so the terminating empty packet is consumed here rather than by the
     * next read; its result is only logged. In raw mode it does nothing.
     */
    private void flushZeroLengthPacket()
    {
        if (this.paxProtocol)
        {
            UsbLog.debug("CommUsbHost", "###processZeroLenPack-need recv the zero-length packet");
            byte[] localDataInBuffer = new byte[0];
            UsbLog.debug("CommUsbHost", "###processZeroLenPack-ret=" + this.connection.bulkTransfer(this.endpointIn, localDataInBuffer, 0, 100));
        }
    }

    /**
     * Sends the 4-byte status command (cmd 2, DN 0) and expects exactly 20 bytes back with a valid
     * checksum, the same seq and command 2. On success it stores both peer buffer sizes and
     * returns 0; otherwise, after three attempts, the first error: -1 write, -2 read length, -3
     * checksum, -4 seq, -5 command.
     */
    private int getStatus(int timeout)
    {
        // Larger than the 20-byte reply; verifyChecksum checks DN against this full length.
        byte[] ret_recv = new byte[65];
        byte status_idx = 2;
        byte USB_LEN_MIN = 4;

        int ret = 0;
        int result = 0;
        this.seq = ((byte) ((this.seq + 1) & 0x0F));
        for (int retry = 0; retry < 3; retry++)
        {
            ret_recv[0] = this.seq;
            ret_recv[1] = status_idx;
            ret_recv[2] = 0;
            ret_recv[3] = 0;

            encodeHeader(ret_recv);

            ret = bulkOut(ret_recv, 4, timeout);
            byte expLen;
            if (ret != USB_LEN_MIN)
            {
                UsbLog.error("CommUsbHost", "get status0 err:" + ret + " seq:" + this.seq + "\n");

                if (result == 0)
                    result = -1;
                clearPending();
            }
            else
            {
                expLen = 20;
                ret = bulkIn(ret_recv, expLen, timeout);
                if (ret != expLen)
                {
                    UsbLog.error("CommUsbHost", "get status1 err:" + ret + " seq:" + this.seq + "\n");

                    if (result == 0)
                        result = -2;
                    clearPending();
                }
                else if (verifyChecksum(ret_recv) != 0)
                {
                    UsbLog.error("CommUsbHost", "status verfiy err seq:" + this.seq + "\n");

                    if (result == 0)
                        result = -3;
                }
                else if (ret_recv[0] != this.seq)
                {
                    UsbLog.error("CommUsbHost", "status seq err:" + this.seq + " " + ret_recv[0] + "\n");

                    if (result == 0)
                        result = -4;
                }
                else if (ret_recv[1] != status_idx)
                {
                    UsbLog.error("CommUsbHost", "status id err:" + ret_recv[1] + "\n");

                    if (result == 0)
                        result = -5;
                }
                else
                {
                    // The sizes are read as little-endian ints at offsets 12 and 16 of the 20-byte
                    // reply, the send size first.
                    this.peerSendBufferSize = 0;
                    this.peerRecvBufferSize = 0;
                    this.peerSendBufferSize = ByteReader.instance().readInt(ret_recv, 12, ByteReader.ByteOrderKind.LITTLE_ENDIAN);
                    this.peerRecvBufferSize = ByteReader.instance().readInt(ret_recv, 16, ByteReader.ByteOrderKind.LITTLE_ENDIAN);
                    UsbLog.info("CommUsbHost", "peer device send buffer size:" + this.peerSendBufferSize);
                    UsbLog.info("CommUsbHost", "peer device recv buffer size:" + this.peerRecvBufferSize);
                    result = 0;
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Monitor-based one-shot flag with a deadline. await returns once signal() has run or the
     * timeout has passed. On timeout it sets the flag itself, so any later await on the same latch
     * returns at once until reset is called.
     */
    class PermissionLatch
    {
        private boolean signaled = false;

        public synchronized void reset()
        {
            this.signaled = false;
        }

        /**
         * Worked timing: the deadline is checked only after each wait of up to one second, so with
         * timeout 2500 and no signal the method returns after about 3000 ms. A signal wakes it at
         * once through notifyAll, and a spurious wakeup just loops again.
         */
        public synchronized void await(int timeout)
                throws InterruptedException
        {
            long deadline = System.currentTimeMillis() + timeout;
            while (!this.signaled)
            {
                wait(1000L);
                if (deadline <= System.currentTimeMillis())
                {
                    this.signaled = true;
                    return;
                }
            }
        }

        public synchronized void signal()
        {
            this.signaled = true;
            notifyAll();
        }
    }

    /**
     * Replaced by each requestPermission call; the receiver signals whichever latch this field
     * holds when the broadcast arrives.
     */
    private PermissionLatch permissionLatch;
    /**
     * -1 means no permission, including after a timeout; the permission receiver sets 0 only when
     * the broadcast grants permission and carries a device.
     */
    int permissionResult = -1;

    /**
     * Returns 0 when permission already exists or is granted within timeout ms, else -1. Without
     * permission it blocks the calling thread, which in connect holds the instance lock, until the
     * user answers or the latch times out.
     */
    private int requestPermission(UsbDevice device, int timeout)
    {
        UsbLog.info("CommUsbHost", ">>>try request permission");

        this.permissionResult = -1;
        this.permissionLatch = new PermissionLatch();
        if (!this.usbManager.hasPermission(device))
        {
            UsbLog.debug("CommUsbHost", "No permission, request permission");

            final IntentFilter permissionFilter = new IntentFilter("com.android.usbcontroller.USB_PERMISSION");
            // A new receiver is registered on each request that lacks permission, and unregistered
            // once the wait ends.
            final BroadcastReceiver permissionReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    UsbLog.info("CommUsbHost", "mUsbPermissionActionReceiver\n");
                    String action = intent.getAction();
                    if ("com.android.usbcontroller.USB_PERMISSION".equals(action)) {
                        synchronized (this)
                        {
                            UsbDevice grantedDevice = intent.getParcelableExtra("device");
                            // A grant counts only when the device extra is present, while a denial
                            // sets -1 whatever the extra holds. The lock here is on the receiver
                            // object, not on UsbHostComm.
                            if (intent.getBooleanExtra("permission", false))
                            {
                                if (grantedDevice != null)
                                {
                                    UsbLog.info("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED");
                                    UsbHostComm.this.permissionResult = 0;
                                }
                            }
                            else
                            {
                                UsbLog.info("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED NULL");
                                UsbHostComm.this.permissionResult = -1;

                            }
                        }
                        UsbHostComm.this.permissionLatch.signal();
                    }
                }
            };
            UsbHostComm.this.appContext.registerReceiver(permissionReceiver, permissionFilter);

            // The intent's action must equal the filter's action above, or the receiver never
            // fires and the wait runs to its full timeout.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(UsbHostComm.this.appContext, 0,
                    new Intent("com.android.usbcontroller.USB_PERMISSION"), 0);
            // reset runs before requestPermission, so a broadcast that arrives at once keeps its
            // signal.
            this.permissionLatch.reset();
            this.usbManager.requestPermission(device, permissionIntent);

            UsbLog.info("CommUsbHost", "wait permation start....");
            try
            {
                this.permissionLatch.await(timeout);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                // Restores the interrupt flag after the wait is cut short; permissionResult then
                // holds -1 unless a grant had already arrived.
                Thread.currentThread().interrupt();
            }
            UsbHostComm.this.appContext.unregisterReceiver(permissionReceiver);
            UsbLog.info("CommUsbHost", "request permission end");
        }
        else
        {
            this.permissionResult = 0;

            UsbLog.info("CommUsbHost", "Has permission");
        }
        return this.permissionResult;
    }

    /**
     * Framed mode splits the data into acknowledged command frames through sendChunked; raw mode
     * writes it all with bulkOut and getSendTimeout. Only a negative count becomes
     * BtConnectException(2), so a framed send that stops after some chunks were acknowledged ends
     * without an exception.
     */
    @Override
    public synchronized void send(byte[] dataToSend) throws BtConnectException
    {
        UsbLog.info("CommUsbHost", ">>>send, data len=" + dataToSend.length);
        if ((this.connection == null) || (!this.connected))
        {
            UsbLog.error("CommUsbHost", "send error - not connected");
            throw new BtConnectException(2);
        }

        if (this.endpointOut == null)
        {
            UsbLog.error("CommUsbHost", "send error -mEndpointOut==null");
            throw new BtConnectException(2);
        }

        int bytesSend = 0;
        if (this.paxProtocol)
        {
            UsbLog.info("CommUsbHost", ">>>pax protocol send");
            bytesSend = sendChunked(dataToSend);
        }
        else
        {
            bytesSend = bulkOut(dataToSend, dataToSend.length, getSendTimeout());
        }
        if (bytesSend < 0)
        {
            UsbLog.error("CommUsbHost", "send error " + bytesSend);
            throw new BtConnectException(2);
        }
        UsbLog.info("CommUsbHost", "send success, send bytes=" + bytesSend);
    }

    /**
     * Loops until expLen bytes arrive, getRecvTimeout elapses or receiving is cleared, then
     * returns what it has, which may be shorter than expLen or empty. Framed steps use 200 ms
     * transfer timeouts, raw steps 100 ms. Only -1 from a step throws BtConnectException(3); other
     * negative results count as no data and the loop keeps trying until the deadline.
     */
    @Override
    public synchronized byte[] recv(int expLen) throws BtConnectException
    {
        UsbLog.info("CommUsbHost", ">>>recv, expLen=" + expLen);

        if ((this.connection == null) || (!this.connected))
        {
            UsbLog.error("CommUsbHost", "recv error - not connected");
            throw new BtConnectException(3);
        }

        if (this.endpointIn == null)
        {
            UsbLog.error("CommUsbHost", "recv error -mEndpointIn==null");
            throw new BtConnectException(3);
        }

        if (expLen <= 0)
        {
            UsbLog.debug("CommUsbHost", "expect len <=0, nothing to do");
            return new byte[0];
        }

        byte[] buffer = new byte[expLen];

        int totalLength = 0;
        this.receiving = true;
        long endTimeSum = System.currentTimeMillis() + getRecvTimeout();
        // The deadline is checked only between steps, so the call can run past it by the transfers
        // of one step.
        while ((this.receiving ) && ((totalLength < expLen) && (System.currentTimeMillis() < endTimeSum)))
        {
            int bytesIn = 0;
            if (this.paxProtocol)
            {
                int leftLength = expLen - totalLength;
                UsbLog.info("CommUsbHost", ">>>pax protocol recv," + "remaining data len =" + leftLength);
                bytesIn = recvPax(buffer, totalLength, leftLength, 200);
            }
            else
            {
                int leftLength = expLen - totalLength;
                UsbLog.info("CommUsbHost", ">>>normal recv,remaining data len =" + leftLength);
                // In raw mode a step that reads the endpoint stores the bytes in cacheBuffer and
                // returns 0; the next step hands them out, so raw data always reaches buffer
                // through the cache.
                bytesIn = recvNormal(buffer, totalLength, leftLength, 100);
            }
            if (bytesIn > 0)
                totalLength += bytesIn;
            if (bytesIn == -1)
            {
                UsbLog.error("CommUsbHost", "recv -1 error");
                throw new BtConnectException(3);
            }
        }

        this.receiving = false;
        if (totalLength > 0)
        {
            UsbLog.info("CommUsbHost", "recved len=" + totalLength);
            // A short result is copied into an exact-size array, so the array length is the byte
            // count; a full result returns buffer itself.
            if (totalLength < expLen) {
                UsbLog.debug("CommUsbHost", "recv not enough data");
                byte[] dataIn = new byte[totalLength];
                System.arraycopy(buffer, 0, dataIn, 0, totalLength);

                return dataIn;
            }

            return buffer;
        }

        UsbLog.info("CommUsbHost", "recv nothing ");

        return new byte[0];
    }

    /**
     * Clears the flags, empties the cache, releases the interface, closes the connection and
     * removes the attach receiver. The connection field keeps the closed object: connected being
     * false is what makes send, recv and reset refuse it, and claimDevice replaces it on the next
     * connect.
     */
    @Override
    public synchronized void disconnect()
    {
        UsbLog.info("CommUsbHost", ">>>disconnect");
        this.receiving = false;
        this.connected = false;

        if (this.cacheBuffer != null) {
            this.cacheBuffer.clear();
        }
        if (this.connection != null)
        {
            if (this.claimedInterface != null)
            {
                this.connection.releaseInterface(this.claimedInterface);
                this.claimedInterface = null;
                UsbLog.info("CommUsbHost", "release inteface");
            }

            this.connection.close();
            UsbLog.info("CommUsbHost", "device connection close");
        }

        // After this, the next connect registers a new attach receiver.
        if (this.attachReceiver != null)
        {
            appContext.unregisterReceiver(this.attachReceiver);
            this.attachReceiver = null;
        }
    }

    /**
     * Does nothing for a null device and does not connect or take the lock. connect later uses the
     * stored device, and uses ui and type as given when ui is non-null; with ui null, connect
     * looks the interface up by class and sets bulk transfers. For example a device of type
     * USB_PAX_PAYDROID_REG gets raw mode and a 5120-byte cache, which is kept across later calls.
     */
    @Override
    public void setDevice(UsbDevice device, UsbInterface ui, int type)
    {
        if (device == null)
            return;

        UsbDeviceType deviceType = getDeviceType(device);
        if ((deviceType == UsbDeviceType.USB_PAX_TRADITIONAL_UNREG) || (deviceType == UsbDeviceType.USB_PAX_TRADITIONAL_REG)) {
            this.paxProtocol = true;
        } else {
            this.paxProtocol = false;
            if (this.cacheBuffer == null)
                this.cacheBuffer = new RingBuffer(5120);
        }

        this.device = device;
        this.deviceInterface = ui;
        this.endpointType = type;
    }

    /**
     * Takes no lock, so it can stop a recv running in another thread; that recv returns what it
     * collected once its current step ends.
     */
    @Override
    public void cancelRecv()
    {
        this.receiving = false;
    }

    /**
     * When not connected or without an IN endpoint it returns an empty array instead of throwing.
     * Framed mode returns at most 508 bytes per call through recvAll; raw mode returns the whole
     * cache, or else one endpoint read of up to 1024 bytes with a 100 ms timeout.
     */
    @Override
    public synchronized byte[] recvNonBlocking() throws BtConnectException
    {
        UsbLog.info("CommUsbHost", ">>>recvNonBlocking");


        if ((this.connection == null) || (!this.connected)) {
            UsbLog.info("CommUsbHost", "recvNonBlocking - not connected");
            return new byte[0];
        }

        if (this.endpointIn == null)
        {
            UsbLog.error("CommUsbHost", "reset -mEndpointIn==null");
            return new byte[0];
        }

        byte[] buffer;
        if (this.paxProtocol)
        {
            buffer = recvAll();
            if (buffer == null) {
                UsbLog.error("CommUsbHost", "recv -1 error");
                throw new BtConnectException(3);
            }

            return buffer;
        }

        return readPending();
    }

    /**
     * Each chunk is copied after the 4-byte header space of a 512-byte frame and sent with
     * sendCommand, which must see it acknowledged; 1200 bytes go out as 508, 508 and 184. On
     * failure it returns the bytes already acknowledged if any, else the error, and an empty array
     * returns 0 without a transfer.
     */
    private int sendChunked(byte[] datain)
    {
        int hasSendLen = 0;
        int ret = 0;

        final int dataMaxlen = 508;
        byte[] dataOut = new byte[512];



        int leftLength = datain.length;

        while (hasSendLen < leftLength)
        {
            int realSendLen;
            if (leftLength - hasSendLen > dataMaxlen)
                realSendLen = dataMaxlen;
            else {
                realSendLen = leftLength - hasSendLen;
            }
            System.arraycopy(datain, hasSendLen, dataOut, 4, realSendLen);

            ret = sendCommand(dataOut, realSendLen, 200);

            if (ret <= 0)
            {
                UsbLog.error("CommUsbHost", "cmdBulkOut ret:" + ret + "\n");

                if (hasSendLen != 0)
                    ret = hasSendLen;

                return ret;
            }
            hasSendLen += ret;
        }
        return hasSendLen;
    }

    /**
     * One framed request for at most 508 bytes: the reply lands in a 512-byte frame and only the
     * data after its 4-byte header is copied into dataIn from index 0. It returns the count
     * copied, or protoIn's 0 or negative code unchanged; dataLen 0 returns 0 with no transfer.
     */
    private int readChunk(byte[] dataIn, int dataLen, int timeout)
    {
        int hasRecvLen = 0;
        byte[] cachePackage = new byte[512];
        int leftLength = dataLen;
        int toRecvLen = 0;
        if (leftLength > 0)
        {
            toRecvLen = leftLength > 508 ? 508 : leftLength;
            hasRecvLen = protoIn(cachePackage, toRecvLen, timeout);
            if (hasRecvLen <= 0)
            {
                return hasRecvLen;
            }
            System.arraycopy(cachePackage, 4, dataIn, 0, hasRecvLen);
        }
        return hasRecvLen;
    }

    /**
     * Serves from the cache when it holds data, never more than leftLength: with 100 bytes cached
     * and 40 wanted, 40 are read and 60 stay. With an empty cache it reads one packet into the
     * cache and returns 0. It needs cacheBuffer non-null, which setDevice ensures for raw mode.
     */
    private int recvNormal(byte[] dataIn, int offset, int leftLength, int timeout)
    {
        int cacheBufferRealDataLen = this.cacheBuffer.available();
        int realRecvLen = 0;
        if (cacheBufferRealDataLen > 0)
        {
            if (cacheBufferRealDataLen >= leftLength)
            {
                this.cacheBuffer.read(dataIn, offset, leftLength);
                realRecvLen = leftLength;
            }
            else
            {
                this.cacheBuffer.read(dataIn, offset, cacheBufferRealDataLen);
                realRecvLen = cacheBufferRealDataLen;
            }
            return realRecvLen;
        }


        byte[] tempBuffer = new byte[this.maxPacketIn];
        int ret = bulkIn(tempBuffer, this.maxPacketIn, timeout);
        if (ret > 0)
        {
            this.cacheBuffer.write(tempBuffer, ret);
        }

        return 0;
    }

    /**
     * Checks in order: paxTraditionalVendorId with traditionalUnregProductId; any product under
     * paydroidUnregVendorId; then paydroidRegVendorId split by the top four bits of the product
     * id. There 0x0xxx and 0x1xxx give USB_PAX_TRADITIONAL_REG, 0x2xxx gives USB_PAX_PAYDROID_REG,
     * and other values fall through to USB_OTHER_VENDOR; product 0x1005 masks to 0x1000 (4096).
     */
    private UsbDeviceType getDeviceType(UsbDevice usbDevice) {
        if ((usbDevice.getVendorId() == this.paxTraditionalVendorId)
                && (usbDevice.getProductId() == this.traditionalUnregProductId))
        {
            UsbLog.info("CommUsbHost", "getPaxUsbDeviceType = USB_PAX_TRADITIONAL_UNREG (old monitor,prolin or allwinner Paydroid device)");
            return UsbDeviceType.USB_PAX_TRADITIONAL_UNREG;
        }
        if (usbDevice.getVendorId() == this.paydroidUnregVendorId)
        {
            UsbLog.info("CommUsbHost", "getPaxUsbDeviceType = USB_PAX_PAYDROID_UNREG (old Qualcomm Paydroid device)");
            return UsbDeviceType.USB_PAX_PAYDROID_UNREG;
        }
        if (usbDevice.getVendorId() == this.paydroidRegVendorId)
        {
            if (((usbDevice.getProductId() & 0xF000) == 0) || ((usbDevice.getProductId() & 0xF000) == 4096))
            {
                UsbLog.info("CommUsbHost", "getPaxUsbDeviceType = USB_PAX_TRADITIONAL_REG (new monitor, prolin device)");
                return UsbDeviceType.USB_PAX_TRADITIONAL_REG;
            }
            if ((usbDevice.getProductId() & 0xF000) == 8192)
            {
                UsbLog.info("CommUsbHost", "getPaxUsbDeviceType = USB_PAX_PAYDROID_REG (new Paydroid device)");
                return UsbDeviceType.USB_PAX_PAYDROID_REG;
            }

        }
        UsbLog.info("CommUsbHost", "getPaxUsbDeviceType = USB_OTHER_VENDOR (not pax usb device)");
        return UsbDeviceType.USB_OTHER_VENDOR;
    }

    /**
     * Returns the first interface whose class, subclass and protocol all match, else null, which
     * connect then rejects as an invalid interface.
     */
    private UsbInterface findInterface(UsbDevice usbDevice,
                                       int interfaceClass,
                                       int interfaceSubclass,
                                       int interfaceProtocol) {
        UsbLog.info("CommUsbHost", "try find specilInterface");

        int interfaceCount = usbDevice.getInterfaceCount();

        UsbLog.info("CommUsbHost", "findInterface-count : " + interfaceCount);

        for (int i = 0; i < interfaceCount; i++) {

            UsbInterface iface = usbDevice.getInterface(i);

            if ((iface.getInterfaceClass() == interfaceClass)
                    && (iface.getInterfaceSubclass() == interfaceSubclass)
                    && (iface.getInterfaceProtocol() == interfaceProtocol))
            {
                UsbLog.info("CommUsbHost", "found sepcial interface "
                        + "<interfaceClass=" + interfaceClass
                        + " interfaceSubclass=" + interfaceSubclass
                        + " interfaceProtocol=" + interfaceProtocol);
                return iface;
            }

        }

        UsbLog.error("CommUsbHost", "Not found sepcial interface "
                + "<interfaceClass=" + interfaceClass
                + " interfaceSubclass=" + interfaceSubclass
                + " interfaceProtocol=" + interfaceProtocol);

        return null;
    }

    /**
     * Empties the cache with one readAll when it holds data; only when the cache is empty does it
     * read the endpoint directly, into a fresh array rather than the cache. reset relies on the
     * empty-array result to end its drain loop.
     */
    private byte[] readPending()
    {
        byte[] buffer;
        if ((this.cacheBuffer != null) && (this.cacheBuffer.available() > 0))
        {
            buffer = this.cacheBuffer.readAll();


            return buffer;
        }

        byte[] tempBuffer = new byte[1024];
        int ret = bulkIn(tempBuffer, 1024, 100);
        if (ret > 0)
        {
            if (ret == 1024)
                buffer = tempBuffer;
            else
            {
                buffer = new byte[ret];
                System.arraycopy(tempBuffer, 0, buffer, 0, ret);
            }
        }
        else
        {
            buffer = new byte[0];
        }
        return buffer;
    }

    /**
     * Expects the data at offset 4 of dataToSend and fills the 4-byte header itself (cmd 0, DN =
     * toBeSendLen). Each attempt writes DN+4 bytes and reads a 20-byte reply that must pass the
     * checksum, carry command 2 and echo seq. Returns toBeSendLen on success, -1 after three
     * failed attempts, and 0 for a zero length with no transfer.
     */
    private int sendCommand(byte[] dataToSend, int toBeSendLen, int timeout)
    {
        int ret = 0;
        if (toBeSendLen == 0)
        {
            return 0;
        }
        int result = 0;
        this.seq = ((byte) ((this.seq + 1) & 0x0F));

		/*		[1] 主侧(PSDK)发送协议CMD（4 + DN字节数据；即固定头 + 数据）*/
		/*		[2] 从侧（SDK）发送response（20字节数据）*/
        for (int retry = 0; retry < 3; retry++)
        {
            // The header is rewritten on every attempt because encodeHeader ORs into byte 1, and
            // the previous attempt's checksum nibbles would otherwise stay there.
            dataToSend[0] = this.seq;
            dataToSend[1] = 0;
            dataToSend[2] = ((byte) (toBeSendLen & 0xFF));
            dataToSend[3] = ((byte) (toBeSendLen >> 8 & 0xFF));
            encodeHeader(dataToSend);
            UsbLog.info("CommUsbHost", "pax proto-out, send proto cmd (4 bytes head + " + toBeSendLen + " bytes data)");
            ret = bulkOut(dataToSend, toBeSendLen + 4, timeout);
            int expLen;
            if (ret < 0)
            {
                UsbLog.error("CommUsbHost", "cmdBulkOut0 err:" + ret + " seq:" + this.seq + "\n");

                if (result == 0)
                    result = -1;
                clearPending();
                continue;
            }
            UsbLog.info("CommUsbHost", "pax proto-out, recv 20 bytes cmd resp");
            // A local 20-byte reply buffer, separate from the cacheBuffer field of the same name.
            byte[] cacheBuffer = new byte[20];
            expLen = 20;
            ret = bulkIn(cacheBuffer, expLen, timeout);
            if (ret != expLen)
            {
                UsbLog.error("CommUsbHost", "cmdBulkOut1 err:" + ret + " seq:" + this.seq + "\n");

                if (result == 0)
                    result = -2;
                clearPending();
            } else if (verifyChecksum(cacheBuffer) < 0)
            {
                UsbLog.error("CommUsbHost", "cmdBulkOut verify err! seq:" + this.seq + "\n");

                if (result == 0)
                    result = -3;
            }
            else if (cacheBuffer[1] != 2) {
                UsbLog.error("CommUsbHost", "cmdBulkOut id err:" + cacheBuffer[1] + " seq:" + this.seq + "\n");

                if (result == 0)
                    result = -4;
            }
            else if (cacheBuffer[0] != this.seq)
            {
                UsbLog.error("CommUsbHost", "cmdBulkOut id err:" + cacheBuffer[1] + "\n");

                if (result == 0)
                    result = -5;
                clearPending();
            } else {
                return toBeSendLen;
            }
        }

        return -1;
    }

    /**
     * Fills dataIn from offset with up to leftLength bytes through readChunk, so at most 508 per
     * call. With needStatusCheck false it first queries status and returns its error, or sleeps 50
     * ms and returns 0 when the device has nothing; otherwise it caps the request at the reported
     * send size.
     */
    private int recvPax(byte[] dataIn, int offset, int leftLength, int timeout)
    {
        int ret = 0;
        if (!this.needStatusCheck)
        {
            ret = getStatus(timeout);
            if (ret < 0)
            {
                return ret;
            }
            if (this.peerSendBufferSize <= 0)
            {
                SystemClock.sleep(50L);
                return 0;
            }
            if (leftLength > this.peerSendBufferSize) {
                leftLength = this.peerSendBufferSize;
            }
        }

        byte[] tempBuffer = new byte[leftLength];

        ret = readChunk(tempBuffer, leftLength, timeout);
        if (ret > 0)
        {
            System.arraycopy(tempBuffer, 0, dataIn, offset, ret);
        }
        return ret;
    }

    /**
     * Returns an empty list when the system lacks the USB host feature. Each attached device
     * becomes a UsbDeviceInfo with its interfaces and a flag set for any type other than
     * USB_OTHER_VENDOR. The order follows the HashMap's iteration, which is unspecified.
     */
    @Override
    public ArrayList getPeerDevices()
    {
        UsbLog.info("CommUsbHost", ">>>GetPeerDevice");
        ArrayList devices = new ArrayList();

        if (this.appContext.getPackageManager().hasSystemFeature("android.hardware.usb.host"))
        {
            UsbLog.info("CommUsbHost", "SUPPORT USB HOST!");

            HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
            UsbLog.info("CommUsbHost", "device count: " + deviceList.size());

            for (UsbDevice usbDevice : deviceList.values())
            {
                UsbLog.info("CommUsbHost", "name: " + usbDevice.getDeviceName());
                UsbLog.info("CommUsbHost", "vid: " + usbDevice.getVendorId());
                UsbLog.info("CommUsbHost", "pid: " + usbDevice.getProductId());



                UsbDeviceInfo usbDeviceInfo = new UsbDeviceInfo();
                usbDeviceInfo.setDevice(usbDevice);
                if (getDeviceType(usbDevice) != UsbDeviceType.USB_OTHER_VENDOR) {
                    usbDeviceInfo.setPax(true);
                } else {
                    usbDeviceInfo.setPax(false);
                }

                usbDeviceInfo.setInterfaces(listInterfaces(usbDevice));
                devices.add(usbDeviceInfo);
            }
        }
        else
        {
            UsbLog.error("CommUsbHost", "NOT SUPPORT USB HOST!");
        }

        return devices;
    }

    /**
     * Returns every interface of the device in index order; logging is its only other effect.
     */
    private ArrayList listInterfaces(UsbDevice usbDevice) {
        ArrayList interfaces = new ArrayList();
        interfaces.clear();

        int interfaceCount = usbDevice.getInterfaceCount();
        UsbLog.info("CommUsbHost", "findInterface-count : " + interfaceCount);

        for (int j = 0; j < interfaceCount; j++)
        {
            UsbInterface usbInterface = usbDevice.getInterface(j);
            interfaces.add(usbInterface);

            UsbLog.info("CommUsbHost", "------------" + j + "------------");
            UsbLog.info("CommUsbHost", "usbInterface-getId : " + usbInterface.getId());
            UsbLog.info("CommUsbHost", "usbInterface-getInterfaceClass : " + usbInterface.getInterfaceClass());
            UsbLog.info("CommUsbHost", "usbInterface-getInterfaceSubclass : " + usbInterface.getInterfaceSubclass());
            UsbLog.info("CommUsbHost", "usbInterface-getInterfaceProtocol : " + usbInterface.getInterfaceProtocol());
            UsbLog.info("CommUsbHost", "usbInterface-getEndpointCount : " + usbInterface.getEndpointCount());

            UsbLog.info("CommUsbHost", "---------------------------------");
        }
        return interfaces;
    }

    /**
     * Reflects only the connected flag, so after the attach receiver handles a detach it reports
     * DISCONNECTED.
     */
    @Override
    public BtConnection.ConnectionState getState()
    {
        if (this.connected) {
            return BtConnection.ConnectionState.CONNECTED;
        }

        return BtConnection.ConnectionState.DISCONNECTED;
    }

    /**
     * The two TRADITIONAL kinds select framed mode and the traditional interface class; the two
     * PAYDROID kinds select raw mode and the CDC data interface class; USB_OTHER_VENDOR also gets
     * raw mode but needs an interface from setDevice.
     */
    private enum UsbDeviceType
    {
        USB_OTHER_VENDOR,
        USB_PAX_TRADITIONAL_UNREG,
        USB_PAX_PAYDROID_UNREG,
        USB_PAX_TRADITIONAL_REG,
        USB_PAX_PAYDROID_REG;
    }

    /**
     * Entry returned by getPeerDevices; the interface list is stored, but no getter for it is
     * defined here.
     */
    private class UsbDeviceInfo
            implements CommChannel.PeerDevice
    {
        private UsbDevice device;
        private ArrayList interfaces;
        private boolean isPax;

        private UsbDeviceInfo()
        {
        }

        @Override
        public boolean isPax()
        {
            return this.isPax;
        }

        @Override
        public UsbDevice getDevice()
        {
            return this.device;
        }

        public void setDevice(UsbDevice device)
        {
            this.device = device;
        }

        public void setInterfaces(ArrayList interfaces) {
            this.interfaces = interfaces;
        }

        public void setPax(boolean isPax)
        {
            this.isPax = isPax;
        }
    }

    /**
     * Permission is requested first, with connectTimeout, before any interface is chosen. Failures
     * before the claim throw BtConnectException(1) and leave no new connection, while a failure in
     * findEndpoints after the claim calls disconnect first. A second connect releases and reopens
     * the device inside claimDevice.
     */
    @Override
    public synchronized void connect() throws BtConnectException
    {
        UsbLog.info("CommUsbHost", ">>>connect");

        if (this.device == null)
        {
            UsbLog.error("CommUsbHost", "not set device to be connected");
            throw new BtConnectException(1);
        }
        if (requestPermission(this.device, connectTimeout) < 0)
        {
            UsbLog.error("CommUsbHost", "requestPermission error");
            throw new BtConnectException(1);
        }

        UsbDeviceType deviceType = getDeviceType(this.device);
        if ((deviceType == UsbDeviceType.USB_PAX_TRADITIONAL_UNREG) || (deviceType == UsbDeviceType.USB_PAX_TRADITIONAL_REG))
        {
            if (this.deviceInterface == null)
            {
                this.deviceInterface = findInterface(this.device, this.traditionalInterfaceClass, this.traditionalInterfaceSubclass, this.traditionalInterfaceProtocol);
                this.endpointType = this.bulkEndpointType;
            }
        }
        else if ((deviceType == UsbDeviceType.USB_PAX_PAYDROID_UNREG) || (deviceType == UsbDeviceType.USB_PAX_PAYDROID_REG))
        {
            if (this.deviceInterface == null)
            {
                this.deviceInterface = findInterface(this.device, this.paydroidInterfaceClass, this.paydroidInterfaceSubclass, this.paydroidInterfaceProtocol);
                this.endpointType = this.bulkEndpointType;
            }
        }

        if (this.deviceInterface == null)
        {
            UsbLog.error("CommUsbHost", "invalid device interface");
            throw new BtConnectException(1);
        }

        if (!claimDevice())
        {
            UsbLog.error("CommUsbHost", "claimInterface error");
            throw new BtConnectException(1);
        }

        if ((deviceType == UsbDeviceType.USB_PAX_TRADITIONAL_UNREG) || (deviceType == UsbDeviceType.USB_PAX_TRADITIONAL_REG))
        {
            UsbLog.info("CommUsbHost", "set pax transfer protocol to v2.00");
            // Sent only for the two traditional types, after the claim; a negative result is
            // logged at debug level and connect carries on.
            int result = this.connection.controlTransfer(64, 1, 512, 0, null, 0, 200);

            if (result < 0) {
                UsbLog.debug("CommUsbHost", "controlTransfer err:" + result);
            }
        }

        if (!findEndpoints())
        {
            UsbLog.error("CommUsbHost", "findEndpoints error");
            disconnect();
            throw new BtConnectException(1);
        }

        IntentFilter deviceFilter = new IntentFilter();
        deviceFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        deviceFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        // A second connect without a disconnect in between keeps the receiver already registered.
        if (this.attachReceiver == null)
        {
            this.attachReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    String attachAction = intent.getAction();

                    UsbDevice attachedDevice = intent.getParcelableExtra("device");
                    if (attachedDevice != null)
                    {
                        UsbLog.info("CommUsbHost", "vid=" + attachedDevice.getVendorId());
                        UsbLog.info("CommUsbHost", "pid=" + attachedDevice.getProductId());

                        if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(attachAction))
                        {
                            UsbLog.info("CommUsbHost", "ACTION_USB_DEVICE_ATTACHED");
                        }
                        else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(attachAction))
                        {
                            UsbLog.debug("CommUsbHost", ">>>ACTION_USB_DEVICE_DETACHED");

                            // The detached device must match the connected one by id, name, vendor
                            // and product before anything is closed; a detach of any other device
                            // is only logged.
                            if ((UsbHostComm.this.device != null) && (attachedDevice.getDeviceId() == UsbHostComm.this.device.getDeviceId()))
                            {
                                if ((attachedDevice.getDeviceName().equals(UsbHostComm.this.device.getDeviceName())) && (attachedDevice.getVendorId() == UsbHostComm.this.device.getVendorId()))
                                {
                                    if (attachedDevice.getProductId() == UsbHostComm.this.device.getProductId())
                                    {
                                        UsbLog.debug("CommUsbHost", ">>>call disconnect");
                                        // A running recv holds the lock, so it is cancelled first.
                                        UsbHostComm.this.cancelRecv();
                                        UsbHostComm.this.disconnect();
                                    }
                                }
                            }
                        }
                    }
                }
            };
            this.appContext.registerReceiver(this.attachReceiver, deviceFilter);
        }

        // Set last, so any exception above leaves connected false and send and recv refusing to
        // run.
        this.connected = true;
        UsbLog.info("CommUsbHost", ">>>connect success");
    }

    /**
     * Stops recv, then discards pending input: framed mode runs one recvAll, dropping up to 508
     * bytes the device reports ready; raw mode clears the cache and reads the endpoint in 100 ms
     * reads until one returns nothing. When not connected or without an IN endpoint it only logs.
     */
    @Override
    public synchronized void reset() {
        UsbLog.info("CommUsbHost", ">>>reset");
        this.receiving = false;

        if ((this.connection == null) || (!this.connected)) {
            UsbLog.info("CommUsbHost", "reset - not connected");
        } else {
            if (this.endpointIn == null) {
                UsbLog.error("CommUsbHost", "reset -mEndpointIn==null");
            } else if (this.paxProtocol) {
                recvAll();
            } else {
                if (this.cacheBuffer != null) {
                    this.cacheBuffer.clear();
                }
                while (readPending().length != 0);

                UsbLog.info("CommUsbHost", "clear cache buffer success");
            }
        }
    }
}

/*
 * Chooses a concrete Connection2 from an exact, case-sensitive network type string. UART builds a
 * serial transaction from the host and baud rate, while TCP, SSL, HTTP and HTTPS use the device
 * name and parsed port. For HTTP and HTTPS, the PJ protocol selects the client variant, and any
 * other or null protocol selects the socket variant. An unmatched type returns null, and a null
 * networkType throws a NullPointerException at the first equals call.
 */
package app.pos.transport;

import app.payload.ProtocolType;
import app.payload.StringUtils;

import serial.SerialPort;
import transport.HttpClient;
import transport.HttpSocket;
import transport.HttpsClient;
import transport.HttpsSocket;
import transport.PlainSocket;
import transport.SslSocket;

public abstract class ConnectionFactory {
    public abstract Connection2 buildConnection(String ipAddress, CommSettings settings);

    public Connection2 createConnection(String networkType, CommSettings settings, ProtocolType trxProtocolType) {
		if (networkType.equals("UART")) {
            SerialPort serial = new SerialPort(settings.getHost(), settings.getBaudRate());
            return new PosTransaction(serial);
        }

        String host = settings.getDeviceName();
        int port = StringUtils.parseIntOrZero(settings.getPort());

		// The third constructor argument is 15000 for TCP, HTTP and the HTTPS client, and 5000 for
		// SSL and the HTTPS socket.
		if (networkType.equals("TCP")) {
            PlainSocket socket = new PlainSocket(host, port, 15000);
            return new SocketTransport(socket);
        }

		if (networkType.equals("SSL")) {
            SslSocket socket = new SslSocket(host, port, 5000);
            return new SocketTransport(socket);
        }

		if (networkType.equals("HTTP")) {
			if (trxProtocolType != null && trxProtocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                HttpClient socket = new HttpClient(host, port, 15000);
                return new PosLinkTransport(socket);
            } else {
                HttpSocket socket = new HttpSocket(host, port, 15000);
                return new PosLinkTransport(socket);
            }
        }

		if (networkType.equals("HTTPS")) {
			if (trxProtocolType != null && trxProtocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                HttpsClient socket = new HttpsClient(host, port, 15000);
                return new PosLinkTransport(socket);
            } else {
                HttpsSocket socket = new HttpsSocket(host, port, 5000);
                return new PosLinkTransport(socket);
            }
        }

		return null;
	}
}

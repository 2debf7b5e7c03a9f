/*
 * Opens a TLS client connection and sends and receives ISO-8859-1 text over it for the PosDevice
 * interface. The constructor builds two SSL contexts up front. transceive picks one by matching
 * the URL against a fixed host list, connects a SecureSocket and records the outcome in the shared
 * Result it returns. send and receive then use that socket, and disconnect closes it. Failures go
 * through handleError, which marks the result as an error, logs it and closes any socket.
 */
package app.proxy;

import app.pos.transport.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import tls.CertTrustManager;
import tls.SecureSocket;
import tls.SslContextFactory;
import app.logging.Logger;

public abstract class ProxyConnection implements PosDevice
{
	/**
	 * 0 after construction or a successful transceive, 1 after disconnect; disconnect only closes
	 * the socket while this is 0.
	 */
	private int state;
	private String host;
	private String pendingData;
	private int port;
	/**
	 * One Result instance is reused, so every transceive call returns the same object with its
	 * status and message overwritten.
	 */
	protected Result result=new Result();
	private Thread thread;
	private SSLContext  sslContext;
	/**
	 * Built only from the embedded CA certificates; used for hosts in proxyHosts, while other
	 * hosts use sslContext.
	 */
	private SSLContext customSslContext;
	private SecureSocket socket;
	// hosts that are connected with the context built from the embedded CA certificates
	private static final String[] proxyHosts=new String[]{"t.gateway.example","192.168.6.18","g1.gateway.example"};

	public ProxyConnection() {
		state = 0;
		InputStream[] customCa = null;
		try {
			// Each PEM text becomes one stream, and trust managers are loaded from each stream
			// below.
			customCa = new InputStream[] { new ByteArrayInputStream(
							"-----BEGIN CERTIFICATE-----\nMIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\nVQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\nHgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\nYUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\ncGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\nMAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\nazEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\nWERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\nb3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\nov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\nYJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\nwx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\nBBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\noxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\nIFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\nb2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\nQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\nPTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\nDQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\nvs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\nRvo=\n-----END CERTIFICATE-----".getBytes("ISO-8859-1")),
					new ByteArrayInputStream(
							"-----BEGIN CERTIFICATE-----\nMIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\nVQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\nHgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\nYUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\ncGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\nMAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\nazEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\nWERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\nb3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\nJP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\nsAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\nBBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\nIFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\nb2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\nQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\npjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\nDQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\nT5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\nl47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\nh/M=\n-----END CERTIFICATE-----".getBytes("ISO-8859-1")) };
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// This path runs only if ISO-8859-1 is unsupported; it repeats the same certificates
			// encoded with the platform default charset.
			customCa = new InputStream[] { new ByteArrayInputStream(
							"-----BEGIN CERTIFICATE-----\nMIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\nVQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\nHgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\nYUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\ncGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\nMAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\nazEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\nWERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\nb3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\nov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\nYJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\nwx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\nBBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\noxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\nIFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\nb2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\nQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\nPTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\nDQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\nvs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\nRvo=\n-----END CERTIFICATE-----".getBytes()),
					new ByteArrayInputStream(
							"-----BEGIN CERTIFICATE-----\nMIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\nVQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\nHgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\nYUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\ncGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\nMAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\nazEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\nWERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\nb3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\nJP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\nsAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\nBBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\nIFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\nb2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\nQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\npjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\nDQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\nT5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\nl47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\nh/M=\n-----END CERTIFICATE-----".getBytes()) };
		}
		try {

			sslContext = SSLContext.getInstance("TLSv1.2");
			// The general context trusts whatever CertTrustManager accepts.
			sslContext.init(null, new TrustManager[] { new CertTrustManager() }, new SecureRandom());

			List trustManagers = new ArrayList();

			for (InputStream caInputStream : customCa) {
				// Trust managers from both certificates are merged into one array, so the custom
				// context accepts a server chain that is valid under either CA.
				Collections.addAll(trustManagers, SslContextFactory.loadTrustManagers(caInputStream));
			}
			TrustManager[] tms = (TrustManager[]) trustManagers
					.toArray(new TrustManager[trustManagers.size()]);
			customSslContext = SslContextFactory.createContext(tms);
		} catch (Exception e) {
			// At this point socket is still null, so handleError only sets ERROR and logs.
			result.message = "POSLINK PROXY ERROR: SSL CONNECT ERROR";

			try {
				handleError(e);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
	}
	private static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Logger.getInstance().logException(e);
			// Restores the interrupt flag that sleep cleared, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}
	/**
	 * Callers set result.message first, because this logs that message before closing the socket.
	 */
	private void handleError(Exception e) throws IOException {
		result.status=Result.Status.ERROR;
		Logger.getInstance().info(result.message);
		if(e!=null)
		 Logger.getInstance().logException(e);
		if(this.socket!=null) {
			this.socket.close();
		}
	}
	private boolean isExpired(long start, int timeout) {

		long now = System.currentTimeMillis();
		long spent =(now-start );
		// Elapsed time in milliseconds must exceed timeout. Example: with timeout 5000 it is
		// expired at 5001 ms but not at 5000.
		return timeout < spent;
	}

	@Override
	public Result transceive(String url, int port, int timeout) throws IOException {
		this.host = url;
		this.port = port;
		
		try {

			boolean match=false;
			for(String host:proxyHosts){
				// This is a substring match, so a URL carrying a scheme, path or port still
				// matches a listed host.
				if(url.contains(host)) {
					match=true;
					break;
				}
			}
			if(match) {
				this.socket = new SecureSocket(customSslContext);
			}else {
				this.socket = new SecureSocket(sslContext);
			}
			// connect timeout is clamped to 3..15 seconds
			socket.connect(url, port, Math.min(15000, Math.max(3000, timeout)));
			// Example: a timeout of 1000 connects with 3000, 20000 with 15000, and 8000 unchanged.
			Logger.getInstance().info("url:"+url+"  port:"+port);
		} catch (UnknownHostException e) {
			// The more specific UnknownHostException is caught before IOException, so an
			// unresolved host gets its own message.
			result.message="IP FORMAT ERROR";
			Logger.getInstance().warn("Unknown Host=" + url + ", port" + port);
			handleError(e);
			return result;
		} catch (IOException e) {

			result.message="POSLINK PROXY ERROR: SSL CONNECT ERROR";

			handleError(e);
			return result;
		} catch (Exception e) {

			result.message="POSLINK PROXY ERROR: SSL CONNECT ERROR";
			handleError(e);
			return result;
		}
		
			// Reached only when connect did not throw; this also re-arms disconnect by setting
			// state back to 0.
			result.status = Result.Status.OK;
			state = 0;
	
		return result;
	}
	
	@Override
	public int receive(int len, int timeout, StringBuffer response) {
		// A zero length returns 0 at once without touching the socket.
		if(len==0)
		{
			return len;
		}
		// Polls the socket with no sleep until data arrives or the timeout passes, returning the
		// buffer length, -1 if a read throws, or -2 on timeout.
		long start =  System.currentTimeMillis();
		while (!isExpired(start, timeout)) {
			// read byte by byte while data is available, up to len characters
			try {
				while (this.socket.isAvailable() && response.length() < len) {
					// Each byte is decoded as ISO-8859-1 so that it maps to exactly one char.
					response.append(new String(this.socket.read(1),Charset.forName("iso-8859-1")));
				}
			} catch (Exception e) {
				Logger.getInstance().logException(e);
				e.printStackTrace();
				return -1;

			}
			// Returns as soon as any data is held; it does not wait for len characters. Text
			// already in response counts toward both checks.
			if (response.length() != 0)
				return response.length();
		}

		return -2;
	}
	@Override
	public int send(String data, int timeout) {


		// Kept in a field, but the rest of this class does not read it.
		this.pendingData = data;
		try {

			int nchars= this.socket.write(data.getBytes("iso-8859-1"));
			// The 50 ms pause happens after each successful write, before the byte count from
			// socket.write is returned.
			pause(50);
			return nchars;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance().logException(e);
		}
		return -1;
	}
	@Override
	public int disconnect() {
		// A second disconnect without a new transceive does nothing but return 0.
		if (state == 0 ) {
			// Interrupts the thread only if one has been set.
			if (thread != null)
				thread.interrupt();

			try {
				if(socket!=null){
					socket.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		state = 1;
		return 0;
	}
}

/*
 * Holds the settings for one connection as strings that start empty, plus a connected flag that
 * starts false. Most setters check their input and return false when it is rejected, keeping the
 * previous value; setDeviceName, setProxyAddress and setConnected store whatever they get. A null
 * argument to setBaudRate, setPort, setMacAddress, setHost or setIpAddress throws
 * NullPointerException from the isEmpty call.
 */
package app.pos.transport;

public class CommSettings {

    /**
     * Public and not final, so other code can replace its entries; the order is fixed by this
     * initializer.
     */
    public static String[] commTypes = {
            "UART",
            "TCP",
            "SSL",
            "HTTP",
            "HTTPS",
            "BLUETOOTH",
            "USB",
            "AIDL"
    };
    /**
     * setBaudRate accepts only these eight strings, compared exactly, so "09600" or "9600 " is
     * refused.
     */
    private static final String[] baudRates = {
            "1200",
            "2400",
            "4800",
            "9600",
            "14400",
            "19200",
            "38400",
            "115200"
    };

    private String baudRate;
    private String deviceName;
    private String host;
    private String connectTimeout;
    private String proxyAddress;
    private String name;
    private String ipAddress;
    private String macAddress;
    private boolean connected;
    private String port;

    private static boolean isValidBaudRate(String rate) {
        for (String r : baudRates) {
            if (rate.equals(r))
                return true;
        }
        return false;
    }

    public CommSettings() {
        this.name = "";
        this.ipAddress = "";
        this.connectTimeout = "";
        this.host = "";
        this.baudRate = "";
        this.deviceName = "";
        this.proxyAddress = "";
        this.macAddress = "";
        this.port = "";
    }

    public String getBaudRate() {
        return this.baudRate;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getPort() {
        return this.port;
    }

    public String getProxyAddress() {
        return this.proxyAddress;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getHost() {
        return this.host;
    }

    public String getConnectTimeout() {
        return this.connectTimeout;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Both checks must pass: "9600" is stored, while "" or "9601" returns false and the previous
     * rate stays.
     */
    public boolean setBaudRate(String baudrate) {
        if (!baudrate.isEmpty()) {
            if (isValidBaudRate(baudrate)) {
                this.baudRate = baudrate;
                return true;
            }
        }
        return false;
    }

    public boolean setDeviceName(String devname) {
        this.deviceName = devname;
        return true;
    }

    /**
     * The range is checked on the parsed number but the original text is stored, so "+80" passes
     * as 80 and is kept as "+80", while " 80" fails parsing and returns false.
     */
    public boolean setPort(String port) {
        int i;
        if (port.isEmpty())
            return false;
        try {
            i = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            PosLogger.logException(e);
            return false;
        }
        // Values from 1 through 65535 pass this bound.
        if (i < 1 || i > 65535)
            return false;
        this.port = port;
        return true;
    }

    public void setProxyAddress(String proxyAddress){
        this.proxyAddress = proxyAddress;
    }

    public void setConnected(boolean isConnected) {
        this.connected = isConnected;
    }

    public boolean setMacAddress(String macaddr) {
        // An empty string, or any text that is not six colon-separated hex octets, is refused.
        if (macaddr.isEmpty() || !macaddr.matches("([0-9a-fA-F]{2}:){5}([0-9a-fA-F]{2})")) {
            return false;
        }
        this.macAddress = macaddr;
        return true;
    }

    /**
     * Only emptiness is checked, so any non-empty text is stored as the host.
     */
    public boolean setHost(String host) {
        if (host.isEmpty())
            return false;
        this.host = host;
        return true;
    }

    /**
     * Any integer of -1 or more is stored as text, so "-1" passes and "-2" fails; an empty or null
     * string fails parsing and returns false. AbstractPosLink parses this text again and uses -1
     * when it is not a number, as happens with the empty default.
     */
    public boolean setConnectTimeout(String timeout) {
        int i;
        try {
            i = Integer.parseInt(timeout);
        } catch (NumberFormatException e) {
            PosLogger.logException(e);
            return false;
        }
        if (i < -1)
            return false;
        this.connectTimeout = timeout;
        return true;
    }

    public boolean setIpAddress(String ipAddress) {
        if (ipAddress.isEmpty())
            return false;
        this.ipAddress = ipAddress;
        return true;
    }

}

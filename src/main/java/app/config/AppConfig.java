/*
 * Loads and saves the COMMUNICATE and LOG sections of an INI file through IniFile, moving values
 * between it and a CommSettings object or the static LogConfig settings. Each method makes its own
 * IniFile for the path, which creates the file if it is absent, and selects the section before any
 * get or put. Every putValue rewrites the whole file.
 */
package app.config;

import app.pos.transport.CommSettings;
import app.pos.transport.LogConfig;

import android.text.TextUtils;

public abstract class AppConfig {
    /**
     * Each setter receives the value stored under the key beside it, or "0" or "" when that key is
     * absent. ENABLE_PROXY is applied only when non-empty, so a missing key leaves the connected
     * flag untouched.
     */
    public static CommSettings loadCommConfig(final String path) {
        //read communication config
        final IniFile iniFile = new IniFile(path);
        iniFile.setSection("COMMUNICATE");
        final CommSettings settings = new CommSettings();
        settings.setConnectTimeout(iniFile.getValue("TIMEOUT_M", "0"));
        settings.setIpAddress(iniFile.getValue("CommType", ""));
        settings.setHost(iniFile.getValue("SERIALPORT", ""));
        settings.setBaudRate(iniFile.getValue("BAUDRATE", ""));
        settings.setDeviceName(iniFile.getValue("IP", ""));
        settings.setPort(iniFile.getValue("PORT", "0"));
        settings.setMacAddress(iniFile.getValue("MACADDR", ""));
        settings.setProxyAddress(iniFile.getValue("DEVICE", ""));
        final String mode = iniFile.getValue("ENABLE_PROXY", "");
        if(!TextUtils.isEmpty(mode)) {
            settings.setConnected(Boolean.parseBoolean(mode));
        }
        return settings;
    }

    /**
     * Writes each getter under the same key loadCommConfig reads it from, plus an empty HOST
     * entry. The &= still runs every putValue after a failure, so true means every write
     * succeeded.
     */
    public static boolean saveCommConfig(String path, final CommSettings settings) {
        boolean rc;
        //write communication config
        IniFile iniFile = new IniFile(path);
        iniFile.setSection("COMMUNICATE");
        rc = iniFile.putValue("CommType", settings.getIpAddress());
        rc &= iniFile.putValue("TIMEOUT_M", settings.getConnectTimeout());
        rc &= iniFile.putValue("SERIALPORT", settings.getHost());
        rc &= iniFile.putValue("BAUDRATE", settings.getBaudRate());
        rc &= iniFile.putValue("IP", settings.getDeviceName());
        rc &= iniFile.putValue("PORT", settings.getPort());
        rc &= iniFile.putValue("MACADDR", settings.getMacAddress());
        rc &= iniFile.putValue("DEVICE", settings.getProxyAddress());
        rc &= iniFile.putValue("HOST", "");
        rc &= iniFile.putValue("ENABLE_PROXY", String.valueOf(settings.isConnected()));
        return rc;
    }

    public static  boolean saveLogConfig(String path) {
        //write log config
        final IniFile iniFile = new IniFile(path);
        boolean rc;
        iniFile.setSection("LOG");
        rc = iniFile.putValue("MODE", Boolean.toString(LogConfig.isEnabled()));
        rc &= iniFile.putValue("LEVEL", LogConfig.getLogLevel().toString());
        rc &= iniFile.putValue("OUTPUTFILE", LogConfig.getDirectory());
        return rc;
    }

    /**
     * Stops applying at the first step that returns false. An empty or absent MODE leaves rc
     * false, so LEVEL and OUTPUTFILE are not read. An empty LEVEL or OUTPUTFILE keeps the previous
     * result.
     */
    public static boolean loadLogConfig(String path) {
        final IniFile iniFile = new IniFile(path);
        boolean rc = false;
        iniFile.setSection("LOG");
        final String mode = iniFile.getValue("MODE", "");
        if(mode.length() > 0){
            rc = LogConfig.setEnabled(Boolean.parseBoolean(mode));
        }

        if(rc){
            final String level = iniFile.getValue("LEVEL", "");
            // valueOf throws IllegalArgumentException for any text that is not an exact LogLevel
            // constant name, and that exception reaches the caller.
            if(level.length() > 0)
                rc = LogConfig.setLevel(LogConfig.LogLevel.valueOf(level));
        }
        if(rc) {
            final String outputFile = iniFile.getValue("OUTPUTFILE", "");
            if (outputFile.length() > 0)
                rc = LogConfig.setDirectory(outputFile);
        }
        return rc;
    }


}

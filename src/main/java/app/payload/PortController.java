/*
 * Drives one channel of the device's PortManager entirely through reflection. The constructor
 * loads the class from the plugin class loader, takes its singleton and caches five Method
 * handles, which every later call invokes with the stored channel byte. A failing call arrives as
 * an InvocationTargetException whose cause is the PortManager exception. extractErrorCode reads
 * that cause's exceptionCode and translates it through ERROR_CODES into a negative result code
 * that ERROR_MESSAGES can describe.
 */
package app.payload;

import android.content.Context;

import app.logging.Logger;
import device.PluginLoaders;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reflective wrapper around com.pax.api.PortManager for a single channel.
 */
public class PortController {

    /**
     * Maps the exception codes of the PortManager to result codes.
     */
    private static final Map ERROR_CODES;

    static {
        // Maps raw device codes to result codes; exceptionCode 3 becomes -103, shown as "CHANNEL
        // IS NOT OPEN". Codes missing here collapse to -99.
        ERROR_CODES = MapBuilder
            .create()
            .put(Integer.valueOf(-16), Integer.valueOf(-116))
            .put(Integer.valueOf(3), Integer.valueOf(-103))
            .put(Integer.valueOf(16), Integer.valueOf(-216))
            .put(Integer.valueOf(2), Integer.valueOf(-202))
            .put(Integer.valueOf(5), Integer.valueOf(-205))
            .put(Integer.valueOf(-255), Integer.valueOf(-101))
            .build();
    }

    /**
     * Map of errors/result codes and a human readable messages.
     */
    public static final Map ERROR_MESSAGES = MapBuilder
        .create()
        .put(Integer.valueOf(-116), "CHANNEL IS OCCUPIED")
        .put(Integer.valueOf(-103), "CHANNEL IS NOT OPEN")
        .put(Integer.valueOf(-216), "DEVICE NOT FIND")
        .put(Integer.valueOf(-202), "INVALID CHANNEL NUMBER")
        .put(Integer.valueOf(-205), "NO AVAILABLE PORTS")
        .put(Integer.valueOf(-101), "TIMEOUT RECEIVING DATA")
        .put(Integer.valueOf(-99), "UNKNOWN ERROR")
        .build();

    /**
     * Channel number passed as the first argument of every port call.
     */
    private byte port;

    /**
     * Singleton returned by getInstance. If the constructor fails it stays null, as do the Method
     * fields, and later calls then fail inside their own catch blocks.
     */
    private Object portManager;

    private Method openMethod;

    private Method closeMethod;

    private Method sendMethod;

    private Method receiveMethod;

    private Method resetMethod;

    /**
     * @param channel The byte channel number.
     */
    public PortController(final Context context, final byte channel) {
        this.port = channel;
        try {
            final ClassLoader cl = PluginLoaders.getClassLoader(context);
            final Class<?> portManagerClass = cl.loadClass("com.pax.api.PortManager");

            // A null parameter list selects the no-argument getInstance, and invoking it with a
            // null target calls it statically.
            final Method getInstance = portManagerClass.getMethod("getInstance", null);
            portManager = getInstance.invoke(null, null);

            // open
            final Class[] openParams = new Class[2];
            openParams[0] = Byte.TYPE;
            openParams[1] = String.class;
            openMethod = portManagerClass.getMethod("portOpen", openParams);

            // close
            final Class[] closeParams = new Class[1];
            closeParams[0] = Byte.TYPE;
            closeMethod = portManagerClass.getMethod("portClose", closeParams);

            // receive
            final Class[] receiveParams = new Class[3];
            receiveParams[0] = Byte.TYPE;
            receiveParams[1] = Integer.TYPE;
            receiveParams[2] = Integer.TYPE;
            receiveMethod = portManagerClass.getMethod("portRecvs", receiveParams);

            // send
            final Class[] sendParams = new Class[2];
            sendParams[0] = Byte.TYPE;
            sendParams[1] = byte[].class;
            sendMethod = portManagerClass.getMethod("portSends", sendParams);

            // reset
            final Class[] resetParams = new Class[1];
            resetParams[0] = Byte.TYPE;
            resetMethod = portManagerClass.getMethod("portReset", resetParams);

        } catch (final Exception e) {
            // Any failure is only logged. The object is still created, so callers get error
            // results instead of an exception.
            Logger.getInstance().error(e);
        }
    }

    /**
     * Reads the exceptionCode field of the given exception and maps it to a
     * result code. Codes without a mapping are logged and give -99.
     *
     * @param e the cause thrown by the PortManager.
     * @return the mapped result code, or -99 if there is no mapping.
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    private static int extractErrorCode(final Throwable e)
        throws IllegalAccessException, NoSuchFieldException {
        // getField finds only a public field named exceptionCode. A cause without one, or a null
        // cause, throws here, and each caller falls back to its own handling.
        final Field field = e.getClass().getField("exceptionCode");
        final int ec = field.getInt(e);
        if (!ERROR_CODES.containsKey(Integer.valueOf(ec))) {
            Logger.getInstance().warn("PortManager" + " Error=" + ec);
            return -99;
        }
        return ((Integer) ERROR_CODES.get(Integer.valueOf(ec))).intValue();
    }

    /**
     * Returns 0 on success and the mapped result code when the device reports one. It returns -1
     * when no code can be read.
     */
    public int open(final String portState) {
        try {
            // The byte port is boxed for invoke and unboxed again to the primitive byte parameter.
            openMethod.invoke(portManager, port, portState);
            return 0;
        } catch (final Exception e) {
            try {
                // Reflection wraps the device exception, so its cause carries exceptionCode.
                return extractErrorCode(e.getCause());
            } catch (final Exception ex) {
                Logger.getInstance().error(e);
            }
        }
        return -1;
    }

    public void close() {
        try {
            closeMethod.invoke(portManager, port);
        } catch (final Exception e) {
            try {
                final int err = extractErrorCode(e.getCause());
                // An invalid channel number (-202) ends close silently; every other failure is
                // logged.
                if (err == -202) {
                    return;
                }
            } catch (final Exception ex) {
                // ignore
            }
            Logger.getInstance().error(e);
        }
    }

    /**
     * Failures are only logged, so the caller gets no sign that the send failed; sendRaw exposes
     * them instead.
     */
    public void send(final byte[] data) {
        try {
            sendMethod.invoke(portManager, port, data);
        } catch (final Exception e) {
            Logger.getInstance().error(e);
        }
    }

    /**
     * Returns the received bytes, or an empty array on any failure. An empty result therefore
     * cannot tell a timeout from another error.
     */
    public byte[] receive(final int bytesToRecieve, final int timeout) {
        try {
            return (byte[]) receiveMethod.invoke(portManager, port, bytesToRecieve,
                    timeout);
        } catch (final Exception e) {
            try {
                final int etype = extractErrorCode(e.getCause());
                // timeout || unknown
                if (etype == -101 || etype == -99) {
                    return new byte[0];
                }
            } catch (final Exception ex) {
                // ignore
            }
            // Errors other than timeout or unknown are logged before the same empty result is
            // returned.
            Logger.getInstance().error(e);
        }
        return new byte[0];
    }

    /**
     * Returns 0 on success, -1 when the code cannot be read; otherwise returns the mapped code and
     * stays silent only for -103 (channel not open).
     */
    public int reset() {
        try {
            resetMethod.invoke(portManager, port);
            return 0;
        } catch (final Exception e) {
            try {
                final int err = extractErrorCode(e.getCause());
                // channel is not open
                if (err != -103) {
                    Logger.getInstance().error(e);
                }
                return err;
            } catch (final Exception ex) {
                Logger.getInstance().error(e);
            }
        }
        return -1;
    }
    
    /**
     * Sends the data, letting the reflection exceptions through to the caller.
     */
    public void sendRaw(final byte[] data) throws IllegalAccessException, InvocationTargetException {
        // The device error arrives as the cause of the InvocationTargetException.
        sendMethod.invoke(portManager, port, data);
    }

}

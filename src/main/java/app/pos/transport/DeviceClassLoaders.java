/*
 * Maps device models to class loaders in a static map that starts empty, so getClassLoader returns
 * null for any model without an entry.
 */
package app.pos.transport;

import java.util.HashMap;
import java.util.Map;

public abstract class DeviceClassLoaders {
    private static Map classLoaders;

    public enum DeviceModel {
        UART_CASIO_VR100,
        UART_CASIO_VR7000
    }

    static {
        classLoaders = new HashMap();
    }

    public static ClassLoader getClassLoader(final DeviceModel model) {
        return (ClassLoader) classLoaders.get(model);
    }

}

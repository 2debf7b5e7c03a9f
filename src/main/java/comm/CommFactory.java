package comm;

import android.content.Context;

import app.pos.transport.CommSettings;
import app.pos.transport.Connection2;
import app.pos.transport.ConnectionFactory;

/**
 * The ConnectionFactory that ProxyProcessor uses: the comm type (CommSettings.getIpAddress)
 * selects the transport, in the old protocol until a handshake picks another.
 */
public class CommFactory extends ConnectionFactory {

    /**
     * The context is neither stored nor used.
     */
    public CommFactory(Context context) {
    }

    @Override
    public Connection2 buildConnection(String ipAddress, CommSettings settings) {
        // Every connection comes from createConnection with null as its third argument.
        return createConnection(ipAddress, settings, null);
    }
}

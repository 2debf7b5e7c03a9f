package pax.bluetooth;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class PaxBtExchangeTest {

    /**
     * An empty read on every try must end in -1; the timeout fails the test if readInto keeps
     * waiting instead.
     */
    @Test(timeout = 10000)
    public void silentPosEndsTheReadWithAnError() {
        // The link times out on every read with no data, as when the POS never answers.
        BtLink silent = (BtLink) Proxy.newProxyInstance(BtLink.class.getClassLoader(), new Class[]{BtLink.class},
                (proxy, method, args) -> method.getName().equals("read") ? new byte[0] : null);
        assertEquals(-1, new PaxBtExchange(silent, "00:11:22:33:44:55").readInto(new StringBuffer(), 100));
    }
}

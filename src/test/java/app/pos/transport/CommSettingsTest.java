/*
 * Checks that the CommSettings setters report acceptance through their boolean result: the string
 * "19200" and a colon-separated six-octet MAC in mixed case pass, while free text fails.
 */
package app.pos.transport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommSettingsTest {
    @Test
    public void theStandardBaudRate19200IsTaken() {
        assertTrue(new CommSettings().setBaudRate("19200"));
    }

    @Test
    public void aMalformedMacAddressIsRefusedAndASixOctetOneTaken() {
        CommSettings settings = new CommSettings();
        assertFalse(settings.setMacAddress("not a mac"));
        assertTrue(settings.setMacAddress("00:11:22:AA:bb:cc"));
    }
}

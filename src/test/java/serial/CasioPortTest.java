package serial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CasioPortTest {

    @Test
    public void openFailsWithoutTheDeviceFramework() {
        // No Casio framework is installed here, so neither port can open.
        assertEquals(-1, new CasioVr100Port().open("COM1", "9600"));
        // Both port types report a failed open the same way, as -1.
        assertEquals(-1, new CasioVr7000Port().open("COM1", "9600"));
    }
}

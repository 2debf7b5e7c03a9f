/*
 * Checks Closeables.closeAndSuppress: under a pending failure a close error is added to that
 * failure as suppressed, and with null the close error is thrown unchanged.
 */
package io.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;

public class CloseablesTest {

    @Test
    public void aCloseErrorIsSuppressedOnlyUnderAPendingFailure() throws IOException {
        IOException closeError = new IOException("close");
        Closeable failing = () -> {
            throw closeError;
        };
        RuntimeException pending = new RuntimeException("pending");

        // Returns normally here, because the IOException goes only into pending's suppressed list.
        Closeables.closeAndSuppress(failing, pending);
        assertArrayEquals(new Throwable[]{closeError}, pending.getSuppressed());

        try {
            Closeables.closeAndSuppress(failing, null);
            fail();
        } catch (IOException e) {
            assertSame(closeError, e);
        }
    }
}

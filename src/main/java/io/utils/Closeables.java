package io.utils;

import java.io.Closeable;
import java.io.IOException;

public abstract class Closeables {
    /**
     * With no pending failure, a close error propagates; with one, it is attached to cause so the
     * original failure is not masked.
     */
    public static final void closeAndSuppress(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    kotlin.ExceptionsKt.addSuppressed(cause, closeException);
                }
            }
        }
    }
}

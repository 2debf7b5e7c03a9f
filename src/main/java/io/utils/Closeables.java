package io.utils;

import java.io.Closeable;
import java.io.IOException;

public abstract class Closeables {
    /**
     * With no pending failure, a close error propagates; with one, it is attached to th so the
     * original failure is not masked.
     */
    public static final void closeAndSuppress(Closeable closeable, Throwable th) throws IOException {
        if (closeable != null) {
            if (th == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable th2) {
                    kotlin.ExceptionsKt.addSuppressed(th, th2);
                }
            }
        }
    }
}

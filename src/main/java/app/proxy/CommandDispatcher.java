/*
 * Keeps one process-wide synchronized list of listeners and offers two static hooks that
 * PosListener calls around every command: one before processing with a start message, and one
 * afterwards with the result string. With an empty list, both calls do nothing.
 */
package app.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class CommandDispatcher {
    private static List listeners = Collections.synchronizedList(new ArrayList());

    // The listener type is not available, so any registered entry fails here.
    static void notifyStart(String s) {
        Iterator iterator = listeners.iterator();
        if (iterator.hasNext()) {
            android.support.v4.media.session.b_2.a(iterator.next());
            throw null;
        }
    }

    static void notifyResult(String msg) {
        Iterator iterator = listeners.iterator();
        if (iterator.hasNext()) {
            android.support.v4.media.session.b_2.a(iterator.next());
            throw null;
        }
    }
}

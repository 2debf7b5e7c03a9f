/*
 * Checks that KeyboardChannel answers each Dart call on flutter/keyboard with exactly one reply:
 * the source's map on success, the thrown message as an error, and notImplemented for any other
 * method name.
 */
package flutter.channels;

import static org.junit.Assert.assertEquals;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class KeyboardChannelTest {
    /**
     * Records each reply as a string in arrival order, so one list shows the kind and content of
     * every reply.
     */
    public static final class Replies implements MethodChannel.Result {
        public final List<String> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add("success " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            got.add("error " + errorMessage);
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    @Test
    public void eachCallGetsOneReply() {
        DartExecutor executor = new DartExecutor();
        KeyboardChannel keyboard = new KeyboardChannel(executor);
        Replies replies = new Replies();
        keyboard.setSource(() -> Map.of(4, 5));
        executor.invokeMethodFromDart("flutter/keyboard", "getKeyboardState", null, replies);
        // The second call expects the error, so the channel must read whichever source is set when
        // a call arrives.
        keyboard.setSource(() -> {
            throw new IllegalStateException("no keyboard");
        });
        executor.invokeMethodFromDart("flutter/keyboard", "getKeyboardState", null, replies);
        executor.invokeMethodFromDart("flutter/keyboard", "other", null, replies);
        // Map.of(4, 5) prints as {4=5}, and the error entry carries only the exception message;
        // three entries in order show that no call got two replies or none.
        assertEquals(List.of("success {4=5}", "error no keyboard", "notImplemented"), replies.got);
    }
}

// Stand-in for the Flutter embedding: carries messages between the host and the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message to a channel without a handler gets an empty reply. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // The message goes to the host's own handler, on the calling thread, unlike the embedding,
        // which sends it to Dart.
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.onMessage(message, callback);
        }
    }

    /**
     * The Dart side's entry: sends a method call on a channel with the standard codec, as Dart's
     * MethodChannel.invokeMethod does, and hands the decoded reply to the given result, on the
     * thread that answers.
     */
    public void invokeMethodFromDart(String channel, String method, Object arguments,
                                     MethodChannel.Result reply) {
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        send(channel, codec.encodeMethodCall(new MethodCall(method, arguments)),
                envelope -> codec.decodeEnvelope(envelope, reply));
    }
}

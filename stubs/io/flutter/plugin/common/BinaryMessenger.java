// Stand-in for the Flutter embedding: sends binary messages on named channels.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Takes the reply to one message; null means the receiver did not handle it. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}

/*
 * Registers a method channel named "flutter/deferredcomponent" on the given DartExecutor with the
 * standard method codec. It attaches a handler whose body is empty, so calls from Dart get no
 * reply from this side.
 */
package flutter.channels;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;
import java.util.Map;

public class DeferredComponentChannel {
    private final MethodChannel channel;

    /**
     * Kept as a field so the constructor can install it. Because its body is empty, it never
     * completes the Result it is given.
     */
    final MethodCallHandler callHandler = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, Result result) {
            // calls on this channel are not handled
        }
    };

    private Map components;

    public DeferredComponentChannel(final DartExecutor executor) {
        channel = new MethodChannel(executor, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE);
        channel.setMethodCallHandler(callHandler);
        FlutterInjector.instance().deferredComponentManager();
        components = new HashMap();
    }

}

/*
 * Answers "flutter/keyboard" method calls from Dart with a map of keyboard state taken from a
 * KeyboardStateSource set through setSource. The handler caches the last map it fetched, so what
 * it replies depends on whether a source is set and on earlier calls.
 */
package flutter.channels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;
import java.util.Map;

public class KeyboardChannel {
    static public interface KeyboardStateSource{
        Map getState();
    }

    public final MethodChannel channel;
    private KeyboardStateSource source;

    public final MethodCallHandler handler = new MethodCallHandler(){
        Map state = new HashMap();

        @Override
        public void onMethodCall(MethodCall call, Result result) {
            // Without a source, any method name, even an unknown one, gets success with the cached
            // map. That map is empty at first, or is the last one fetched before setSource(null).
            if(null == source){
                result.success(state);
                return;
            }

            switch (call.method){
                case "getKeyboardState":
                    try{
                        state = source.getState();
                    }catch (IllegalStateException e){
                        result.error("error", e.getMessage(), null);
                        return;
                    }
                    result.success(state);
                    break;
                default:
                    result.notImplemented();
            }
        }
    };

    public KeyboardChannel(final BinaryMessenger messenger){
        channel = new MethodChannel(messenger, "flutter/keyboard", StandardMethodCodec.INSTANCE);
        channel.setMethodCallHandler(handler);
    }

    public void setSource(final KeyboardStateSource source){
        this.source = source;
    }
}

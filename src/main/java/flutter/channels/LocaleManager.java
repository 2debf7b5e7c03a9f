package flutter.channels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The "flutter/localization" channel: sends the platform's locales to the Dart side and answers its
 * requests for localized strings through the StringLookup that is set.
 */
public class LocaleManager {
    public interface StringLookup {
        String getString(String name, String locale);
    }

    public final MethodChannel channel;
    private StringLookup stringLookup;

    public final MethodCallHandler handler = new MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, Result result) {
            // With no lookup set, even the known method is answered as not implemented, the same
            // as an unknown one.
            if (stringLookup == null || !"Localization.getStringResource".equals(call.method)) {
                result.notImplemented();
                return;
            }
            // The arguments are the resource name under "key" and an optional locale tag.
            Map arguments = (Map) call.arguments;
            // Arguments that are not a Map, or not strings, throw a ClassCastException here. A
            // null from the lookup is sent back as null.
            result.success(stringLookup.getString((String) arguments.get("key"), (String) arguments.get("locale")));
        }
    };

    public LocaleManager(final BinaryMessenger messenger) {
        // The channel name and codec must match those used on the Dart side, or no call arrives.
        channel = new MethodChannel(messenger, "flutter/localization", StandardMethodCodec.INSTANCE);
        channel.setMethodCallHandler(handler);
    }

    public void setStringLookup(final StringLookup stringLookup) {
        this.stringLookup = stringLookup;
    }

    /** Each locale goes as four strings: language, country, script and variant. */
    public void sendLocales(final List<Locale> locales) {
        // One flat list, four entries per locale, with "" for missing parts. For example, en-US
        // and fr give [en, US, "", "", fr, "", "", ""]. An empty list of locales sends an empty
        // list.
        List data = new ArrayList();
        for (Locale locale : locales) {
            data.add(locale.getLanguage());
            data.add(locale.getCountry());
            // Locale.getScript needs Android API 21 or later.
            data.add(locale.getScript());
            data.add(locale.getVariant());
        }
        // No result callback, so any answer or error from Dart is dropped.
        channel.invokeMethod("setLocale", data);
    }
}

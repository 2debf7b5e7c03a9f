/*
 * Tests LocaleResolver on three points. It parses locale strings, picks a supported locale for the
 * device locale, and answers the Localization.getStringResource calls that arrive on the
 * flutter/localization channel.
 */
package app.locale;

import static org.junit.Assert.assertEquals;

import flutter.channels.LocaleManager;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flutter.channels.KeyboardChannelTest;

@RunWith(RobolectricTestRunner.class)
public class LocaleResolverTest {
    @Test
    public void parsesScriptAndCountry() {
        // Underscore-separated language, script and region fill all three Locale parts.
        Locale locale = LocaleResolver.parseLocale("zh_Hant_TW");
        assertEquals("zh", locale.getLanguage());
        assertEquals("Hant", locale.getScript());
        assertEquals("TW", locale.getCountry());
        // A trailing separator with nothing after it gives an empty country.
        assertEquals("", LocaleResolver.parseLocale("en-").getCountry());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void selectsLocaleAndLooksUpStringsOverTheChannel() {
        DartExecutor executor = new DartExecutor();
        LocaleResolver resolver = new LocaleResolver(RuntimeEnvironment.getApplication(), new LocaleManager(executor));
        // French is chosen over US, which is listed first, because its language matches the
        // device.
        assertEquals(Locale.FRENCH, resolver.selectLocale(List.of(Locale.US, Locale.FRENCH)));
        // Even with no language match, the only supported locale is returned.
        assertEquals(Locale.GERMAN, resolver.selectLocale(List.of(Locale.GERMAN)));

        KeyboardChannelTest.Replies replies = new KeyboardChannelTest.Replies();
        Map<String, Object> arguments = new HashMap<>();
        // The key names a string resource, which for fr-CA resolves to "androidx.startup".
        arguments.put("key", "androidx_startup");
        arguments.put("locale", "fr-CA");
        // Calls the handler as if Dart had sent the message; each reply is recorded in
        // replies.got.
        executor.invokeMethodFromDart("flutter/localization", "Localization.getStringResource", arguments, replies);
        arguments.put("key", "missing");
        executor.invokeMethodFromDart("flutter/localization", "Localization.getStringResource", arguments, replies);
        // A key with no resource still succeeds, but with a null result.
        assertEquals(List.of("success androidx.startup", "success null"), replies.got);
    }
}

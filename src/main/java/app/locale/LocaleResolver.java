package app.locale;

import flutter.channels.LocaleManager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Resolves the locale to use from the platform locales, looks up localized strings by resource name
 * for a given locale, and passes configuration locale changes to the locale manager.
 */

public class LocaleResolver {
    private final LocaleManager localeManager;
    private final Context context;
    /**
     * Resolves a string resource by name. It uses the given locale when one is passed and the
     * current configuration otherwise. It returns null when no string resource of that name
     * exists.
     */
    final LocaleManager.StringLookup stringLookup =
            new LocaleManager.StringLookup() {
                @Override
                public String getString(final String name, final String locale) {
                    Context c = context;
                    if (locale != null) {
                        final Locale l =
                                LocaleResolver.parseLocale(locale);
                        // Copy the configuration so that setting the locale affects only the
                        // derived context, not the app's own resources.
                        final Configuration cfg = new Configuration(context.getResources().getConfiguration());
                        cfg.setLocale(l);
                        c = context.createConfigurationContext(cfg);
                    }
                    // The identifier is looked up under the app's package name, taken from the
                    // original context.
                    String packageName = context.getPackageName();
                    Resources res = c.getResources();
                    int id = res.getIdentifier(name, "string", packageName);
                    // getIdentifier returns 0 for an unknown name, and that case maps to null.
                    if (id != 0) {
                        return res.getString(id);
                    }
                    return null;
                }
            };

    /**
     * Creates an instance of LocaleResolver
     *
     * @param context       Android Context instance.
     * @param localeManager receives the string lookup and the locale updates.
     */
    public LocaleResolver(Context context, LocaleManager localeManager) {
        this.context = context;
        this.localeManager = localeManager;

        // Field initializers run before this body, so stringLookup already exists here. It reads
        // context on each call, and context is assigned above.
        this.localeManager.setStringLookup(stringLookup);
    }

    /**
     * Accepts underscores or hyphens. "zh_Hant_TW" splits into zh, Hant and TW, and "en-US" gives
     * language en and country US. At most three parts are read. A null code throws
     * NullPointerException.
     */
    public static Locale parseLocale(final String languageCode) {
        final String[] parts = languageCode.replace('_', '-').split("-", -1);
        final String language = parts[0];
        int index = 1;
        String script = "";
        // A second part of exactly four characters is taken as a script, which moves the country
        // to the next part.
        if (parts.length > 1 && parts[1].length() == 4) {
            script = parts[1];
            index++;
        }
        String country = "";
        // Only a part of two or three characters counts as country, for example US or 419. With
        // "en-" the split keeps an empty trailing part, and that part is ignored.
        if (parts.length > index && (parts[index].length() >= 2 && parts[index].length() <= 3)) {
            country = parts[index];
        }
        return new Locale.Builder().setLanguage(language).setScript(script).setRegion(country).build();
    }

    /**
     * Selects the supported locale that best matches the platform locales.
     * <p>
     * On API 26 and above the lookup is done with {@link Locale#lookup}; below that the platform locales
     * are compared with the supported locales in order of preference.
     *
     * @param supportedLocales List of {@link Locale}s representing the supported locales.
     * @return {@code null} if {@code supportedLocales} is null or empty; otherwise the matched supported locale,
     * or the first supported locale if none matched.
     */
    public Locale selectLocale(List<Locale> supportedLocales) {
        // 1. If the list of supported locales is empty null is returned.
        if (supportedLocales == null || supportedLocales.isEmpty()) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 2. Language ranges are built from the platform locales in preference order.
            List<Locale.LanguageRange> requestedLocales = new ArrayList<>();
            LocaleList platformLocales =
                    this.context.getResources().getConfiguration().getLocales();
            int size = platformLocales.size();

            // 3. Each platform locale adds its full tag, its language only and a language wildcard.
            for (int index = 0; index < size; index++) {
                Locale locale = platformLocales.get(index);
                String language = locale.getLanguage();
                // Add the script and country subtags when present.
                if (!locale.getScript().isEmpty())
                    language += "-" + locale.getScript();
                if (!locale.getCountry().isEmpty())
                    language += "-" + locale.getCountry();

                // For platform locale en-US the ranges are en-US, en and en-*. They are added in
                // that order so that more specific ranges are tried first.
                Locale.LanguageRange languageRangeFullTag = LocaleRanges.createLanguageRange(language);
                requestedLocales.add(languageRangeFullTag);

                LocaleRangeCheck.verify();
                Locale.LanguageRange languageRangeLanguageOnly = LocaleRanges.createLanguageRange(locale.getLanguage());
                requestedLocales.add(languageRangeLanguageOnly);

                LocaleRangeCheck.verify();
                Locale.LanguageRange languageRangeAny = LocaleRanges.createLanguageRange(locale.getLanguage() + "-*");
                requestedLocales.add(languageRangeAny);
            }

            // 4. Look up the best supported locale for the requested ranges.
            Locale selectedLocale = Locale.lookup(requestedLocales, supportedLocales);

            // 5. If no locale is found, the first supported locale is used.
            return selectedLocale != null ? selectedLocale : supportedLocales.get(0);

        } else {
            // Legacy implementation:

            // 3. For each of the user's preferred locales starting from the first in the preference order.
            LocaleList platformLocales =
                    this.context.getResources().getConfiguration().getLocales();
            for (int index = 0; index < platformLocales.size(); index++) {
                // 3.1. Compare to each locale of the application supported locales in order.
                Locale platformLocale = platformLocales.get(index);

                // 3.1.1. If the locales are equal then return the matched locale.
                for (Locale supportedLocale : supportedLocales) {
                    if (platformLocale.equals(supportedLocale)) {
                        return supportedLocale;
                    }
                }

                // 3.2. If a matching locale was not found, then compare the platform language with the
                //      full language tag of the supported locale.
                for (Locale supportedLocale : supportedLocales) {
                    // This matches a supported locale whose tag is just the language, such as fr.
                    if (platformLocale.getLanguage().equals(supportedLocale.toLanguageTag())) {
                        return supportedLocale;
                    }
                }

                // 3.3. If a matching locale was not found so far, then try to match only languageCode.
                for (Locale supportedLocale : supportedLocales) {
                    if (platformLocale.getLanguage().equals(supportedLocale.getLanguage())) {
                        return supportedLocale;
                    }
                }
            }

            // 4. No locale was matched at this point. Return the first supported locale.
            return supportedLocales.get(0);
        }
    }

    /**
     * Passes the locales of the new configuration to the locale manager.
     */
    public void notifyConfigurationChanged(Configuration newConfig) {
        // Forwards every configured locale in the platform's preference order.
        List<Locale> selectedLocales = new ArrayList<>();

        LocaleList localeList = newConfig.getLocales();
        int localeCount = localeList.size();

        for (int i = 0; i < localeCount; i++) {
            selectedLocales.add(localeList.get(i));
        }
        this.localeManager.sendLocales(selectedLocales);
    }
}

package app.locale;

import java.util.Locale;

public abstract class LocaleRanges {
    /**
     * Creates a {@link Locale.LanguageRange} for the given range.
     *
     * @param range language range.
     * @return {@link Locale.LanguageRange} object
     */
    public static Locale.LanguageRange createLanguageRange(String range) {
        // Throws NullPointerException for null and IllegalArgumentException for an ill-formed
        // range.
        return new Locale.LanguageRange(range);
    }
}

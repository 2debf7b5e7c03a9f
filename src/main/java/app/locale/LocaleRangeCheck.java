package app.locale;

/**
 * Called before each use of Locale.LanguageRange in LocaleResolver with nothing to check: the
 * calling branch runs only on API 26 and above, where that class exists. The smallest class that
 * compiles.
 */
final class LocaleRangeCheck {
    private LocaleRangeCheck() {
    }

    /**
     * Does nothing, whenever and however often it is called.
     */
    static void verify() {
    }
}

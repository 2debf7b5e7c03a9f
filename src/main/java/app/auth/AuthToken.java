/*
 * Wraps a token string as a value object. Two instances are equal when their strings are equal,
 * including both being null, and hashCode follows the same string.
 */
package app.auth;

import java.util.Objects;

public class AuthToken {

    private String value;

    public AuthToken(final String value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof AuthToken)) {
            return false;
        }
        final AuthToken other = (AuthToken) obj;
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String toString() {
        // The text carries the raw token, e.g. AuthToken{token=abc} for the value abc.
        return getClass().getSimpleName() + "{token=" + value + "}";
    }

}

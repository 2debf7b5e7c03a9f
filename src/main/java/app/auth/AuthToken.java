package app.auth;

import com.google.android.gms.common.internal.p_2;

/**
 * Value holder whose equality, hash and string form depend only on the token string.
 */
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
        return p_2.b(value, other.value);
    }

    @Override
    public int hashCode() {
        return p_2.c(value);
    }

    /**
     * The string form includes the raw token value.
     */
    @Override
    public String toString() {
        return p_2.d(this).a("token", value).toString();
    }

}

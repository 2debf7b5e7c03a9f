package app.parcel;

import android.os.Bundle;

/**
 * The values that PayloadCreator reads back from a parcel, under their field ids 1000 and 1 to 5.
 */
public final class Payload {
    /**
     * Package-private, so only code in app.parcel reads the version.
     */
    final int versionCode;
    public final String stringValue;
    public final int intValue;
    public final long longValue;
    public final byte[] bytes;
    public final Bundle bundle;

    Payload(int versionCode, String stringValue, int intValue, long longValue, byte[] bytes, Bundle bundle) {
        this.versionCode = versionCode;
        this.stringValue = stringValue;
        this.intValue = intValue;
        this.longValue = longValue;
        // The array and the Bundle are stored as given, not copied.
        this.bytes = bytes;
        this.bundle = bundle;
    }
}

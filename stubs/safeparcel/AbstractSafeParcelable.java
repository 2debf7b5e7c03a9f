// Stand-in for Play services' AbstractSafeParcelable: a Parcelable written field by field with ParcelWriter.
package safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}

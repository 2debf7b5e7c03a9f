/*
 * Carries a result, made of codes, an optional PendingIntent, an extras Bundle and raw bytes,
 * across a Parcel in SafeParcel format. writeToParcel writes each field under a fixed id inside an
 * object header, and the CREATOR, a ResultCreator, reads the same ids back.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ResultParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResultParcel> CREATOR = new ResultCreator();
    public final byte[] data;
    public final int resultCode;
    public final int statusCode;
    public final PendingIntent pendingIntent;
    final int requestCode;
    final Bundle extras;

    /**
     * Package-private, so code outside the package gets instances from CREATOR. The array and
     * Bundle references are stored as passed.
     */
    ResultParcel(int requestCode, int resultCode, PendingIntent pendingIntent, int statusCode, Bundle extras, byte[] data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.statusCode = statusCode;
        this.extras = extras;
        this.data = data;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader returns where the header starts; finishObjectHeader uses it to fill in
        // the object's length once all fields are written.
        int headerPosition = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.resultCode);
        // With the last argument false, a null value writes no field, and ResultCreator then keeps
        // its null default.
        SafeParcelWriter.writeParcelable(dest, 2, this.pendingIntent, flags, false);
        SafeParcelWriter.writeInt(dest, 3, this.statusCode);
        SafeParcelWriter.writeBundle(dest, 4, this.extras, false);
        SafeParcelWriter.writeByteArray(dest, 5, this.data, false);
        SafeParcelWriter.writeInt(dest, 1000, this.requestCode);
        SafeParcelWriter.finishObjectHeader(dest, headerPosition);
    }
}

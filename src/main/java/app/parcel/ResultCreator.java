/*
 * Rebuilds a ResultParcel from a Parcel in SafeParcel format, reading the field ids that
 * ResultParcel.writeToParcel writes. The object header gives the end position, each field header
 * picks the local to fill, unknown ids are skipped, and ensureAtEnd checks that reading stopped at
 * the end. Any field that was not written stays null or 0.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PendingIntent pendingIntent = null;
        Bundle bundle = null;
        byte[] data = null;
        int requestCode = 0;
        int resultCode = 0;

        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids match the writer: 1 resultCode, 2 pendingIntent, 3 statusCode, 4 bundle, 5 data,
            // 1000 requestCode. Changing an id on one side only makes that field come back as its
            // default.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The PendingIntent is read through its own CREATOR, nested inside this
                    // object's bytes.
                    pendingIntent = (PendingIntent) SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 3:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 5:
                    data = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 1000:
                    requestCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow the constructor's order, with requestCode first, not the order of the
        // field ids.
        return new ResultParcel(requestCode, resultCode, pendingIntent, statusCode, bundle, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResultParcel[size];
    }
}

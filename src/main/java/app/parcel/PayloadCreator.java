/*
 * Rebuilds a Payload from a Parcel in SafeParcel format. validateObjectHeader returns the end
 * position of the object, the loop reads one field header at a time until that end, and
 * ensureAtEnd then checks that the reading stopped exactly there. Fields missing from the parcel
 * keep their defaults of null or 0.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringValue = null;
        long longValue = 0;
        byte[] bytes = null;
        Bundle bundle = null;
        int intValue = 0;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field ids: 1 string, 2 int, 3 long, 4 bytes, 5 bundle, 1000 versionCode. Order in
            // the parcel does not matter, a repeated id keeps its last value, and unknown ids are
            // skipped so that newer writers stay readable.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    stringValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    longValue = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 5:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes versionCode first, which is not the order of the field ids.
        return new Payload(versionCode, stringValue, intValue, longValue, bytes, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload[size];
    }
}

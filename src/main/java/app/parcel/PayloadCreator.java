package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import safeparcel.ParcelReader;

public final class PayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end position bounds the loop, so fields from a following object are never
        // consumed.
        int end = ParcelReader.validateObjectHeader(parcel);
        // Any field absent from the parcel keeps its null or zero default here.
        String stringValue = null;
        long longValue = 0;
        byte[] bytes = null;
        Bundle bundle = null;
        int intValue = 0;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    stringValue = ParcelReader.createString(parcel, header);
                    break;
                case 2:
                    intValue = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    bytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 5:
                    bundle = ParcelReader.createBundle(parcel, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                // Unknown ids are skipped by their encoded length, so parcels from a writer with
                // extra fields still decode.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if the position has run past the declared end, which means the parcel is
        // malformed.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Payload(versionCode, stringValue, intValue, longValue, bytes, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload[size];
    }
}

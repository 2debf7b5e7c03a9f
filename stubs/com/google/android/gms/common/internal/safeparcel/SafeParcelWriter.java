// Stand-in for Play services' SafeParcelWriter: writes an object as a header and fields that each carry their id and size.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    /** The id of an object's own header. */
    static final int OBJECT_ID = 0x4F45;

    private SafeParcelWriter() {
    }

    /** A header whose size follows it and is filled in by finishField; returns where the data starts. */
    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Writes nothing for a null value, or an empty field when nulls are written. */
    private static void writeNull(Parcel parcel, int id, boolean writeNull) {
        if (writeNull) {
            parcel.writeInt(id);
        }
    }

    public static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT_ID);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(id | (4 << 16));
        parcel.writeInt(value);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        value.writeToParcel(parcel, flags);
        finishField(parcel, start);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeBundle(value);
        finishField(parcel, start);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeByteArray(value);
        finishField(parcel, start);
    }
}

/*
 * Round-trips parcelable objects through an Android Parcel under Robolectric. One test writes a
 * ResultParcel and reads it back through its CREATOR. The other builds a SafeParcel object header
 * by hand, then checks that PayloadCreator reads the fields it knows, steps over the others, and
 * leaves the parcel positioned just past the object.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class ResultParcelTest {
    @Test
    public void resultParcelReadsBackWhatItWrote() {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        Parcel parcel = Parcel.obtain();
        new ResultParcel(7, -1, null, 3, extras, new byte[]{1, 2}).writeToParcel(parcel, 0);
        // Rewinds to the first written byte; without this the creator would start reading at the
        // end of the data.
        parcel.setDataPosition(0);

        ResultParcel read = (ResultParcel) ResultParcel.CREATOR.createFromParcel(parcel);
        assertEquals(7, read.requestCode);
        assertEquals(-1, read.resultCode);
        assertNull(read.pendingIntent);
        assertEquals(3, read.statusCode);
        assertEquals("v", read.extras.getString("k"));
        assertArrayEquals(new byte[]{1, 2}, read.data);
        // Equal position and size prove that reading consumed exactly what writing produced, with
        // no bytes left unread.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void payloadSkipsUnknownFieldsAndStopsAtItsEnd() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, 5);
        SafeParcelWriter.writeByteArray(parcel, 9, new byte[]{9, 9, 9}, false);
        // Id 1000 is the field that lands in versionCode, as the assertion below shows, so the
        // reader must step over id 9's three bytes to reach it.
        SafeParcelWriter.writeInt(parcel, 1000, 1);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Written after the header is finished, so it lies outside the object; reading 42 back
        // afterwards proves the creator stopped at the object's end.
        parcel.writeInt(42);
        parcel.setDataPosition(0);

        Payload payload = (Payload) new PayloadCreator().createFromParcel(parcel);
        assertEquals(5, payload.intValue);
        assertEquals(1, payload.versionCode);
        assertNull(payload.stringValue);
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }
}

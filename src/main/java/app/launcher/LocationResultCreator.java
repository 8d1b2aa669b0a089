/*
 * Rebuilds a LocationResult from a safe-parcel encoded parcel. It reads field headers until the
 * object's end offset, takes field id 1 as a typed list of Location and skips every other field.
 * If field 1 is absent, the result is built from an empty list.
 */
package app.launcher;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;
import java.util.List;

public final class LocationResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        List locations = Collections.emptyList();
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header hold the field id; the whole header is passed on so
            // the reader can find the field's length.
            if ((65535 & readInt) != 1) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                locations = SafeParcelReader.createTypedList(parcel, readInt, Location.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the object's end before the result is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return LocationResult.create(locations);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new LocationResult[i];
    }
}

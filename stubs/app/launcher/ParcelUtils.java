package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Play Services location's parcel helper: reads a parcelable that may be null (a 0 flag first). */
public final class ParcelUtils {
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}

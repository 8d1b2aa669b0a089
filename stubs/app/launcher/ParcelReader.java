package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Play Services' parcel helper: reads a parcelable that may be null (a 0 flag first). */
public final class ParcelReader {
    public static <T extends Parcelable> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}

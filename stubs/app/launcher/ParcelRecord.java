package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play Services measurement's user-attribute parcel, read by ClockRecordCreator:
 * carries the attribute's name.
 */
public class ParcelRecord implements Parcelable {
    public static final Creator<ParcelRecord> CREATOR = new Creator<ParcelRecord>() {
        @Override
        public ParcelRecord createFromParcel(Parcel parcel) {
            return new ParcelRecord(parcel.readString());
        }

        @Override
        public ParcelRecord[] newArray(int size) {
            return new ParcelRecord[size];
        }
    };

    public final String name;

    public ParcelRecord(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the name; the library's parcel has more.
        parcel.writeString(name);
    }
}

package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play Services measurement's event parcel, read by ClockRecordCreator:
 * carries the event's name.
 */
public class ParcelSubRecord implements Parcelable {
    public static final Creator<ParcelSubRecord> CREATOR = new Creator<ParcelSubRecord>() {
        @Override
        public ParcelSubRecord createFromParcel(Parcel parcel) {
            return new ParcelSubRecord(parcel.readString());
        }

        @Override
        public ParcelSubRecord[] newArray(int size) {
            return new ParcelSubRecord[size];
        }
    };

    public final String name;

    public ParcelSubRecord(String name) {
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

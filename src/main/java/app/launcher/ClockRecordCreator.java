package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ClockRecordCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ClockRecord result;
        String firstString = null;
        String secondString = null;
        ParcelRecord record = null;
        boolean flag = false;
        String thirdString = null;
        long firstLong = 0L;
        long secondLong = 0L;
        long thirdLong = 0L;
        ParcelSubRecord firstSub = null;
        ParcelSubRecord secondSub = null;
        ParcelSubRecord thirdSub = null;
        // Returns the end offset of this object's payload; the loop below reads fields until it is
        // reached.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int header;
        while (parcel.dataPosition() < end) {
            // Each field starts with an int header whose high bits give the field's size, which
            // the reader helpers use.
            header = parcel.readInt();
            // low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 2:
                    firstString = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    secondString = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    record = SafeParcelReader.createParcelable(parcel, header, ParcelRecord.CREATOR);
                    break;
                case 5:
                    firstLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    thirdString = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    firstSub = SafeParcelReader.createParcelable(parcel, header, ParcelSubRecord.CREATOR);
                    break;
                case 9:
                    secondLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    secondSub = SafeParcelReader.createParcelable(parcel, header, ParcelSubRecord.CREATOR);
                    break;
                case 11:
                    thirdLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    thirdSub = SafeParcelReader.createParcelable(parcel, header, ParcelSubRecord.CREATOR);
                    break;
                // Unknown ids are skipped by their size so newer writers with extra fields still
                // parse.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }

        }

        // Throws if reading overshot the declared end, which rejects a malformed payload.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor's argument order differs from the field ids: firstSub (8) comes before
        // secondLong (9), and so on.
        result = new ClockRecord(firstString, secondString, record, firstLong, flag, thirdString, firstSub, secondLong, secondSub, thirdLong, thirdSub);
        return result;
    }


    @Override
    public final Object[] newArray(int size) {
        return new ClockRecord[size];
    }
}

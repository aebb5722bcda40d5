/*
 * Parcelable creator that rebuilds a MediaStatus from a SafeParcel-encoded parcel.
 * createFromParcel reads the object header to find where the object's data ends. It then loops
 * over field headers, dispatching on each field id from 2 to 20 to the matching typed read, and
 * skips unknown ids, so parcels with extra fields still parse. Fields absent from the parcel keep
 * their zero, false or null defaults. After the loop the reader must sit exactly on the end
 * offset, and the collected values go to the MediaStatus constructor in field-id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ae implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the absolute parcel position where this object's data ends; the loop reads
        // fields only while the position is below it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local holds the value the constructor receives if its field id never appears, e.g.
        // a parcel with only field 3 gives a null MediaInfo and zero for every number.
        MediaInfo mediaInfo = null;
        long longField3 = 0L;
        int intField4 = 0;
        double doubleField5 = 0.0;
        int intField6 = 0;
        int intField7 = 0;
        long longField8 = 0L;
        long longField9 = 0L;
        double doubleField10 = 0.0;
        boolean boolField11 = false;
        long[] longArrayField12 = null;
        int intField13 = 0;
        int intField14 = 0;
        String stringField15 = null;
        int intField16 = 0;
        ArrayList queueItems = null;
        boolean boolField18 = false;
        AdBreakStatus adBreakStatus = null;
        VideoInfo videoInfo = null;
        // Each iteration consumes one field header plus its payload, so dataPosition moves forward
        // until it reaches end.
        while (parcel.dataPosition() < end) {
            // The header carries the field id and the payload size; getFieldId picks the id for
            // the switch, and the readers use the header to consume the payload.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    // Nested objects are built by their own CREATOR; if an id repeats, the last
                    // occurrence wins, as with every case here.
                    mediaInfo = SafeParcelReader.createParcelable(parcel, header, MediaInfo.CREATOR);
                    break;
                case 3:
                    longField3 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    intField4 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    doubleField5 = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 6:
                    intField6 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    intField7 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    longField8 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    longField9 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    doubleField10 = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 11:
                    boolField11 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 12:
                    longArrayField12 = SafeParcelReader.createLongArray(parcel, header);
                    break;
                case 13:
                    intField13 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 14:
                    intField14 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 15:
                    stringField15 = SafeParcelReader.createString(parcel, header);
                    break;
                case 16:
                    intField16 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 17:
                    // Field 17 becomes an ArrayList of MediaQueueItem, or stays null when the
                    // field is absent.
                    queueItems = SafeParcelReader.createTypedList(parcel, header, MediaQueueItem.CREATOR);
                    break;
                case 18:
                    boolField18 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 19:
                    adBreakStatus = SafeParcelReader.createParcelable(parcel, header, AdBreakStatus.CREATOR);
                    break;
                case 20:
                    videoInfo = SafeParcelReader.createParcelable(parcel, header, VideoInfo.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size rather than rejected.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the position is not exactly at end, which catches a size mismatch between the
        // object header and its fields.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order must match the MediaStatus constructor: field ids 2 to 20 map to
        // arguments 1 to 19 in sequence.
        return new MediaStatus(mediaInfo, longField3, intField4, doubleField5, intField6, intField7, longField8,
                longField9, doubleField10, boolField11, longArrayField12, intField13, intField14, stringField15,
                intField16, queueItems, boolField18, adBreakStatus, videoInfo);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the given size, as Parcelable.Creator requires for reading
        // arrays from a Parcel.
        return new MediaStatus[size];
    }
}

// Stand-in for the safe-parcel reader's exception: the message with the parcel's position and size.
package safeparcel;

import android.os.Parcel;

public class ParcelException extends RuntimeException {

    public ParcelException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}

// Stand-in for the Play services parcel helpers used by binder proxies and stubs.
package ipc;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtil {

    private ParcelUtil() {
    }

    /** Writes the interface's binder, or null for no interface. */
    public static void writeStrongInterface(Parcel data, IInterface iface) {
        data.writeStrongBinder(iface == null ? null : iface.asBinder());
    }

    /** Writes a presence flag, then the parcelable's fields when it is there. */
    public static void writeParcelable(Parcel data, Parcelable parcelable) {
        if (parcelable == null) {
            data.writeInt(0);
            return;
        }
        data.writeInt(1);
        parcelable.writeToParcel(data, 0);
    }

    /** A call whose arguments are not all read was written by another version of the interface. */
    public static void enforceNoDataAvail(Parcel data) {
        int unread = data.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}

// Stand-in for the Play Games SDK's parcel helpers: interfaces as binders, and Parcelables behind a
// presence flag.
package games.sdk;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    /** Parcelable write flags of the games calls. */
    public static final int flag = 0;

    private ParcelHelper() {
    }

    public static void writeInterface(Parcel data, IInterface iface) {
        data.writeStrongBinder(iface == null ? null : iface.asBinder());
    }

    public static void writeBundle(Parcel data, Bundle bundle) {
        writeTyped(data, bundle);
    }

    public static void writeTyped(Parcel data, Parcelable value) {
        if (value == null) {
            data.writeInt(0);
            return;
        }
        data.writeInt(1);
        value.writeToParcel(data, flag);
    }

    public static Object readTyped(Parcel data, Parcelable.Creator creator) {
        return data.readInt() == 0 ? null : creator.createFromParcel(data);
    }
}

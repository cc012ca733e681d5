/*
 * Client-side proxy that asks a remote ad-manager creator for a new ad manager and returns its
 * binder.
 */
package ads.manager;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzs;

import ipc.ParcelUtil;
import ipc.RemoteArg;
import remote.RemoteBase;
import wrapper.ObjectWrapper;

public final class AdManagerCreatorProxy extends RemoteBase {

    public AdManagerCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdManagerCreator", 0);
    }

    /**
     * Arguments are written in the fixed order the remote side reads them: wrapper, ad size, unit
     * id, arg, a constant int, then flags, and are sent as transaction code 2.
     */
    public final IBinder createAdManager(ObjectWrapper wrapper, zzs adSize, String adUnitId, RemoteArg arg, int flags) {
        Parcel data = this.obtainParcel();
        ParcelUtil.writeStrongInterface(data, wrapper);
        ParcelUtil.writeParcelable(data, adSize);
        data.writeString(adUnitId);
        ParcelUtil.writeStrongInterface(data, arg);
        data.writeInt(244410000);
        data.writeInt(flags);
        Parcel reply = this.transactForResult(data, 2);
        IBinder binder = reply.readStrongBinder();
        // The reply is recycled only after the binder has been read out of it.
        reply.recycle();
        return binder;
    }
}

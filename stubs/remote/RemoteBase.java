// Stand-in for the Play services binder proxy base: the calling side of a remote interface. Each
// call starts with the interface token; replies start with the exception header
// (writeNoException / writeException on the serving side).
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteBase implements IInterface {
    public final IBinder binder;
    public final String descriptor;
    /** Binder flags of calls without a reply (transact). */
    public final int flags;

    public RemoteBase(IBinder binder, String descriptor, int flags) {
        this.binder = binder;
        this.descriptor = descriptor;
        this.flags = flags;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** A call whose answer comes back another way (a callback binder); data is recycled. */
    public void transact(Parcel data, int code) {
        if ((flags & IBinder.FLAG_ONEWAY) != 0) {
            try {
                binder.transact(code, data, null, flags);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            } finally {
                data.recycle();
            }
            return;
        }
        transactForReply(data, code).recycle();
    }

    /**
     * A call that waits for its reply; data is recycled, the caller recycles the reply. An
     * exception the service wrote into the reply is thrown here.
     */
    public Parcel transactForReply(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public Parcel transactForResult(Parcel data, int code) {
        return transactForReply(data, code);
    }
}

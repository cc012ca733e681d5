// Stand-in for the Play services binder stub base: the local side of a remote interface.
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder registered under its interface descriptor. Calls checked against the descriptor go to
 * the three-argument onTransact; the system's own codes (ping, dump, interface) stay with Binder.
 */
public abstract class RemoteStub extends Binder implements IInterface {

    public RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return onTransact(code, data, reply);
    }

    /** Handles one call; false marks the code as unknown. */
    public abstract boolean onTransact(int code, Parcel data, Parcel reply) throws RemoteException;
}

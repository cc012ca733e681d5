/*
 * Adds nothing to RemoteBase; the binder, string and int go straight to its constructor.
 */
package ipc.proxy;

import android.os.IBinder;

import remote.RemoteBase;

public final class ServiceProxy extends RemoteBase implements RemoteInterface {
    public ServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}

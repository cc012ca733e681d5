/*
 * Generic binder proxy that only forwards binder, descriptor and flags to its base.
 */
package ads.manager;

import android.os.IBinder;

import remote.RemoteBase;

public final class BinderProxy extends RemoteBase {
    public BinderProxy(IBinder binder, String descriptor, int flags) {
        super(binder, descriptor, flags);
    }
}

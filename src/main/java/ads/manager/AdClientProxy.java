/*
 * Wraps a remote binder as an ad-client interface, passing descriptor and flags straight through.
 */
package ads.manager;

import android.os.IBinder;

import remote.RemoteBase;

public final class AdClientProxy extends RemoteBase implements AdClientInterface {
    public AdClientProxy(IBinder binder, String descriptor, int flags) {
        super(binder, descriptor, flags);
    }
}

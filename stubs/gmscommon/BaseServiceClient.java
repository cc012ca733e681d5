// Stand-in for Play services' service client base: binds to a service once and hands out the
// proxy its calls go through.
package gmscommon;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BaseServiceClient {
    private IInterface service;

    public final synchronized void connect() {
        if (service == null) {
            service = createService(bind());
        }
    }

    public final synchronized IInterface getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected to the service");
        }
        return service;
    }

    protected abstract IBinder bind();

    protected abstract IInterface createService(IBinder binder);
}

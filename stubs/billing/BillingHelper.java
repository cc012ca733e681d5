// Stand-in for the in-app billing helper: the binding to the store's billing service and its
// set-up state. It offers no purchase call, so nothing is ever bought through it.
package billing;

import android.content.Context;

import ads.connection.ServiceUnbinder;

public final class BillingHelper {
    private static final String[] RESPONSE_NAMES = {
            "OK", "User Canceled", "Service Unavailable", "Billing Unavailable", "Item Unavailable",
            "Developer Error", "Error", "Item Already Owned", "Item Not Owned"
    };

    public final Context context;
    public BillingConnection serviceConnection;
    public boolean bound;
    public boolean setupDone;
    public boolean disposed;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("The billing helper has been disposed of.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up, so " + operation + " cannot run.");
        }
    }

    /**
     * Unbinds the service when bound. The BillingException is for an operation still running;
     * the stand-in runs none, so it does not throw.
     */
    public void dispose() throws BillingException {
        setupDone = false;
        if (bound) {
            ServiceUnbinder unbinder;
            synchronized (ServiceUnbinder.lock) {
                if (ServiceUnbinder.instance == null) {
                    ServiceUnbinder.instance = new ServiceUnbinder();
                }
                unbinder = ServiceUnbinder.instance;
            }
            unbinder.unbind(context, serviceConnection);
            bound = false;
        }
        disposed = true;
        serviceConnection = null;
    }

    /** The name of a billing service response code. */
    public static String responseName(int code) {
        if (code >= 0 && code < RESPONSE_NAMES.length) {
            return RESPONSE_NAMES[code];
        }
        return "Unknown response " + code;
    }
}

// Stand-in for the ads SDK's initializer: no adapters to start, it reports its own status through
// ads.manager.InitTask and InitializationCallback.
package ads.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.zzbln;

import java.util.ArrayList;
import java.util.List;

import logging.ErrorLogger;

public final class AdInitializer {
    public final Object initLock = new Object();
    public final Object stateLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final ArrayList<Object> pendingListeners = new ArrayList<>();
    private long startedAt;

    /**
     * Queues the listener. A run already under way takes it along; otherwise an InitTask is posted
     * to the main looper, so the caller returns before any listener runs.
     */
    public void start(Context context, Object listener) {
        synchronized (stateLock) {
            pendingListeners.add(listener);
            if (initializing) {
                return;
            }
            initializing = true;
            startedAt = SystemClock.elapsedRealtime();
        }
        new Handler(Looper.getMainLooper()).post(new InitTask(this, context.getApplicationContext(), 0));
    }

    /** Hands the adapter statuses to the initialization callback as a binder call (code 1). */
    public void initialize(Context context) {
        ArrayList<zzbln> statuses = new ArrayList<>();
        int latency;
        synchronized (stateLock) {
            latency = (int) (SystemClock.elapsedRealtime() - startedAt);
        }
        // The stand-in itself is the only adapter.
        statuses.add(new zzbln(MobileAds.class.getName(), true, latency, "Initialized for " + context.getPackageName()));
        InitializationCallback callback = new InitializationCallback(this);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(callback.getInterfaceDescriptor());
            data.writeTypedList(statuses);
            callback.transact(1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            ErrorLogger.logException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Logs each adapter's status. */
    public static void handleAdapterStatuses(List statuses) {
        for (Object o : statuses) {
            zzbln status = (zzbln) o;
            Log.d("Ads", "Adapter " + status.adapter + (status.ready ? " ready" : " not ready") + " after " + status.latency + " ms: " + status.description);
        }
    }
}

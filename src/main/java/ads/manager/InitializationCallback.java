/*
 * Binder stub that receives the remote initialization-complete call and finishes local ad setup.
 * onTransact decodes transaction 1 into a list of adapter statuses and passes it to onInitialized.
 * That method marks the initializer done under stateLock and snapshots the pending listeners, then
 * processes the statuses and starts one ad load per snapshotted listener.
 */
package ads.manager;

import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.internal.ads.zzbln;

import app.gamestate.GameState2;
import app.gamestate.InitListener;

import ipc.ParcelUtil;
import ipc.RemoteStub;
import ipc.TransactHandler;

import java.util.ArrayList;
import java.util.List;

public final class InitializationCallback extends RemoteStub implements TransactHandler {

    public final AdInitializer initializer;

    public InitializationCallback(AdInitializer initializer) {
        super("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
        this.initializer = initializer;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        if (code == 1) {
            ArrayList statuses = data.createTypedArrayList(zzbln.CREATOR);
            ParcelUtil.enforceNoDataAvail(data);
            this.onInitialized(statuses);
            reply.writeNoException();
            return true;
        } else {
            // Any other transaction code returns false to report it as unhandled.
            return false;
        }
    }

    @Override
    public final void onInitialized(List statuses) {
        ArrayList listeners;
        synchronized (this.initializer.stateLock) {
            this.initializer.initializing = false;

            this.initializer.initialized = true;

            // Copying and then clearing under the lock means each pending listener is handled
            // once, and the loop below runs without holding stateLock.
            listeners = new ArrayList<>(this.initializer.pendingListeners);

            this.initializer.pendingListeners.clear();
        }

        AdInitializer.handleAdapterStatuses(statuses);

        int i = 0, size = listeners.size();

        while (i < size) {
            // null check on the pending listener
            ((InitListener) listeners.get(i)).getClass();
            Log.d("Gamestate.java", "AdMob SDK initialized");
            // Runs once per pending listener, so two queued listeners start two ad loads.
            GameState2.loadAd();

            ++i;
        }
    }
}

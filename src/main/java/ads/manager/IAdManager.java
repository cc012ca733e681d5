/*
 * Declares the calls a caller can make on a remote ad manager. These cover wiring callbacks and
 * listeners, loading and checking requests, setting the context, size and mute state, lifecycle
 * control, and queries for settings, listener, video controller and version. Only
 * addInitializationCallback, pause, resume and destroy declare RemoteException, so a caller must
 * handle that checked exception for those four calls alone.
 */
package ads.manager;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzm;
import com.google.android.gms.ads.internal.client.zzs;

import ipc.ContextWrapper;
import wrapper.ObjectWrapper;
import ipc.proxy.RemoteInterface;

public interface IAdManager extends IInterface {

    void setObjectWrapper(ObjectWrapper wrapper);

    void setInitializationCallback(AdManagerCallback callback);

    void addInitializationCallback(AdManagerCallback callback) throws RemoteException;

    void loadAdRequest(zzm request, AdListener listener);

    boolean isLoading(zzm request);

    void start();

    void setContext(ContextWrapper context);

    RemoteInterface getAdSettings();

    void setAdEventListener(AdEventListener listener);

    void setAppMuted(boolean muted);

    void setAdSizeListener(AdSizeListener listener);

    void setAdSize(zzs adSize);

    zzs getAdSize();

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    AdMobListener getAdListener();

    VideoController getVideoController();

    void destroy() throws RemoteException;

    String getVersionString();
}

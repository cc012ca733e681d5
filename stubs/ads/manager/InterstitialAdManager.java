// Stand-in for the ads SDK's remote interstitial ad manager. It holds no creative: showing the ad
// reports it shown and, as nothing stays on screen, dismissed at once.
package ads.manager;

import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.ads.internal.client.zzm;
import com.google.android.gms.ads.internal.client.zzs;

import ads.lifecycle.AdErrorInfo;
import ipc.ContextWrapper;
import ipc.proxy.RemoteInterface;
import wrapper.ObjectWrapper;

public final class InterstitialAdManager extends Binder implements IAdManager {
    public final String adUnitId;
    public AdManagerCallback callback;
    public boolean shown;
    public zzs adSize;

    public InterstitialAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is drawn, so the activity the ad would cover is not needed. */
    @Override
    public void setObjectWrapper(ObjectWrapper wrapper) {
    }

    @Override
    public void setInitializationCallback(AdManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addInitializationCallback(AdManagerCallback callback) {
        this.callback = callback;
    }

    /** The ad was loaded before this manager was made, so a further request has nothing to do. */
    @Override
    public void loadAdRequest(zzm request, AdListener listener) {
    }

    @Override
    public boolean isLoading(zzm request) {
        return false;
    }

    /** Shows the ad, once. */
    @Override
    public void start() {
        // With no callback set this returns without marking the ad shown, whereas a real
        // interstitial shows without a callback.
        if (callback == null) {
            return;
        }
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdErrorInfo("The ad has already been shown."));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }

    @Override
    public void setContext(ContextWrapper context) {
    }

    @Override
    public RemoteInterface getAdSettings() {
        return null;
    }

    @Override
    public void setAdEventListener(AdEventListener listener) {
    }

    @Override
    public void setAppMuted(boolean muted) {
    }

    @Override
    public void setAdSizeListener(AdSizeListener listener) {
    }

    @Override
    public void setAdSize(zzs adSize) {
        this.adSize = adSize;
    }

    @Override
    public zzs getAdSize() {
        return adSize;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public AdMobListener getAdListener() {
        return null;
    }

    /** An interstitial without a creative plays no video. */
    @Override
    public VideoController getVideoController() {
        return null;
    }

    @Override
    public void destroy() {
        callback = null;
    }

    @Override
    public String getVersionString() {
        return "stand-in";
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}

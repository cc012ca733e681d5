// Stand-in for the ads SDK's interstitial loader. It fetches no creative; a load needs a
// connected network, as a real ad request does, and answers on the main thread.
package ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import ads.lifecycle.AdLoadErrorInfo;
import ads.lifecycle.AdSettings;
import ads.manager.InterstitialAdManager;

import storage.SettingsStore;

import support.InterstitialAd;

public final class InterstitialLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final SettingsStore callback;

    private InterstitialLoader(Context context, String adUnitId, SettingsStore callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /** The stand-in's ads carry no targeting, so the request settings are not read. */
    public static void load(Context context, String adUnitId, AdSettings settings, SettingsStore callback) {
        new Handler(Looper.getMainLooper()).post(new InterstitialLoader(context, adUnitId, callback));
    }

    /**
     * Any connected network gives a loaded ad with no request sent, unlike a real load, which
     * contacts the ad server and can fail for no fill.
     */
    @Override
    public void run() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onAdFailedToLoad(new AdLoadErrorInfo("No network connection."));
            return;
        }
        InterstitialAd ad = new InterstitialAd();
        ad.adManager = new InterstitialAdManager(adUnitId);
        callback.onAdLoaded(ad);
    }
}

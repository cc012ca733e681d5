// Stand-in for the ads SDK's interstitial ad: a loaded ad shown through its ad manager.
package support;

import android.app.Activity;

import ads.manager.IAdManager;
import wrapper.ObjectWrapper;

public final class InterstitialAd {
    public IAdManager adManager;

    /** The manager tells the full-screen callback that InterstitialLoadCallback gave it. */
    public void show(Activity activity) {
        adManager.setObjectWrapper(new ObjectWrapper(activity));
        adManager.start();
    }
}

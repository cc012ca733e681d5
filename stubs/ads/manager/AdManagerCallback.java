// Stand-in for the ads SDK's full-screen content callback wrapper that an ad manager reports to.
package ads.manager;

import ads.lifecycle.AdErrorInfo;

import util.HashUtil;

public final class AdManagerCallback {
    public final HashUtil callback;

    public AdManagerCallback(HashUtil callback) {
        this.callback = callback;
    }

    public void onAdShowedFullScreenContent() {
        callback.onAdShowedFullScreenContent();
    }

    public void onAdDismissedFullScreenContent() {
        callback.onAdDismissedFullScreenContent();
    }

    public void onAdFailedToShowFullScreenContent(AdErrorInfo error) {
        callback.onAdFailedToShowFullScreenContent(error);
    }
}

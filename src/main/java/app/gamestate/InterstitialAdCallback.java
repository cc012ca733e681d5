package app.gamestate;

import android.util.Log;

import ads.lifecycle.AdErrorInfo;

import util.HashUtil;

public final class InterstitialAdCallback extends HashUtil {
    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.d("Gamestate.java", "Interstitial ad dismissed");
        // interstitialAd holds the loaded interstitial. It is cleared once shown or failed, and a new
        // ad is requested.
        GameState2.interstitialAd = null;
        GameState2.loadAd();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdErrorInfo adError) {
        Log.e("Gamestate.java", "Interstitial ad failed to show: " + adError.message);
        GameState2.interstitialAd = null;
        GameState2.loadAd();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("Gamestate.java", "Interstitial ad showed");
    }
}

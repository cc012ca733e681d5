/*
 * Receives the result of an interstitial ad load. A failure clears GameState2.interstitialAd. A
 * success stores the ad there and hands an InterstitialAdCallback, wrapped in AdManagerCallback,
 * to the ad's manager, so the show, dismiss and show-failure events of that ad reach it.
 */
package app.gamestate;

import android.os.RemoteException;
import android.util.Log;

import ads.lifecycle.AdLoadErrorInfo;
import ads.manager.AdManagerCallback;
import ads.manager.IAdManager;

import support.InterstitialAd;

import logging.ErrorLogger;

import storage.SettingsStore;

public final class InterstitialLoadCallback extends SettingsStore {
    @Override
    public final void onAdFailedToLoad(AdLoadErrorInfo loadAdError) {
        Log.e("Gamestate.java", "Interstitial ad failed to load: " + loadAdError.message);
        GameState2.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        Log.d("Gamestate.java", "Interstitial ad loaded");
        GameState2.interstitialAd = interstitialAd;
        InterstitialAdCallback fullScreenContentCallback = new InterstitialAdCallback();
        interstitialAd.getClass();
        try {
            IAdManager adManager = interstitialAd.adManager;
            // With a null manager the ad stays stored but no full-screen callback is registered.
            if (adManager != null) {
                adManager.addInitializationCallback(new AdManagerCallback(fullScreenContentCallback));
            }
        } catch (RemoteException e) {
            // A RemoteException is logged and not rethrown, and the stored ad is kept.
            ErrorLogger.logException(e);
        }
    }
}

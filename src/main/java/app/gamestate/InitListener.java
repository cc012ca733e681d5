package app.gamestate;

/**
 * The listener handed to MobileAds.initialize. InitializationCallback takes each pending one and
 * loads the first interstitial for it.
 */
public final class InitListener {
}

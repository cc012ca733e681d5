// Stand-in for the ads SDK's MobileAds entry point: starts the stand-in initializer (ads.manager.AdInitializer).
package com.google.android.gms.ads;

import android.content.Context;

import adclient.AdsManager;

import app.gamestate.InitListener;

public final class MobileAds {

    private MobileAds() {
    }

    /** The listener waits in the initializer until ads.manager.InitializationCallback reports. */
    public static void initialize(Context context, InitListener listener) {
        AdsManager.getInstance().initializer.start(context, listener);
    }
}

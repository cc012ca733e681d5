// Stand-in for the ads SDK's ad size parcel (ads.manager.IAdManager, AdManagerCreatorProxy).
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

/** An interstitial fills the screen, so the stand-in's size carries no dimensions. */
public final class zzs implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

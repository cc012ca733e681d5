// Stand-in for the ads SDK's ad request parcel, a parameter type of ads.manager.IAdManager.
package com.google.android.gms.ads.internal.client;

public final class zzm {
}

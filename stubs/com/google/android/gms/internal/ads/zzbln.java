// Stand-in for the ads SDK's adapter status parcel, the list that the initialization callback receives.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzbln implements Parcelable {
    public final String adapter;
    public final boolean ready;
    public final int latency;
    public final String description;

    public zzbln(String adapter, boolean ready, int latency, String description) {
        this.adapter = adapter;
        this.ready = ready;
        this.latency = latency;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adapter);
        dest.writeInt(ready ? 1 : 0);
        dest.writeInt(latency);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<zzbln> CREATOR = new Parcelable.Creator<zzbln>() {
        @Override
        public zzbln createFromParcel(Parcel in) {
            return new zzbln(in.readString(), in.readInt() != 0, in.readInt(), in.readString());
        }

        @Override
        public zzbln[] newArray(int size) {
            return new zzbln[size];
        }
    };
}

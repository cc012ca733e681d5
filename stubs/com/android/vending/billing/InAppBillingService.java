// Stand-in for the store's in-app billing service binder. It answers only the support query and
// holds no purchases. Nothing binds it by itself: a test registers it for the billing intent.
package com.android.vending.billing;

import android.os.Parcel;

import billing.BillingConnection;

import ipc.ParcelUtil;
import ipc.RemoteStub;

public final class InAppBillingService extends RemoteStub {

    public InAppBillingService() {
        super(BillingConnection.DESCRIPTOR);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        int apiVersion = data.readInt();
        String packageName = data.readString();
        String type = data.readString();
        ParcelUtil.enforceNoDataAvail(data);
        boolean supported = apiVersion >= BillingConnection.API_VERSION && packageName != null
                && ("inapp".equals(type) || "subs".equals(type));
        reply.writeNoException();
        // 0 is OK, 3 is billing unavailable.
        reply.writeInt(supported ? 0 : 3);
        return true;
    }
}

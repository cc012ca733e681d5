// Stand-in for the in-app billing helper's service connection: once bound, it asks the service
// whether in-app billing is supported and reports the answer.
package billing;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Parcel;

import app.binder.ServiceProxy;

import common.BoundConnection;

import games.sdk.GameResponse;

public final class BillingConnection implements BoundConnection {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** The billing API version that the support query asks about. */
    public static final int API_VERSION = 3;

    public final BillingHelper helper;
    public final BillingUtil listener;

    public BillingConnection(BillingHelper helper, BillingUtil listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (helper.disposed) {
            return;
        }
        ServiceProxy billing = new ServiceProxy(service, DESCRIPTOR, 0);
        Parcel data = billing.obtainParcel();
        data.writeInt(API_VERSION);
        data.writeString(helper.context.getPackageName());
        data.writeString("inapp");
        // Code 1 asks whether the API version supports the item type.
        Parcel reply = billing.transactForResult(data, 1);
        int code = reply.readInt();
        reply.recycle();
        helper.setupDone = code == 0;
        listener.onSetupFinished(new GameResponse(code, code == 0 ? "In-app billing is supported." : "In-app billing is not supported."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.setupDone = false;
    }
}

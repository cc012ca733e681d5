/*
 * Google Play services service client for the client telemetry binder interface. It supplies the
 * descriptor, start action, feature list and minimum APK version that ServiceClient asks for, and
 * wraps the returned binder in a TelemetryServiceProxy. The options are kept only for
 * createServiceBundle.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import app.playservices.ConnectionListener;

import app.features.TelemetryFeatures;

import app.services.ClientSettings;
import app.services.ConnectionCallbacks;
import app.services.ServiceClient;

public final class TelemetryServiceClient extends ServiceClient {
    public final ClientSettings options;

    public TelemetryServiceClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks, ClientSettings options, ConnectionListener connectionListener, ConnectionListener connectionListener2) {
        // The fixed values 270 and 0 are passed to the superclass unchanged.
        super(context, looper, 270, connectionCallbacks, connectionListener, connectionListener2, 0);
        this.options = options;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null, so no proxy is built.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // An in-process binder returns its local object; that object is reused if it is already a
        // TelemetryServiceProxy, otherwise a new proxy wraps the binder with the same descriptor.
        return (IInterface) (localInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) localInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 2));
    }

    @Override
    public final Feature[] getFeatures() {
        return TelemetryFeatures.FEATURES;
    }

    @Override
    public final Bundle createServiceBundle() {
        ClientSettings settings = this.options;
        // getClass() throws NullPointerException if options is null; otherwise the bundle is
        // always empty.
        settings.getClass();
        Bundle bundle = new Bundle();
        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        // Must match the descriptor string used in createServiceInterface.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }
}

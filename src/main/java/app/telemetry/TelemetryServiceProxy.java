package app.telemetry;

import android.os.IBinder;

import app.ipc.RemoteBase;

/**
 * Binder proxy that passes its binder, descriptor and code straight to RemoteBase.
 */
public final class TelemetryServiceProxy extends RemoteBase {

    public TelemetryServiceProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}

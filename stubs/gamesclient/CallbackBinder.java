// Stand-in for the Play Games callback binder: the service answers a call through it with a status
// and a value, which complete the call's task. Kind 3 answers are sign-in states, given as
// AuthenticationResult; the other kinds pass the value on as sent.
package gamesclient;

import android.os.Parcel;

import api.StatusException;

import app.tasks.CompletionSource;

import auth.AuthenticationResult;

import com.google.android.gms.common.api.Status;

import ipc.RemoteStub;

public final class CallbackBinder extends RemoteStub {
    public static final String DESCRIPTOR = "gamesclient.IGamesCallbacks";
    /** The one call: int status (0 is success), then the value (readValue) or the failure message. */
    public static final int RESULT = 1;

    public final int kind;
    public final CompletionSource source;

    public CallbackBinder(int kind, CompletionSource source) {
        super(DESCRIPTOR);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply) {
        if (code != RESULT) {
            return false;
        }
        int status = data.readInt();
        Object value = data.readValue(CallbackBinder.class.getClassLoader());
        if (status != 0) {
            source.setException(new StatusException(new Status(status, (String) value)));
        } else if (kind == 3) {
            source.setResult(new AuthenticationResult((Boolean) value));
        } else {
            source.setResult(value);
        }
        return true;
    }
}

// Stand-in for the Play Games SDK's authentication check: asks the games service whether the
// player is signed in; the answer arrives through the callback as an AuthenticationResult.
package auth;

import android.os.Parcel;

import app.playservices.RemoteInvocation;
import app.tasks.CompletionSource;

import gamesclient.CallbackBinder;
import gamesclient.GamesConnection;
import gamesclient.GamesService;
import gamesclient.GamesServiceProxy;

import remote.RemoteBase;

public final class AuthService implements RemoteInvocation {

    @Override
    public void accept(Object connection, Object source) {
        RemoteBase service = (GamesServiceProxy) ((GamesConnection) connection).getService();
        Parcel data = service.obtainParcel();
        data.writeStrongBinder(new CallbackBinder(3, (CompletionSource) source));
        service.transact(data, GamesService.CHECK_SIGN_IN);
    }
}

// Stand-in for the Play Games client connection: binds the session to the games service.
package gamesclient;

import android.os.IBinder;
import android.os.IInterface;

import gmscommon.BaseServiceClient;

public final class GamesConnection extends BaseServiceClient {
    public final GamesSessionManager session;

    public GamesConnection(GamesSessionManager session) {
        this.session = session;
    }

    // The stand-in service lives in this process, so binding hands its binder over at once.
    @Override
    protected IBinder bind() {
        return GamesService.bind();
    }

    @Override
    protected IInterface createService(IBinder binder) {
        return new GamesServiceProxy(binder);
    }
}

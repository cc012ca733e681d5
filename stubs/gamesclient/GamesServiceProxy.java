// Stand-in for the Play Games service proxy: the calling side of the games service binder.
package gamesclient;

import android.os.IBinder;

import remote.RemoteBase;

public final class GamesServiceProxy extends RemoteBase {
    public GamesServiceProxy(IBinder binder) {
        super(binder, GamesService.DESCRIPTOR, 0);
    }
}

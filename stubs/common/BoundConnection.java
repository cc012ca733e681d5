// Stand-in for the Play services bound-service connection type that ads.connection.ServiceUnbinder unbinds.
package common;

import android.content.ServiceConnection;

public interface BoundConnection extends ServiceConnection {
}

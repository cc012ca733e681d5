/*
 * Binder proxy whose constructor only forwards binder, descriptor and code to RemoteBase.
 */
package app.binder;

import android.os.IBinder;

import remote.RemoteBase;

public final class ServiceProxy extends RemoteBase {
     public ServiceProxy(IBinder binder, String descriptor, int code) {
          super(binder, descriptor, code);
      }
}

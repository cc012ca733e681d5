// Stand-in for the Play Games SDK's session extras: a token binder and the values sent with it.
package games.sdk;

import android.os.Bundle;
import android.os.IBinder;

public final class BinderBundle {
    public final IBinder binder;
    public final Bundle values;

    public BinderBundle(IBinder binder, Bundle values) {
        this.binder = binder;
        this.values = values;
    }

    public Bundle toBundle() {
        return new Bundle(values);
    }
}

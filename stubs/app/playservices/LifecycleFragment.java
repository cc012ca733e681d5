// Stand-in for Play services' lifecycle host: keeps callbacks by key and tells them of its
// activity's lifecycle.
package app.playservices;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment {
    void addCallback(String key, LifecycleCallback callback);
}

/*
 * Lifecycle callback that registers itself with a LifecycleFragment under the tag
 * TaskOnStopCallback and, on stop, detaches every dispatcher added since the last stop.
 * Dispatchers are held only weakly, so ones already garbage-collected are skipped rather than kept
 * alive.
 */
package app.tasks;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import app.playservices.LifecycleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class TaskStopCallback extends LifecycleCallback {

    public final ArrayList<WeakReference<TaskCompletionCallback>> listeners = new ArrayList<>();

    public TaskStopCallback(LifecycleFragment lifecyclefragment) {
        super(lifecyclefragment);
        // Registering in the constructor means that creating the object is enough for it to
        // receive onStop.
        lifecyclefragment.addCallback("TaskOnStopCallback", this);
    }

    // clears every registered listener that is still reachable, then forgets them all
    @Override
    public final void onStop() {
        synchronized (listeners) {
            // get size before iterating
            int i = 0;
            int count = listeners.size();

            while (i < count) {
                WeakReference<TaskCompletionCallback> ref = listeners.get(i++);
                TaskCompletionCallback callback = ref.get();
                if(callback != null) {
                    callback.clear();
                }
            }
            // After this, a later stop only affects dispatchers added afterwards.
            listeners.clear();
        }
    }

    public final void addListener(TaskListenerDispatcher listener) {
        // Uses the same lock as onStop, so an add cannot interleave with a stop in progress.
        synchronized(this.listeners) {
            this.listeners.add(new WeakReference<TaskCompletionCallback>(listener));
        }
    }
}

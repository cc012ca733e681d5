/*
 * Runnable that initializes an ad initializer for a given context while holding its initLock, so
 * concurrent tasks on the same initializer run their initialization one at a time.
 */
package ads.manager;

import android.content.Context;

public final class InitTask implements Runnable {
    public final AdInitializer initializer;
    public final Context context;
    /**
     * Selects the branch in run; zero and every other value both end in the same locked initialize
     * call.
     */
    public final int kind;

    public InitTask(AdInitializer adInitializer, Context context, int kind) {
        this.kind = kind;
        this.initializer = adInitializer;
        this.context = context;
    }

    private final void initialize() {
        AdInitializer initializer = this.initializer;
        Context context = this.context;
        // Holding initLock keeps this call from overlapping another task's initialization of the
        // same initializer.
        synchronized (initializer.initLock) {
            initializer.initialize(context);
        }
    }

    @Override
    public final void run() {
        switch(this.kind){
            case 0:
                initialize();
                break;
            default:
                AdInitializer initializer = this.initializer;
                Context context = this.context;
                synchronized (initializer.initLock) {
                    initializer.initialize(context);
                }
        }
    }
}

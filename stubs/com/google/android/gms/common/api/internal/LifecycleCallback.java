// Stand-in for Play services' lifecycle callback: registered on a host fragment, which calls
// onStop() when its activity stops.
package com.google.android.gms.common.api.internal;

import app.playservices.LifecycleFragment;

/**
 * Only onStop is offered in this stub; Play services' callback also has hooks for create, start,
 * resume and destroy.
 */
public abstract class LifecycleCallback {
    public final LifecycleFragment fragment;

    protected LifecycleCallback(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    /** The host's activity has stopped. */
    public void onStop() {
    }
}

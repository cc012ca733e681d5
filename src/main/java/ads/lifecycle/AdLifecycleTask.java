/*
 * Forwards one lifecycle call (resume, destroy or pause, chosen by the mode integer) to the
 * IAdManager held in a BaseAdView's AdManagerHolder. A RemoteException from the manager is logged
 * through AdLogger. An IllegalStateException is reported to CrashReporter with a tag naming the
 * matching BaseAdView method. A null manager makes the call a no-op.
 */
package ads.lifecycle;

import android.os.RemoteException;

import logging.AdLogger;

import manager.AdManagerHolder;
import ads.manager.IAdManager;

import reporting.CrashReporter;

public final class AdLifecycleTask implements Runnable {
    public final int mode;
    public final BaseAdView adView;

    public AdLifecycleTask(BaseAdView baseAdView, int mode) {
        this.mode = mode;
        this.adView = baseAdView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // mode 0: resume, mode 1: destroy, otherwise: pause
        switch (this.mode) {
            case 0:
                try {
                    AdManagerHolder holder = this.adView.adManagerHolder;
                    try {
                        IAdManager adManager = holder.adManager;
                        // A null manager skips the call silently, with nothing logged or reported.
                        if (adManager != null) {
                            adManager.resume();
                        }
                    } catch (RemoteException remoteException) {
                        // The remote failure is only logged, so the task still returns normally.
                        AdLogger.logRemoteException(remoteException);
                    }
                    return;
                } catch (IllegalStateException e) {
                    CrashReporter.getInstance(this.adView.getContext()).report(e, "BaseAdView.resume");
                    return;
                }
            case 1:
                try {
                    AdManagerHolder holder = this.adView.adManagerHolder;
                    try {
                        IAdManager adManager = holder.adManager;
                        if (adManager != null) {
                            adManager.destroy();
                        }
                    } catch (RemoteException remoteException) {
                        AdLogger.logRemoteException(remoteException);
                    }
                    return;
                } catch (IllegalStateException e2) {
                    CrashReporter.getInstance(this.adView.getContext()).report(e2, "BaseAdView.destroy");
                    return;
                }
            // Every mode other than 0 or 1 lands here, so both 2 and -1 pause.
            default:
                try {
                    AdManagerHolder holder = this.adView.adManagerHolder;
                    try {
                        IAdManager adManager = holder.adManager;
                        if (adManager != null) {
                            adManager.pause();
                        }
                    } catch (RemoteException remoteException) {
                        AdLogger.logRemoteException(remoteException);
                    }
                    return;
                } catch (IllegalStateException e3) {
                    CrashReporter.getInstance(this.adView.getContext()).report(e3, "BaseAdView.pause");
                    return;
                }
        }
    }
}

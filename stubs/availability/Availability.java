// Stand-in for the Play services availability check: asks the package manager about the
// Play services package.
package availability;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class Availability {
    public static final Availability instance = new Availability();

    public static final String PACKAGE = "com.google.android.gms";

    /** 0 when Play services is installed, enabled and at least minVersion; else the reason. */
    public int check(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return AvailabilityCodes.SERVICE_MISSING;
        }
        if (info.versionCode < minVersion) {
            return AvailabilityCodes.SERVICE_VERSION_UPDATE_REQUIRED;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return AvailabilityCodes.SERVICE_DISABLED;
        }
        // No package signature is checked, so unlike Play services' own check this never reports
        // the service as invalid.
        return AvailabilityCodes.SUCCESS;
    }
}

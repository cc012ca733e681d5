// Stand-in for the Play Games SDK's sign-in settings: the app's package and its manifest meta-data.
package games.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AuthSettings {
    public final String packageName;
    public final Bundle metaData;

    public AuthSettings(String packageName, Bundle metaData) {
        this.packageName = packageName;
        this.metaData = metaData;
    }

    public static AuthSettings load(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // an app always finds itself; without it there is simply no meta-data
        }
        return new AuthSettings(context.getPackageName(), metaData == null ? new Bundle() : metaData);
    }
}

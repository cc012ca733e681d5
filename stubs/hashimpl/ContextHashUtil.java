// Stand-in for the Play Games SDK's hashing helper of API 25 and above: a digest keyed to the app's
// package.
package hashimpl;

import android.content.Context;

import hashing.HashUtil;

import java.nio.charset.StandardCharsets;

public final class ContextHashUtil extends HashUtil {
    public final Context context;

    public ContextHashUtil(Context context) {
        this.context = context;
    }

    @Override
    public void prepare() {
        digest = newDigest();
        digest.update(context.getPackageName().getBytes(StandardCharsets.UTF_8));
    }
}

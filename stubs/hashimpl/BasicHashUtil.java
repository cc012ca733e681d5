// Stand-in for the Play Games SDK's hashing helper of older releases: a plain digest.
package hashimpl;

import hashing.HashUtil;

public final class BasicHashUtil extends HashUtil {

    @Override
    public void prepare() {
        digest = newDigest();
    }
}

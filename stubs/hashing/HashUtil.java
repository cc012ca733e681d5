// Stand-in for the Play Games SDK's hashing helper: prepare() readies, before first use, the digest
// the SDK hashes with.
package hashing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {
    public MessageDigest digest;

    public abstract void prepare();

    protected static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

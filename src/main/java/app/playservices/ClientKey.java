/*
 * Key built from owner, apiKey and scope, for use in hash-based collections.
 */
package app.playservices;

import java.util.Arrays;

public final class ClientKey {

    public final androidx.fragment.app.t_2 owner;
    public final r1.b apiKey;
    public final String scope;
    public final int hash;

    public ClientKey(androidx.fragment.app.t_2 owner, r1.b apiKey, String scope) {

        this.owner = owner;
        this.apiKey = apiKey;
        this.scope = scope;
        // The hash is computed once, in a fixed field order, and Arrays.hashCode accepts null
        // fields. Because the fields are final, the cached value never needs recomputing.
        this.hash = Arrays.hashCode(new Object[]{owner, apiKey, scope});
    }

    @Override
    public final boolean equals(Object obj) {

        // The cheap checks come first: null, then identity, then type. After them, all three
        // fields are compared through u1.o_2.i.
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (!(obj instanceof ClientKey)) {
            return false;
        } else {

            ClientKey other = (ClientKey) obj;
            return u1.o_2.i(owner, other.owner) && u1.o_2.i(apiKey, other.apiKey)
                       && u1.o_2.i(scope, other.scope);
        }
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}

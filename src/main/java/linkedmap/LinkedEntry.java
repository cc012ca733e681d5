/*
 * Key/value node of a LinkedMap with a fixed key and value, doubly linked through prev and next.
 */
package linkedmap;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
    public final Object value;
    public final Object key;
    public LinkedEntry prev;
    public LinkedEntry next;

    public LinkedEntry(final Object key, final Object value) {
        this.key = key;
        this.value = value;
    }

    public final Object getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }

    /**
     * The value is final, so replacing it always throws.
     */
    public final Object setValue(final Object o) {
        throw new UnsupportedOperationException(
                "An entry modification is not supported");
    }

    public final String toString() {
        return this.key + "=" + this.value;
    }

    /**
     * Combines key and value hashes as Map.Entry does. A null key or value throws
     * NullPointerException here and in equals.
     */
    public final int hashCode() {
        return this.key.hashCode() ^ this.value.hashCode();
    }

    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        // Only LinkedEntry instances can be equal; prev and next links are ignored.
        if (!(obj instanceof LinkedEntry)) {
            return false;
        }
        final LinkedEntry entry = (LinkedEntry) obj;

        return this.key.equals(entry.key) && this.value.equals(entry.value);
    }
}

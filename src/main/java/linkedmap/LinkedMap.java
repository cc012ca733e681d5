/*
 * Doubly linked sequence of LinkedEntry nodes from head to tail, with a linear key lookup that
 * subclasses can override. Each iterator() call registers a NodeIterator in a WeakHashMap, so
 * iterators no longer referenced drop out. removeKey tells every registered iterator about the
 * entry before unlinking it. equals, hashCode and toString all walk the list through iterator().
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked list of entries whose live iterators are notified when an entry is removed.
 */
public class LinkedMap implements Iterable {
    /**
     * Used as a weak set: keys are the RemovalListener iterators, and values are ignored.
     */
    public final WeakHashMap iterators = new WeakHashMap();

    public int size = 0;
    public LinkedEntry head;
    public LinkedEntry tail;

    /**
     * Linear scan from head that returns null when the key is absent. equals is called on each
     * entry's key, so entry keys must be non-null.
     */
    public LinkedEntry findEntry(final Object key) {
        LinkedEntry iter = this.head;
        while (null != iter && !iter.key.equals(key)) {
            iter = iter.next;
        }
        return iter;
    }

    public Object removeKey(final Object key) {
        final LinkedEntry entry = this.findEntry(key);
        if (null == entry) {
            return null;
        }
        this.size--;

        // Listeners run while the entry still has its prev and next links, so they can step past
        // it.
        if (!this.iterators.isEmpty()) {
            for (final Iterator it = this.iterators.keySet().iterator(); it
                    .hasNext(); ) {
                ((RemovalListener) it.next()).onRemoved(entry);
            }
        }

        final LinkedEntry prev = entry.prev;
        if (null != prev) {
            prev.next = entry.next;
        } else {
            this.head = entry.next;
        }
        final LinkedEntry next = entry.next;
        if (null != next) {
            next.prev = prev;
        } else {
            this.tail = prev;
        }
        // Clearing the links fully detaches the entry.
        entry.prev = entry.next = null;
        return entry.value;
    }

    public final boolean equals(final Object o) {

        if (o == this) {
            return true;
        }

        if (!(o instanceof LinkedMap)) {
            return false;
        }
        final LinkedMap linkedMap2 = (LinkedMap) o;
        // Different sizes mean unequal without walking; otherwise entries are compared in order,
        // pair by pair.
        if (this.size != linkedMap2.size) {
            return false;
        }
        final Iterator i1 = this.iterator();
        final Iterator i2 = linkedMap2.iterator();
        while (i1.hasNext() && i2.hasNext()) {
            final Map.Entry a = (Map.Entry) i1.next();
            final Object b = i2.next();
            if (a == null) {
                if (b != null) {
                    return false;
                }
                continue;
            }
            if (!a.equals(b)) {
                return false;
            }
        }
        // Both walks must end together for the maps to be equal.
        return !(i1.hasNext() || i2.hasNext());
    }

    public final int hashCode() {
        int ret = 0;
        // A sum of entry hashes, so the result does not depend on order, unlike equals.
        for (final Iterator i = this.iterator(); i.hasNext(); ) {
            ret += ((Map.Entry) i.next()).hashCode();
        }
        return ret;
    }

    public final Iterator iterator() {
        final NodeIterator ni = new NodeIterator(this.head, this.tail, 0);
        this.iterators.put(ni, Boolean.FALSE);
        return ni;
    }

    public final String toString() {
        final StringBuilder sb = new StringBuilder("[");
        for (final Iterator i = this.iterator(); i.hasNext(); ) {
            sb.append(((Map.Entry) i.next()).toString());
            if (i.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}

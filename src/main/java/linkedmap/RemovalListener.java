/*
 * Lets an iterator over LinkedMap learn of a removal while the entry's links are still intact.
 */
package linkedmap;

/**
 * Told by LinkedMap.removeKey about an entry before it is unlinked, so a live iterator can step past it.
 */
public interface RemovalListener {
    void onRemoved(LinkedEntry entry);
}

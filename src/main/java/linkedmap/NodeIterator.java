/*
 * Iterator over the LinkedEntry nodes from cursor to end inclusive, moving forward through next or
 * backward through prev. LinkedMap calls onRemoved before unlinking an entry, which lets the
 * iterator move cursor and end off that entry.
 */
package linkedmap;

import java.util.Iterator;

public final class NodeIterator implements Iterator, RemovalListener {
    public LinkedEntry cursor;
    public LinkedEntry end;
    /**
     * 0 -> Forward traversal; any other value -> Backward traversal
     */
    public final int direction;

    public NodeIterator(final LinkedEntry start, final LinkedEntry end,
            final int direction) {
        this.direction = direction;
        this.end = end;
        this.cursor = start;
    }

    @Override
    public final void onRemoved(final LinkedEntry entry) {
        // Removing the only remaining node, which is both cursor and end, ends the iteration.
        if (this.end == entry && this.end == this.cursor) {
            this.cursor = null;
            this.end = null;
        }

        if (this.end == entry) {
            // end moves one step back toward the cursor: to prev when going forward, to next when
            // going backward.
            this.end = this.direction == 0 ? entry.prev : entry.next;
        }
        // cursor moves one step on, or to null if it was at end.
        if (this.cursor == entry) {
            this.cursor = this.cursor != this.end && null != this.end ? this
                    .stepFrom(this.cursor) : null;
        }
    }

    public final LinkedEntry stepFrom(final LinkedEntry entry) {
        return this.direction == 0 ? entry.next : entry.prev;
    }

    public final boolean hasNext() {
        return null != this.cursor;
    }

    public final Object next() {
        // Returns the current node, then steps. If that node was end, or end is null, cursor
        // becomes null and hasNext turns false.
        final LinkedEntry ret = this.cursor;
        // step
        this.cursor = this.cursor != this.end && null != this.end ? this
                .stepFrom(this.cursor) : null;
        return ret;
    }

}

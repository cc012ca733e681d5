/*
 * Read-only list iterator over a BaseImmutableList that keeps a cursor between elements, from 0 up
 * to the size captured at construction. next and previous move the cursor and fetch through
 * getElement, while add, remove and set always throw.
 */
package games.sdk;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator implements ListIterator, Iterator {
    public int cursor;
    public final BaseImmutableList list;
    public final int size;

    public IndexedListIterator(BaseImmutableList source, int i) {
        int size = source.size();
        // The start index may equal size, which places the cursor after the last element.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(GamesUtils.badPositionIndex(i, size, "index"));
        }
        this.size = size;
        this.cursor = i;
        this.list = source;
    }

    public final Object getElement(int i) {
        return this.list.get(i);
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.cursor;
        // Reads at the old cursor, then advances: from cursor 2, next returns element 2 and leaves
        // cursor 3.
        this.cursor = i + 1;
        return getElement(i);
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back first, so from cursor 3, previous returns element 2 and leaves cursor 2;
        // alternating next and previous returns the same element.
        int i = this.cursor - 1;
        this.cursor = i;
        return getElement(i);
    }

    @Override
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}

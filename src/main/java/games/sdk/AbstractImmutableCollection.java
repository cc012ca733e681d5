/*
 * Base for read-only collections: every mutator is final and throws UnsupportedOperationException.
 * Subclasses expose their elements through copyInto and, optionally, a backing array with a start
 * and end index. toArray copies that range directly when the array exists and otherwise lets
 * copyInto fill an array of the right size.
 */
package games.sdk;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;

import streams.SpliteratorFactory;

public abstract class AbstractImmutableCollection extends AbstractCollection implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public abstract int copyInto(Object[] objArr);

    public abstract int getEndIndex();

    public abstract int getStartIndex();

    public abstract Object[] getBackingArray();

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Spliterator spliterator() {
        return SpliteratorFactory.create(this);
    }

    @Override
    public final Object[] toArray() {
        // Passing an empty array always takes the too-small path, so the result has exactly size
        // elements.
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        // Throws NullPointerException on a null argument before any other work is done.
        objArr.getClass();
        int size = size();
        Object[] objArr2 = objArr;
        if (objArr.length < size) {
            Object[] backingArray = getBackingArray();
            if (backingArray != null) {
                // With start 2 and end 5 this copies three elements into a new array of the
                // caller's array type.
                return Arrays.copyOfRange(backingArray, getStartIndex(), getEndIndex(), objArr.getClass());
            }
            // Without a backing array, this builds a new array with the same component type and
            // length size for copyInto to fill.
            objArr2 = Arrays.copyOf(objArr.length != 0 ? Arrays.copyOf(objArr, 0) : objArr, size);
        } else if (objArr.length > size) {
            objArr2 = objArr;
            // Marks where the elements end: size 3 in a length-5 array puts null at index 3.
            objArr2[size] = null;
        }
        copyInto(objArr2);
        return objArr2;
    }
}

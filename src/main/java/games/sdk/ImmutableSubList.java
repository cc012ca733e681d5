/*
 * Read-only view of a contiguous range of a parent list, with offset and length relative to that
 * parent. Element reads and backing-array bounds are translated by adding the offset. Further
 * sublists are cut from the parent directly instead of wrapping this view.
 */
package games.sdk;

public final class ImmutableSubList extends BaseImmutableList {
    public final transient int length;
    public final transient int offset;
    public final BaseImmutableList parentList;

    public ImmutableSubList(BaseImmutableList parent, int i, int i4) {
        this.parentList = parent;
        this.offset = i;
        this.length = i4;
    }

    @Override
    public final int getEndIndex() {
        // With parent start 2, offset 3 and length 4, the view covers backing indexes 5 up to 9,
        // exclusive.
        return this.parentList.getStartIndex() + this.offset + this.length;
    }

    @Override
    public final int getStartIndex() {
        return this.parentList.getStartIndex() + this.offset;
    }

    @Override
    public final Object[] getBackingArray() {
        return this.parentList.getBackingArray();
    }

    @Override
    public final Object get(int i) {
        GamesUtils.checkElementIndex(i, this.length);
        return this.parentList.get(i + this.offset);
    }

    @Override
    public final BaseImmutableList subList(int i, int i4) {
        // Indexes are checked against this view's length before shifting; subList(1, 3) with
        // offset 3 asks the parent for 4 to 6.
        GamesUtils.checkPositionIndexes(i, i4, this.length);
        int i5 = this.offset;
        return this.parentList.subList(i + i5, i4 + i5);
    }

    @Override
    public final int size() {
        return this.length;
    }
}

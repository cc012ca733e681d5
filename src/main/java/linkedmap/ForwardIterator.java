/*
 * Forward iterator over a LinkedMap that, when told its current entry was removed, steps back to
 * the entry before it.
 */
package linkedmap;

import java.util.Iterator;

public final class ForwardIterator implements Iterator, RemovalListener {
  public boolean first;
  public LinkedEntry current;
  public final LinkedMap map;

  public ForwardIterator(final LinkedMap map) {
    this.map = map;
    this.first = true;
  }

  @Override
  public final void onRemoved(final LinkedEntry entry) {
    // Moving to prev means next() returns the removed entry's successor. If there was no prev,
    // first makes the next call restart from head.
    if (entry == this.current) {
      this.current = this.current.prev;
      this.first = null == this.current;
    }
  }

  public final boolean hasNext() {
    return this.first ? null != this.map.head : null != this.current
          && null != this.current.next;
  }

  public final Object next() {
    if (this.first) {
      this.first = false;
      this.current = this.map.head;
      return this.current;
    }
    this.current = null != this.current ? this.current.next : null;
    return this.current;
  }

}

/*
 * LinkedMap whose key lookup uses a HashMap index instead of a list scan, and whose removals also
 * drop the key from that index.
 */
package linkedmap;

import java.util.HashMap;

public final class HashIndexedMap extends LinkedMap {
  public final HashMap index = new HashMap();

  @Override
  public final LinkedEntry findEntry(final Object key) {
    return (LinkedEntry) this.index.get(key);
  }

  @Override
  public final Object removeKey(final Object key) {
    final Object ret = super.removeKey(key);
    this.index.remove(key);
    return ret;
  }
}

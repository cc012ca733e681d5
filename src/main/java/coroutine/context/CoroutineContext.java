/*
 * Set of keyed elements that supports folding, lookup by key and removal by key.
 */
package coroutine.context;

import functions.Operation;

public interface CoroutineContext {
    Object fold(Object obj, Operation operation);

    Element get(Key key);

    CoroutineContext minusKey(Key key);
}

/*
 * Base for a context that holds one element, identified by the key given to the constructor. get
 * and minusKey compare that key using Intrinsics.areEqual and return either this element or the
 * empty context. fold applies the operation once, and plus merges another context on the right
 * through ContextFolder.PLUS.
 */
package coroutine.context;

import functions.Operation;
import intrinsics.Intrinsics;

public abstract class AbstractContextElement implements Element {
    private final Key key;

    public AbstractContextElement(Key key) {
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Operation operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return (R) operation.invoke(initial, this);
    }

    @Override
    public <E extends Element> E get(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (Intrinsics.areEqual(getKey(), key)) {
            return (E) this;
        }
        return null;
    }

    @Override
    public Key getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(getKey(), key) ? EmptyContext.INSTANCE : this;
    }

    public CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        // Adding the empty context returns this unchanged, with no fold.
        return coroutineContext == EmptyContext.INSTANCE ? this : (CoroutineContext) coroutineContext.fold(this, ContextFolder.PLUS);
    }
}

/*
 * Stores a context of two or more elements as a left-leaning chain. element is the newest,
 * rightmost entry, and left holds everything before it, down to a plain element at the end.
 * Lookups walk from the right toward the left, fold works from the left, and minusKey rebuilds
 * only the part of the chain above the removed element. equals and hashCode ignore order: two
 * chains are equal when they have the same length and every element of one is found by key in the
 * other.
 */
package coroutine.context;

import functions.Operation;
import intrinsics.Intrinsics;

import java.io.Serializable;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final Element element;
    public final CoroutineContext left;

    public CombinedContext(CoroutineContext coroutineContext, Element element) {
        Intrinsics.checkNotNullParameter(coroutineContext, "left");
        this.left = coroutineContext;
        this.element = element;
    }

    @Override
    public final boolean equals(Object obj) {
        // Both chains' lengths are counted first. Each count starts at 2 and adds 1 for every
        // nested CombinedContext on the left, so A+B+C, built as
        // CombinedContext(CombinedContext(A, B), C), counts 3. Different lengths return false
        // before any element lookup.
        if (this != obj) {
            if (obj instanceof CombinedContext) {
                CombinedContext combinedContext = (CombinedContext) obj;
                int context_size = 2;
                CombinedContext combinedContext2 = combinedContext;
                int combinedContext2_size = 2;
                while (true) {
                    CoroutineContext coroutineContext = combinedContext2.left;
                    combinedContext2 = coroutineContext instanceof CombinedContext ? (CombinedContext) coroutineContext : null;
                    if (combinedContext2 == null) {
                        CombinedContext combinedContext3_v = this;
                        while (true) {
                            CoroutineContext coroutineContext2 = combinedContext3_v.left;
                            combinedContext3_v = coroutineContext2 instanceof CombinedContext ? (CombinedContext) coroutineContext2 : null;
                            if (combinedContext3_v == null) {
                                if (combinedContext2_size == context_size) {
                                    CombinedContext combinedContext3 = this;
                                    boolean boo;
                                    // Every element of this context must be present in the other one
                                    while (true) {
                                        Element element = combinedContext3.element;
                                        if (!Intrinsics.areEqual(combinedContext.get(element.getKey()), element)) {
                                            boo = false;
                                            break;
                                        }
                                        CoroutineContext coroutineContext3 = combinedContext3.left;
                                        if (!(coroutineContext3 instanceof CombinedContext)) {
                                            Element element2 = (Element) coroutineContext3;
                                            boo = Intrinsics.areEqual(combinedContext.get(element2.getKey()), element2);
                                            break;
                                        }
                                        combinedContext3 = (CombinedContext) coroutineContext3;
                                    }
                                    if (boo) {
                                        return true;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            context_size++;
                        }
                    }
                    combinedContext2_size++;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public final Object fold(Object initial, Operation operation) {
        // Left is folded first, so the operation sees elements from oldest to newest; toString
        // relies on this to print them in insertion order.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final Element get(Key key) {
        CoroutineContext coroutineContext;
        Intrinsics.checkNotNullParameter(key, "key");
        CombinedContext combinedContextV = this;
        // Checks the rightmost element first and stops at the first match, handing over to the
        // leftmost element's own get at the end.
        while (true) {
            Element element = combinedContextV.element.get(key);
            if (element != null) {
                return element;
            }
            coroutineContext = combinedContextV.left;
            combinedContextV = coroutineContext instanceof CombinedContext ? (CombinedContext) coroutineContext : null;
            if (combinedContextV != null) {
                continue;
            }

            return coroutineContext.get(key);

        }
    }

    @Override
    public final int hashCode() {
        // A sum does not depend on order, so equal chains built in different orders hash alike.
        int hashCode = this.left.hashCode();
        return this.element.hashCode() + hashCode;
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // If this element has the key, dropping it means returning left. If left comes back
        // unchanged, the same object is returned, and if left becomes empty, the lone element
        // replaces the chain.
        if (this.element.get(key) != null) {
            return this.left;
        }
        CoroutineContext minusKey = this.left.minusKey(key);
        if (minusKey == this.left) {
            return this;
        }
        return minusKey == EmptyContext.INSTANCE ? this.element : new CombinedContext(minusKey, this.element);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        // For example, two elements A and B print as [A, B].
        return sb.append((String) fold("", ContextFolder.TO_STRING)).append("]").toString();
    }
}

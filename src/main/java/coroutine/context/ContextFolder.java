/*
 * Holds the two fold operations that contexts use, chosen by kind. Kind 0 is TO_STRING, which
 * joins elements with a comma and space, and any other value acts as PLUS. PLUS receives the
 * context built so far and one element from the right-hand context. It removes any entry with the
 * same key, so the new element replaces it, and then appends the element.
 */
package coroutine.context;

import functions.Operation;
import intrinsics.Intrinsics;
import intrinsics.Lambda;

public final class ContextFolder extends Lambda implements Operation {
    public static final ContextFolder PLUS = new ContextFolder(1);
    public static final ContextFolder TO_STRING = new ContextFolder(0);
    public final int kind;

    public ContextFolder(int i) {
        super();
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineContext final_element;
        switch (kind) {
            case 0:
                String str = (String) obj;
                Element element = (Element) obj2;
                Intrinsics.checkNotNullParameter(str, "acc");
                return str.length() == 0 ? element.toString() : str + ", " + element;
            default:
                CoroutineContext coroutineContext = (CoroutineContext) obj;
                Element element2 = (Element) obj2;
                final_element = element2;
                Intrinsics.checkNotNullParameter(coroutineContext, "acc");
                CoroutineContext minusKey = coroutineContext.minusKey(element2.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;

                // Keeps the continuation interceptor as the last element of the combined context
                if (minusKey != emptyContext) {
                    // An interceptor already in the result is moved after the new element, so it
                    // stays rightmost, where get looks first. For example, [I, A] plus B gives [A,
                    // B, I], and [I] plus B gives [B, I].
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(ContKey.KEY);
                    if (continuationInterceptor == null) {
                        final_element = new CombinedContext(minusKey, element2);
                    } else {
                        CoroutineContext minusKey2 = minusKey.minusKey(ContKey.KEY);
                        if (minusKey2 == emptyContext) {
                            final_element = new CombinedContext(final_element, continuationInterceptor);
                        } else {
                            final_element = new CombinedContext(new CombinedContext(minusKey2, element2), continuationInterceptor);
                        }
                    }
                }
                return final_element;
        }
    }
}

// Stand-in for a library's unchecked exception for a missing reference.
package androidx.fragment.app;

public final class n_2 extends NullPointerException {
    public n_2(String message) {
        super(message);
    }
}

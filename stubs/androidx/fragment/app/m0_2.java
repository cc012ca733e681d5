// Stand-in for a library's string-joining helpers.
package androidx.fragment.app;

public final class m0_2 {
    private m0_2() {
    }

    public static String a(int value, String prefix) {
        return prefix + value;
    }

    public static String c(String first, String second, String third) {
        return first + second + third;
    }
}

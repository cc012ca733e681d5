// Stand-in for the ads SDK's error of an ad that could not be loaded.
package ads.lifecycle;

public final class AdLoadErrorInfo {
    public final String message;

    public AdLoadErrorInfo(String message) {
        this.message = message;
    }
}

// Stand-in for the ads SDK's error of an ad that could not be shown.
package ads.lifecycle;

public final class AdErrorInfo {
    public final String message;

    public AdErrorInfo(String message) {
        this.message = message;
    }
}

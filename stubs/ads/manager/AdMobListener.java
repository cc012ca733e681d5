// Stand-in for the ads SDK's ad listener interface that IAdManager.getAdListener returns.
package ads.manager;

public interface AdMobListener {
}

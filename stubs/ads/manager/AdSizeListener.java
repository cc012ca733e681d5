// Stand-in for the ads SDK's size listener interface that IAdManager.setAdSizeListener takes.
package ads.manager;

public interface AdSizeListener {
}

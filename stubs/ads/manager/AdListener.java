// Stand-in for the ads SDK's ad listener interface that IAdManager.loadAdRequest takes.
package ads.manager;

public interface AdListener {
}

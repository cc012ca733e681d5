// Stand-in for the ads SDK's app-event listener interface that IAdManager.setAdEventListener takes.
package ads.manager;

public interface AdEventListener {
}

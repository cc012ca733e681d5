// Stand-in for the ads SDK's video controller interface that IAdManager.getVideoController returns.
package ads.manager;

public interface VideoController {
}

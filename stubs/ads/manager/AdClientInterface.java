// Stand-in for the ads SDK's settings-service client interface (ads.manager.AdClientProxy).
package ads.manager;

public interface AdClientInterface {
}

// Stand-in for the ads SDK's process-wide manager: request configuration and initializer.
package adclient;

import java.util.ArrayList;

import adconfig.AdRequestConfig;
import ads.manager.AdClientInterface;
import ads.manager.AdInitializer;

public final class AdsManager {
    private static AdsManager instance;

    public final Object lock = new Object();
    public AdRequestConfig requestConfig = new AdRequestConfig(new ArrayList());
    /** The settings service client; the stand-in connects to no such service, so it stays null. */
    public AdClientInterface client;
    public final AdInitializer initializer = new AdInitializer();

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }
}

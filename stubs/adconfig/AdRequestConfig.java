// Stand-in for the ads SDK's request configuration (the test device list that Spaceconquer sets).
package adconfig;

import java.util.List;

public final class AdRequestConfig {
    public final List testDevices;

    public AdRequestConfig(List testDevices) {
        this.testDevices = testDevices;
    }
}

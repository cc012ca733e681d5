// Stand-in for the ads SDK's ad request, built from the request transport (Transport code 11).
package ads.lifecycle;

import transport.Transport;

public final class AdSettings {
    public final Transport request;

    public AdSettings(Transport request) {
        this.request = request;
    }
}

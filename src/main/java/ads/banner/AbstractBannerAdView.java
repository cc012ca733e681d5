/*
 * Abstract base for banner ad views that passes null to the BaseAdView constructor.
 */
package ads.banner;

import ads.lifecycle.BaseAdView;

public abstract class AbstractBannerAdView extends BaseAdView {
    protected AbstractBannerAdView() {
        super(null);
    }
}

/*
 * Banner event callbacks; AdManager passes its current banner listener to a banner waterfall each
 * time loadAd starts a banner load.
 */
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface BannerListener extends AdEventListener {
    void onBannerLoaded(AdPayload payload);
    void onBannerLoadFailed(AdPayload payload, AdException e);
    void onBannerClosed(AdPayload payload);
    void onBannerImpression(AdPayload payload);
    void onBannerShown(AdPayload payload);
    void onBannerShowFailed(AdPayload payload, AdException e);
}

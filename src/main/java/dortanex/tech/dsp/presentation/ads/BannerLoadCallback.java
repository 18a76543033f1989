/*
 * Turns the ad server's answer to a banner request into either a configured banner view or a load
 * failure, and reports each outcome first to the tracking hooks and then to the banner's load
 * path. A failed network call arrives in onFailure. A received response goes through
 * handleAdResponse, which stores the response's request info on the banner, builds and fills the
 * view on success, and otherwise picks one error message.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdResponseError;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.ResultCallback;

final public class BannerLoadCallback extends ResultCallback<AdResponse> {

    final BannerAd banner;
    final String unitId;
    final Activity activity;

    public BannerLoadCallback(BannerAd banner, String unitId, Activity activity) {
        this.banner = banner;
        this.unitId = unitId;
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        handleAdResponse(adResponse);
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        banner.onTrackAdLoadFailed(new ReporterPayload(unitId), throwable);
        banner.onAdLoadFailed(throwable, banner.requestInfo);
    }

    public void handleAdResponse(AdResponse adResponse) {

        // Tracking payloads use the response's request id, falling back to the unit id when the
        // server sent none.
        final String requestId = adResponse.getRequestId() == null? unitId : adResponse.getRequestId();
        final String adm = adResponse.getAdm();
        // Set before branching, so every failure below passes this response's request info to
        // onAdLoadFailed.
        banner.setRequestInfo(RequestInfo.fromAdResponse(adResponse));

        // Success needs both a matching type and non-null markup; a matching response with no
        // markup and no error ends in the generic message below.
        if (adResponse.matchesType(banner.getAdType()) && adm != null) {

            final DortanexBannerView bannerView = banner.getOrCreateBannerView(activity);
            if (bannerView == null) {
                Exception e = new Exception("bannerView == null");
                banner.onTrackAdLoadFailed(new ReporterPayload(requestId), e);
                banner.onAdLoadFailed(e, banner.requestInfo);
                return;
            }

            bannerView.setBannerSettings(banner.bannerSettings);
            bannerView.setAdConfig(banner.adConfig);
            bannerView.setAdResponse(adResponse);
            bannerView.setUuid(banner.uuid);

            // The banner holds the configured view before onAdLoaded fires, so listener code can
            // already reach it.
            banner.bannerView = bannerView;

            banner.onTrackAdLoaded(new ReporterPayload(requestId));
            banner.onAdLoaded();
            return;
        }

        AdResponseError error = adResponse.getError();
        if (error != null) {
            Exception e = new Exception(error.getMessage());
            banner.onTrackAdLoadFailed(new ReporterPayload(requestId), e);
            banner.onAdLoadFailed(e, banner.requestInfo);
        } else if (banner.getAdType() != adResponse.getType()) {
            Exception e = new Exception("Incorrect unitID! UnitID is setup for different ad type.");
            banner.onTrackAdLoadFailed(new ReporterPayload(requestId), e);
            banner.onAdLoadFailed(e, banner.requestInfo);
        }else {
            Exception e = new Exception("Error receiving a response.");
            banner.onTrackAdLoadFailed(new ReporterPayload(requestId), e);
            banner.onAdLoadFailed(e, banner.requestInfo);
        }
    }
}

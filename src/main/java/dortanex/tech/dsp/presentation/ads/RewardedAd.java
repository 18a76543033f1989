/*
 * Implements a rewarded video ad that registers on the default event bus and reacts to events from
 * its display activity. showAd starts RewardedAdActivity with the ad's uuid. Events whose adId
 * matches that uuid drive tracking, view setup and listener calls; events for other ads are
 * ignored.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.CloseEvent;
import dortanex.tech.dsp.presentation.activities.CompleteEvent;
import dortanex.tech.dsp.presentation.activities.OpenEvent;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.activities.SetViewEvent;
import dortanex.tech.dsp.presentation.activities.TrackClickEvent;
import dortanex.tech.dsp.presentation.activities.TrackViewEvent;
import dortanex.tech.dsp.presentation.activities.VideoStartEvent;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RewardedAdListener;

public class RewardedAd extends BaseVideoAd {

    public RewardedAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);
        // EventBus rejects a second registration of the same subscriber, so an instance that is
        // already registered skips both registration and the log line.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.i("dortanex-dsp","Create new rewarded ad");
    }

    /**
     * The interstitial shares this class without a reward and turns this off.
     */
    protected void onUserRewarded() {
        if (listener == null) {
            return;
        }
        runOnUiThread(() -> ((RewardedAdListener) listener).onUserRewarded());
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rewarded_ad;
    }

    @Subscribe
    public void onCloseEvent(CloseEvent event) {
        if (!event.adId.equals(uuid)){
            return;
        }
        onAdClosed();
    }

    @Subscribe
    public void onOpenEvent(OpenEvent event) {
        if (!event.adId.equals(uuid)){
            return;
        }
        // Creatives are built when the activity opens, and the list is posted even when it is
        // empty. Only a non-empty list fires the view tracker and the shown report, and both use
        // the first creative's response.
        ArrayList<AdWebController> adList = createValidCreatives();
        EventBus.getDefault().post(new SetViewEvent(uuid, adConfig, adList, this.view));
        if (!adList.isEmpty()){
            AdResponse ad = adList.get(0).response;
            trackView(ad.getViewTracker());
            onTrackAdShown(new ReporterPayload(ad.getRequestId(), ""));
        }
        // onAdShown runs whether or not any creative was valid.
        onAdShown();
    }

    @Subscribe
    public void onTrackClickEvent(TrackClickEvent event) {
        if (!event.adId.equals(uuid)){
            return;
        }
        // A click fires the creative's click tracker, reports the click with its request ID, and
        // then notifies the listener.
        trackClick(event.ad.getClickTracker());
        onTrackAdClicked(new ReporterPayload(event.ad.getRequestId(), ""));
        onAdClicked();
    }

    @Subscribe
    public void onTrackViewEvent(TrackViewEvent event) {
        if (!event.adId.equals(uuid)){
            return;
        }
        // Unlike the open event, this reports the impression without calling trackView.
        onTrackAdShown(new ReporterPayload(event.ad.getRequestId(), ""));
    }

    @Subscribe
    public void onVideoCompletedEvent(CompleteEvent event) {
        if (!event.adId.equals(uuid)){
            return;
        }
        // The video-completed callback is posted before the reward, so the UI thread runs them in
        // that order.
        onVideoCompleted();
        onUserRewarded();
    }

    @Subscribe
    public void onVideoStartedEvent(VideoStartEvent event) {
        if (!event.adId.equals(uuid)){
            return;
        }
        onVideoStarted();
    }

    @Override
    public void showAd(Activity activity) {
        // When canShowAd is false, nothing is started and no error is reported.
        if (canShowAd()) {
            Intent intent = new Intent(activity, RewardedAdActivity.class);
            intent.putExtra("ID", uuid);
            safedkStartActivity(activity,intent);
        }
    }

    /**
     * Writes a debug log line, then starts the activity; a null intent is ignored.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

/*
 * Builds a DSP RewardedAd from an AdConfig and an activity, attaches a listener that prints each
 * callback, and loads it. The three player pages of the load are then loaded through PlayerPages,
 * and the test waits until canShowAd turns true. After showAd, the started intent is turned into
 * the RewardedAdActivity, and each video is played by reporting start and completion through the
 * page's JS bridge. The loop prints the counter button's text for each ad and stops early once the
 * screen finishes.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.dsp.presentation.ads.RewardedAd;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.RewardedAdListener;
import standin.StandInServer;

/**
 * Loads and shows one DSP rewarded ad from the stand-in ad server, the way an app does, and
 * prints each callback. The player page's part is played through its JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPages.Shadow.class)
public class ExampleRewarded {

    @Test
    public void loadAndShowOneRewardedAd() {
        StandInServer.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        app.getApplicationInfo().nonLocalizedLabel = "Example App";
        RewardedAd ad = new RewardedAd(new AdConfig("publisher-1", "rewarded-1", "android", "en",
                "https://advertiser.example", "Stand-in Cabinet", false), app);
        ad.setListener(new RewardedAdListener() {
            public void onAdLoaded() { System.out.println("rewarded: onAdLoaded"); }
            public void onAdLoadFailed(Throwable e, RequestInfo info) { System.out.println("rewarded: onAdLoadFailed " + e.getMessage()); }
            public void onAdShown() { System.out.println("rewarded: onAdShown"); }
            public void onAdShowFailed(Throwable e) { System.out.println("rewarded: onAdShowFailed " + e.getMessage()); }
            public void onAdClicked() { System.out.println("rewarded: onAdClicked"); }
            public void onAdClosed() { System.out.println("rewarded: onAdClosed"); }
            public void onVideoStarted() { System.out.println("rewarded: onVideoStarted"); }
            public void onVideoCompleted() { System.out.println("rewarded: onVideoCompleted"); }
            public void onUserRewarded() { System.out.println("rewarded: onUserRewarded"); }
        });
        // Cleared before loadAd so that loadPage(0) to loadPage(2) refer to this ad's pages.
        PlayerPages.Shadow.bridges.clear();
        ad.loadAd(app);
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        // Waits until the ad reports that it can be shown, which needs all three pages to have
        // been loaded.
        PlayerPages.await(ad::canShowAd);

        ad.showAd(app);
        // The intent is read right after showAd with no wait, so this relies on showAd starting
        // the screen before it returns.
        Intent started = shadowOf(app).getNextStartedActivity();
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // At most three passes, and none once the screen is finishing, so no report reaches a
        // screen that has already closed.
        for (int i = 0; i < 3 && !screen.isFinishing(); i++) {
            // The action button inside the drum counter layout carries the counter text showing
            // which ad is playing.
            Button counter = screen.findViewById(R.id.drum_counter_layout).findViewById(R.id.action_btn);
            System.out.println("rewarded: screen shows ad " + counter.getText());
            PlayerPages.of(screen.currentWebView()).reportVideoStarted();
            PlayerPages.of(screen.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("rewarded: screen closed " + screen.isFinishing());
    }
}

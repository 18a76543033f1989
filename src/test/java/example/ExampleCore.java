/*
 * Calls the public Madex entry points as an app would and prints what each returns. initialize
 * blocks on a latch until either listener method fires, so the failure for the empty app id is
 * printed before initialization with example-app begins. After setting consent, debug, custom
 * params and metadata, it loads a rewarded ad for nofill-1 and waits for both the load-failed
 * callback and its analytics event. It prints the ad state before and after the load, then
 * destroys the ad.
 */
package example;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;
import standin.StandInServer;

/** README example, jobs 1.1, 1.2 and 1.6: the app initializes the SDK through Madex and asks its state. */
@RunWith(RobolectricTestRunner.class)
public class ExampleCore {

    static void initialize(String appId) throws InterruptedException {
        // Both success and failure count this latch down, so one latch serves either outcome.
        CountDownLatch done = new CountDownLatch(1);
        Madex.initialize(appId, new InitializationListener() {
            public void onInitializeSuccess() {
                System.out.println("Madex.initialize(\"" + appId + "\"): success, isInitialized() = " + Madex.isInitialized()
                        + ", SDK " + Madex.getSdkVersion());
                done.countDown();
            }

            public void onInitializeFailed(AdException e) {
                System.out.println("Madex.initialize(\"" + appId + "\"): failed, code " + e.getCode());
                done.countDown();
            }
        });
        // The result of await is ignored, so after 20 seconds with no callback the run goes on
        // with nothing printed.
        done.await(20, TimeUnit.SECONDS);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start().reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getApplicationInfo().nonLocalizedLabel = "Example App";

        // The empty id comes first so its failure code is printed, then a real id initializes the
        // SDK.
        initialize("");
        initialize("example-app");

        Madex.setUserConsent(true);
        Madex.enableDebug(true);
        Madex.setCustomParams("age", "30");
        Madex.setMetaData("gender", "f");
        CountDownLatch failed = new CountDownLatch(1);
        // The listener is set before loadAd, so the failure for nofill-1 reaches
        // onRewardedLoadFail and counts its latch down.
        Madex.setRewardedListener(new RewardedListener() {
            public void onRewardedLoaded(AdPayload p) { }
            public void onRewardedLoadFail(AdPayload p, AdException e) {
                System.out.println("Rewarded " + p.getPlacementName() + " with no adapter able to load: onRewardedLoadFail, "
                        + e.toJSONString());
                failed.countDown();
            }
            public void onRewardedShown(AdPayload p) { }
            public void onRewardedShowFailed(AdPayload p, AdException e) { }
            public void onRewardedClosed(AdPayload p) { }
            public void onRewardedVideoStarted(AdPayload p) { }
            public void onRewardedVideoCompleted(AdPayload p) { }
            public void onUserRewarded(AdPayload p) { }
        });
        // Prints the ad state for the placement before any load has started.
        System.out.println("Before loading nofill-1: canLoadAd " + Madex.canLoadAd(Madex.REWARDED, "nofill-1")
                + ", isAdLoading " + Madex.isAdLoading(Madex.REWARDED, "nofill-1")
                + ", isAdLoaded " + Madex.isAdLoaded(Madex.REWARDED, "nofill-1"));
        Madex.loadAd(activity, Madex.REWARDED, "nofill-1");
        // the SDK's own adapter answers on the main thread: idle it while waiting (and for the event)
        PlayerPages.await(() -> failed.getCount() == 0
                && StandInServer.start().hits().stream().anyMatch(h -> h.body().contains("\"ad_load_failed\"")));
        // Read only after both the callback and the ad_load_failed hit have arrived, so the state
        // reflects the finished load.
        System.out.println("After the failure: hasUserConsent " + Madex.hasUserConsent()
                + ", canLoadAd " + Madex.canLoadAd(Madex.REWARDED, "nofill-1")
                + ", isAdLoaded " + Madex.isAdLoaded(Madex.REWARDED, "nofill-1"));
        // Destroys the ad state kept for this placement at the end of the run.
        Madex.destroyAd(Madex.REWARDED, "nofill-1");
    }
}

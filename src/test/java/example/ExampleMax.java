package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.madex.Madex;
import dortanex.tech.madex.networks.applovin.MadexMediationAdapter;
import standin.StandInServer;

/**
 * README example, job 2: plays AppLovin MAX around the custom network adapter and prints every
 * listener call. The ad screens' part (player pages, the user closing) is played as the DSP's tests do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPages.Shadow.class)
public class ExampleMax {
    /**
     * A blocking queue, so print can wait with a timeout for callbacks that may come from another
     * thread.
     */
    private final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();

    /**
     * Waits up to 20 seconds for the first call, idling the main looper between 50 ms polls so
     * that callbacks posted to the main thread get to run. It prints that call, which is null if
     * none came in time, then drains the rest without waiting. A call that arrives after the drain
     * is printed under the next step's label.
     */
    private void print(String what) throws InterruptedException {
        String call;
        long end = System.currentTimeMillis() + 20000;
        while ((call = calls.poll(50, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("MAX " + what + " -> " + call);
        while ((call = calls.poll()) != null) System.out.println("MAX " + what + " -> " + call);
    }

    /**
     * Empty server and custom bundles with consent given; only the placement id differs between
     * the ad calls below.
     */
    private static MaxAdapterResponseParameters placement(String id) {
        return new MaxAdapterResponseParameters(new Bundle(), new Bundle(), true, id);
    }

    /** The ad screen the show started, opened as Android would. */
    private static RewardedAdActivity openScreen(Activity activity) {
        PlayerPages.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void run() throws Exception {
        StandInServer.start().reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getApplicationInfo().nonLocalizedLabel = "Example App";
        PlayerPages.Shadow.bridges.clear();
        MadexMediationAdapter adapter = new MadexMediationAdapter(new AppLovinSdk());
        System.out.println("MAX adapter " + adapter.getAdapterVersion() + " on SDK " + adapter.getSdkVersion());

        Bundle server = new Bundle();
        server.putString("app_id", "example-app");
        Bundle custom = new Bundle();
        custom.putString("CABINET", "Example Ads");
        custom.putBoolean("DEBUG", true);
        // The server bundle is empty here, so the adapter gets no app_id, and the completion
        // listener reports what it makes of that.
        adapter.initialize(new MaxAdapterInitializationParameters(new Bundle(), custom, true), activity,
                (status, message) -> calls.add(status + " " + message));
        print("initialize without app_id");
        adapter.initialize(new MaxAdapterInitializationParameters(server, custom, true), activity,
                (status, message) -> calls.add(status + " " + message));
        print("initialize");

        MaxInterstitialAdapterListener interstitial = new MaxInterstitialAdapterListener() {
            public void onInterstitialAdLoaded() { calls.add("onInterstitialAdLoaded"); }
            public void onInterstitialAdLoadFailed(MaxAdapterError e) { calls.add("onInterstitialAdLoadFailed " + e); }
            public void onInterstitialAdDisplayed() { calls.add("onInterstitialAdDisplayed"); }
            public void onInterstitialAdDisplayFailed(MaxAdapterError e) { calls.add("onInterstitialAdDisplayFailed " + e); }
            public void onInterstitialAdHidden() { calls.add("onInterstitialAdHidden"); }
        };
        // The same listener object is passed to load and show, so all interstitial callbacks land
        // under it.
        adapter.loadInterstitialAd(placement("interstitial-1"), activity, interstitial);
        print("loadInterstitialAd");
        adapter.showInterstitialAd(placement("interstitial-1"), activity, interstitial);
        RewardedAdActivity screen = openScreen(activity);
        // Back opens the screen's AlertDialog, and its negative button closes the screen, as in
        // the Madex example.
        screen.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print("showInterstitialAd, then the user closes the screen");

        MaxRewardedAdapterListener rewarded = new MaxRewardedAdapterListener() {
            public void onRewardedAdLoaded() { calls.add("onRewardedAdLoaded"); }
            public void onRewardedAdLoadFailed(MaxAdapterError e) { calls.add("onRewardedAdLoadFailed " + e); }
            public void onRewardedAdDisplayed() { calls.add("onRewardedAdDisplayed"); }
            public void onRewardedAdDisplayFailed(MaxAdapterError e) { calls.add("onRewardedAdDisplayFailed " + e); }
            public void onRewardedAdHidden() { calls.add("onRewardedAdHidden"); }
            public void onUserRewarded(MaxReward reward) { calls.add("onUserRewarded " + reward); }
        };
        adapter.loadRewardedAd(placement("rewarded-1"), activity, rewarded);
        // As in the Madex example, the three player pages of the rewarded load are loaded before
        // the load callback is expected.
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        print("loadRewardedAd");
        adapter.showRewardedAd(placement("rewarded-1"), activity, rewarded);
        screen = openScreen(activity);
        // Only completion is reported here, with no video start; each pass idles the looper so the
        // screen moves to the next video.
        for (int ad = 0; ad < 3; ad++) {
            PlayerPages.of(screen.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("showRewardedAd, then its 3 videos play to the end");

        // The loaded view's class name is recorded, which shows what the adapter hands MAX as the
        // ad view.
        adapter.loadAdViewAd(placement("banner-1"), MaxAdFormat.BANNER, activity, new MaxAdViewAdapterListener() {
            public void onAdViewAdLoaded(View view) { calls.add("onAdViewAdLoaded " + view.getClass().getSimpleName()); }
            public void onAdViewAdLoadFailed(MaxAdapterError e) { calls.add("onAdViewAdLoadFailed " + e); }
            public void onAdViewAdDisplayed() { calls.add("onAdViewAdDisplayed"); }
            public void onAdViewAdHidden() { calls.add("onAdViewAdHidden"); }
        });
        print("loadAdViewAd");
        Madex.destroyAd(Madex.BANNER, "banner-1"); // no loaded banner is left to the next example in this JVM
        // the analytics events still on their way are let in before the next test
        PlayerPages.await(() -> StandInServer.start().hits().stream().filter(h -> h.body().contains("\"ad_shown\"")
                || h.body().contains("\"ad_loaded\"")).count() == 10);
    }
}

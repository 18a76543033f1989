package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;
import standin.StandInServer;

/**
 * README example, jobs 1.3-1.5 and 1.7: the app loads and shows the SDK's own ads through Madex
 * (the SDK's adapter and the DSP, against the stand-in servers) and prints each listener call.
 * The ad screens' part (player pages, the user closing) is played as the DSP's tests do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPages.Shadow.class)
public class ExampleMadex {
    private boolean done;

    private void print(String line) {
        System.out.println("Madex " + line);
        done = true;
    }

    /** The app's listeners: one line a callback. */
    final class Listener implements RewardedListener, InterstitialListener {
        public void onRewardedLoaded(AdPayload p) { print("onRewardedLoaded " + p.getPlacementName()); }
        public void onRewardedLoadFail(AdPayload p, AdException e) { print("onRewardedLoadFail " + p.getPlacementName() + " " + e.toJSONString()); }
        public void onRewardedShown(AdPayload p) { print("onRewardedShown " + p.getPlacementName()); }
        public void onRewardedShowFailed(AdPayload p, AdException e) { print("onRewardedShowFailed " + e.toJSONString()); }
        public void onRewardedClosed(AdPayload p) { print("onRewardedClosed " + p.getPlacementName()); }
        public void onRewardedVideoStarted(AdPayload p) { print("onRewardedVideoStarted " + p.getPlacementName()); }
        public void onRewardedVideoCompleted(AdPayload p) { print("onRewardedVideoCompleted " + p.getPlacementName()); }
        public void onUserRewarded(AdPayload p) { print("onUserRewarded " + p.getPlacementName()); }
        public void onInterstitialLoaded(AdPayload p) { print("onInterstitialLoaded " + p.getPlacementName()); }
        public void onInterstitialLoadFail(AdPayload p, AdException e) { print("onInterstitialLoadFail " + e.toJSONString()); }
        public void onInterstitialShown(AdPayload p) { print("onInterstitialShown " + p.getPlacementName()); }
        public void onInterstitialShowFailed(AdPayload p, AdException e) { print("onInterstitialShowFailed " + e.toJSONString()); }
        public void onInterstitialClosed(AdPayload p) { print("onInterstitialClosed " + p.getPlacementName()); }
    }

    /** The ad screen the show started, opened as Android would. */
    private static RewardedAdActivity openScreen(Activity app) {
        PlayerPages.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void awaitCallback() {
        PlayerPages.await(() -> done);
        done = false;
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        app.getApplicationInfo().nonLocalizedLabel = "Example App";
        PlayerPages.Shadow.bridges.clear();
        Madex.initialize("example-app", new InitializationListener() {
            public void onInitializeSuccess() { print("initialize: success"); }
            public void onInitializeFailed(AdException e) { print("initialize: failed " + e.getCode()); }
        });
        awaitCallback();
        Madex.setRewardedListener(new Listener());
        Madex.setInterstitialListener(new Listener());

        Madex.loadAd(app, Madex.REWARDED, "rewarded-1");
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        awaitCallback();
        print("isAdLoaded(REWARDED, rewarded-1) = " + Madex.isAdLoaded(Madex.REWARDED, "rewarded-1"));
        Madex.showAd(app, Madex.REWARDED, "rewarded-1");
        RewardedAdActivity screen = openScreen(app);
        for (int ad = 1; ad <= 3; ad++) {
            print("(the rewarded screen plays video " + ad + "/3 to its end)");
            PlayerPages.of(screen.currentWebView()).reportVideoStarted();
            PlayerPages.of(screen.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Madex.loadAd(app, Madex.INTERSTITIAL, "interstitial-1");
        done = false;
        awaitCallback();
        print("isAdLoaded(INTERSTITIAL, interstitial-1) = " + Madex.isAdLoaded(Madex.INTERSTITIAL, "interstitial-1"));
        Madex.showAd(app, Madex.INTERSTITIAL, "interstitial-1");
        screen = openScreen(app);
        print("(the user taps the interstitial's page)");
        WebView page = screen.currentWebView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/offer");
        screen.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        print("(the user presses back; the interstitial screen asks \""
                + ((TextView) dialog.findViewById(android.R.id.message)).getText() + "\" and the user closes it)");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        done = false;
        Madex.loadAd(app, Madex.REWARDED, "nofill-1");
        awaitCallback();

        PlayerPages.await(() -> server.hits().stream().anyMatch(h -> h.body() != null && h.body().contains("ad_load_failed")));
        for (StandInServer.Hit hit : server.hits()) {
            if (!hit.path().equals("/event")) continue;
            JSONObject event = new JSONObject(hit.body());
            print("events server got " + event.optString("event") + " (" + event.optString("adFormat") + " "
                    + event.optString("blockYabbiID") + ", netName " + event.optString("netName")
                    + ", requestID " + event.optString("requestID") + ")");
        }
    }
}

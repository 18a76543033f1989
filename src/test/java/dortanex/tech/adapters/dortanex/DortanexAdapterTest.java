/*
 * Runs the SDK's own adapter end to end through Madex against StandInServer, with
 * PlayerPages.Shadow in place of the player pages. setUp initializes Madex for each test and
 * installs a recording proxy as every app listener. Each test then asserts the exact sequence of
 * listener calls and waits for the matching tracker hit and analytics event on the server. Covers
 * the rewarded, interstitial and banner flows, plus a no-fill hand-off to an extra adapter
 * appended to the waterfall.
 */
package dortanex.tech.adapters.dortanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.core.BannerListener;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.mediation.MediationAdController;
import dortanex.tech.core.mediation.WaterfallAdapterManager;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.MediationAdapter;
import standin.StandInServer;

/** The SDK's own adapter as the app reaches it through Madex, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPages.Shadow.class)
public class DortanexAdapterTest {
    /**
     * A CopyOnWriteArrayList lets the await predicates iterate the list while listener callbacks
     * append to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Activity app;

    /** Plays the app's listeners: records each call's name, and a failure's code. */
    private Object recorder() {
        // One proxy implements all four listener interfaces. Each call appends the method name,
        // plus the code when the last argument is an AdException, so onRewardedLoadFail with code
        // 4 becomes "onRewardedLoadFail 4". Methods without parameters get null args, hence the
        // null check.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{InitializationListener.class,
                RewardedListener.class, InterstitialListener.class, BannerListener.class}, (proxy, method, args) -> calls.add(method.getName()
                + (args != null && args[args.length - 1] instanceof AdException e ? " " + e.getCode() : "")));
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Empties the recorded hits, so the awaits below see only this test's traffic.
        server.reset();
        PlayerPages.Shadow.bridges.clear();
        app = Robolectric.buildActivity(Activity.class).setup().get();
        app.getApplicationInfo().nonLocalizedLabel = "Test App";
        Madex.initialize("app-1", (InitializationListener) recorder());
        // Initialization completes asynchronously, so the test polls for the recorded success
        // before it uses Madex further.
        PlayerPages.await(() -> calls.contains("onInitializeSuccess"));
        for (int type = 1; type <= 3; type++) Madex.destroyAd(type); // ads other tests left loaded
        // Drops the initialization call, so each test's expected list starts with its own first
        // callback.
        calls.clear();
        Madex.setRewardedListener((RewardedListener) recorder());
        Madex.setInterstitialListener((InterstitialListener) recorder());
        Madex.setBannerListener((BannerListener) recorder());
    }

    /** Shows the loaded ad and opens the screen it starts. */
    private RewardedAdActivity show(int type, String unit) {
        assertTrue(Madex.isAdLoaded(type, unit));
        Madex.showAd(app, type, unit);
        // Robolectric only records the Intent that showAd starts, so the test waits for that
        // Intent and builds the screen from it itself.
        PlayerPages.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Waits for the ad's tracker call and gives the request id it carries. */
    private String trackedRequestID(String path) {
        PlayerPages.await(() -> server.hits().stream().anyMatch(h -> h.path().equals(path)));
        // Takes the first hit on the path and strips the leading rid= from its query, so a query
        // of rid=abc123 gives abc123. This requires the query to hold only that parameter.
        return server.hits().stream().filter(h -> h.path().equals(path)).findFirst().get().query().substring("rid=".length());
    }

    /** Waits for count analytics events of this name, one of them with the request id. */
    private void awaitEvents(String event, int count, Object requestID) {
        PlayerPages.await(() -> {
            // Matches the event name together with its quotes, so "ad_shown" does not also match a
            // longer name that contains it.
            List<String> bodies = server.hits().stream().filter(h -> h.path().equals("/event"))
                    .map(StandInServer.Hit::body).filter(b -> b.contains("\"" + event + "\"")).toList();
            // count is a minimum, not an exact number, and only one of the bodies needs to carry
            // the request id.
            return bodies.size() >= count && bodies.stream().anyMatch(b -> b.contains((String) requestID));
        });
    }

    @Test
    public void rewardedLoadsShowsRewardsAndCloses() {
        Madex.loadAd(app, Madex.REWARDED, "rewarded-1");
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        PlayerPages.await(() -> calls.contains("onRewardedLoaded"));
        RewardedAdActivity screen = show(Madex.REWARDED, "rewarded-1");
        // Plays three ads in turn, reading currentWebView again on each pass and draining the
        // looper between ads.
        for (int ad = 0; ad < 3; ad++) {
            PlayerPages.of(screen.currentWebView()).reportVideoStarted();
            PlayerPages.of(screen.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three ads played, yet the app sees one start, one completion, one reward and one close,
        // while the server gets three ad_shown events below.
        assertEquals(List.of("onRewardedLoaded", "onRewardedShown", "onRewardedVideoStarted", "onRewardedVideoCompleted",
                "onUserRewarded", "onRewardedClosed"), calls);
        awaitEvents("ad_shown", 3, trackedRequestID("/track/view"));
    }

    @Test
    public void interstitialShowsItsPageClicksAndClosesWithoutReward() {
        Madex.loadAd(app, Madex.INTERSTITIAL, "interstitial-1");
        PlayerPages.await(() -> calls.contains("onInterstitialLoaded"));
        RewardedAdActivity screen = show(Madex.INTERSTITIAL, "interstitial-1");
        WebView page = screen.currentWebView();
        // True means the ad's client takes the advertiser link over and the WebView does not
        // navigate. The click tracking awaited next follows from this.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/offer"));
        awaitEvents("ad_clicked", 1, trackedRequestID("/track/click"));

        // Back does not close an interstitial directly but opens a confirmation AlertDialog, whose
        // message is checked next.
        screen.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Вы уверены?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Here the negative button confirms closing, which ends with onInterstitialClosed. The
        // link opened above adds no click call to the app's list.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onInterstitialLoaded", "onInterstitialShown", "onInterstitialClosed"), calls);
    }

    @Test
    public void bannerLoadsIntoItsViewShowsAtTheBottomAndCloses() {
        // Enables the close button that the test presses at the end.
        Madex.setBannerCustomSettings(BannerSettings.builder().setShowCloseButton(true).build());
        Madex.loadAd(app, Madex.BANNER, "banner-1");
        PlayerPages.await(() -> calls.contains("onBannerLoaded"));
        BannerView loaded = Madex.getBannerView("banner-1");
        assertTrue(loaded.getChildAt(0) instanceof DortanexBannerView);
        assertTrue(Madex.isAdLoaded(Madex.BANNER, "banner-1"));
        Madex.showAd(app, Madex.BANNER, "banner-1");
        PlayerPages.await(() -> calls.contains("onBannerImpression"));
        BannerView shown = Madex.getBannerView("banner-1");
        // Showing reuses the BannerView made at load, with no new view, and pins it to the bottom.
        assertSame(loaded, shown);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) shown.getLayoutParams()).gravity);
        awaitEvents("ad_shown", 1, trackedRequestID("/track/view"));

        shown.getChildAt(0).findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing close empties the BannerView and sends the app no close call, and the unit can
        // then be loaded again.
        assertEquals(0, shown.getChildCount());
        assertEquals(List.of("onBannerLoaded", "onBannerShown", "onBannerImpression"), calls);
        assertTrue(Madex.canLoadAd(Madex.BANNER, "banner-1"));
    }

    @Test
    public void noFillHandsTheRequestInfoToTheNextAdapterThenFails() {
        // A one-element array, so the proxy's lambda can hand the captured params back to the
        // test.
        HashMap<?, ?>[] next = new HashMap<?, ?>[1];
        MediationAdapter nextAdapter = (MediationAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MediationAdapter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadRewarded")) {
                        // The listener passed to the next adapter is the MediationAdController,
                        // whose merged params hold what the failed adapter passed on.
                        next[0] = ((MediationAdController) args[2]).getMergedParams();
                        ((RewardedAdapterListener) args[2]).onAdLoadFailed(new AdException(4, "no fill"));
                    }
                    // Reports itself initialized and named "next", while every other method does
                    // nothing and returns null.
                    return method.getName().equals("isInitialized") ? (Object) true : method.getName().equals("getShortName") ? "next" : null;
                });
        List<MediationAdapter> adapters = WaterfallAdapterManager.getInstance().getAdapters();
        // Appended to the shared singleton list so that it runs after the built-in adapters. The
        // finally block removes it again so later tests see the original waterfall.
        adapters.add(nextAdapter);
        try {
            Madex.loadAd(app, Madex.REWARDED, "nofill-1");
            PlayerPages.await(() -> !calls.isEmpty());
        } finally {
            adapters.remove(adapters.size() - 1);
        }
        // Both adapters fail, yet the app receives a single failure carrying code 4.
        assertEquals(List.of("onRewardedLoadFail 4"), calls);
        // The merged params show the hand-off: the core unit id, a drum request id, and the
        // request id that the ad_load_failed event must carry.
        assertEquals("nofill-1", next[0].get("coreRewardedUnitID"));
        assertNotNull(next[0].get("drumRequestID"));
        awaitEvents("ad_load_failed", 1, next[0].get("requestID"));
    }
}

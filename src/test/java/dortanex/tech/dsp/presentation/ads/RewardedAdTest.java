/*
 * Loads RewardedAds from StandInServer, with PlayerPages.Shadow installed so each ad page's bridge
 * can be driven by hand. show() answers the three page loads and waits for "loaded". It then
 * builds RewardedAdActivity from the intent that showAd started, since Robolectric records started
 * activities without launching them. Tests then step the videos through the bridge of the page on
 * screen and read progress from the "n/3" counter. tearDown takes any activity built to destroyed
 * and resets the server so neither carries over to the next test.
 */
package dortanex.tech.dsp.presentation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.RewardedAdListener;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPages.Shadow.class)
public class RewardedAdTest {
    private final List<String> calls = new ArrayList<>();
    private RequestInfo failedInfo;
    private StandInServer server;
    private Activity app;
    private ActivityController<RewardedAdActivity> screen;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        // Bridges from an earlier test would otherwise shift the page indices loadPage waits for.
        PlayerPages.Shadow.bridges.clear();
        app = Robolectric.buildActivity(Activity.class).setup().get();
        app.getApplicationInfo().nonLocalizedLabel = "Test App";
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        server.reset();
    }

    private RewardedAd create(String unit) {
        RewardedAd ad = new RewardedAd(new AdConfig("publisher-1", unit, "android", "en",
                "https://advertiser.example", "Cabinet", false), app);
        ad.setListener(new RewardedAdListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdLoadFailed(Throwable e, RequestInfo info) { calls.add("failed: " + e.getMessage()); failedInfo = info; }
            public void onAdShown() { calls.add("shown"); }
            public void onAdShowFailed(Throwable e) { calls.add("show failed"); }
            public void onAdClicked() { calls.add("clicked"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onVideoStarted() { calls.add("started"); }
            public void onVideoCompleted() { calls.add("completed"); }
            public void onUserRewarded() { calls.add("rewarded"); }
        });
        return ad;
    }

    /** Loads the stand-in's rewarded unit (adCount 2) and opens its screen. */
    private RewardedAdActivity show(RewardedAd ad) {
        // Cleared again, so a second load of the same ad starts its pages at index 0.
        PlayerPages.Shadow.bridges.clear();
        ad.loadAd(app);
        // Pages 0 to 2 each report their load; "loaded" is awaited only after all three.
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        PlayerPages.await(() -> calls.contains("loaded"));
        assertEquals(3, ad.createValidCreatives().size());
        ad.showAd(app);
        // showAd only starts an intent; the activity is built from that intent here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(RewardedAdActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Reads the progress text, such as "2/3", from the counter layout's button.
     */
    private static String counter(RewardedAdActivity activity) {
        return ((Button) activity.findViewById(R.id.drum_counter_layout).findViewById(R.id.action_btn)).getText().toString();
    }

    private boolean hit(String path) {
        return server.hits().stream().anyMatch(h -> h.path().equals(path));
    }

    @Test
    public void playsThePrimaryAndSecondaryAdsThenRewardsAndCloses() {
        RewardedAdActivity activity = show(create("rewarded-1"));
        assertEquals("1/3", counter(activity));
        PlayerPages.await(() -> hit("/track/view"));

        // Each ad starts and completes in turn, moving the counter from 1/3 to 3/3. The app hears
        // started and completed once for the whole run, then rewarded and closed after the third.
        for (int ad = 1; ad <= 3; ad++) {
            assertEquals(ad + "/3", counter(activity));
            PlayerPages.of(activity.currentWebView()).reportVideoStarted();
            PlayerPages.of(activity.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("loaded", "shown", "started", "completed", "rewarded", "closed"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickReachesTheTrackerAndActionMidVideoAsksBeforeClosingThenTheAdLoadsAgain() {
        RewardedAd ad = create("rewarded-1");
        RewardedAdActivity activity = show(ad);
        WebView page = activity.currentWebView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/offer"));
        PlayerPages.await(() -> hit("/track/click") && calls.contains("clicked"));
        // The click also opens the offer through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The first two ads are completed, never started, to reach the last one.
        for (int next = 1; next < 3; next++) {
            PlayerPages.of(activity.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the last ad counts down its close timeout, and a pause without a stop does not halt it
        assertEquals(1000, activity.getNextDelay());
        screen.pause().resume();
        View action = activity.findViewById(R.id.action_button);
        PlayerPages.await(() -> action.getVisibility() == View.VISIBLE);
        // Closing mid-video asks first: the dialog is up and nothing new has reached the app.
        action.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("loaded", "shown", "clicked"), calls);

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), calls);
        assertTrue(activity.isFinishing());

        // The old activity is destroyed before the same RewardedAd loads and shows again from 1/3.
        screen.pause().stop().destroy();
        calls.clear();
        assertEquals("1/3", counter(show(ad)));
        assertEquals(List.of("loaded", "shown"), calls);
    }

    @Test
    public void noFillServerErrorAndOtherTypeFailWithTheRequestInfo() {
        // Each row holds a unit id, an optional status to inject on AD_PATH and the exact failure
        // message, if one is checked.
        String[][] cases = {
                {"nofill-1", null, "failed: Error receiving a response."},
                {"mismatch-1", null, "failed: Incorrect unitID! UnitID is setup for different ad type."},
                {"unknown-unit", null, "failed: Unknown unit"},
                {"rewarded-1", "500", null},
        };
        for (String[] c : cases) {
            calls.clear();
            failedInfo = null;
            if (c[1] != null) server.fail(StandInServer.AD_PATH, Integer.parseInt(c[1]));
            create(c[0]).loadAd(app);
            PlayerPages.await(() -> !calls.isEmpty());
            assertTrue(c[0], calls.get(0).startsWith("failed"));
            // The row with the injected 500 checks only that a failure was reported.
            if (c[2] != null) assertEquals(c[2], calls.get(0));
            assertNotNull(c[0], failedInfo);
            // A request id is checked only when the server answered normally.
            if (c[1] == null) assertNotNull(c[0], failedInfo.getRequestID());
            // Clears the injected status before the next case.
            server.reset();
        }
    }
}

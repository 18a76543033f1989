package dortanex.tech.adapters.dortanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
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

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.mediation.MediationAdController;
import dortanex.tech.core.mediation.WaterfallAdapterManager;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import standin.StandInServer;

/** The SDK's own adapter as the app reaches it through Madex, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPages.Shadow.class)
public class DortanexAdapterTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Activity app;

    /** Plays the app's listeners. */
    final class Recorder implements RewardedListener, InterstitialListener {
        public void onRewardedLoaded(AdPayload p) { calls.add("loaded " + p.getPlacementName()); }
        public void onRewardedLoadFail(AdPayload p, AdException e) { calls.add("failed " + e.getCode()); }
        public void onRewardedShown(AdPayload p) { calls.add("shown"); }
        public void onRewardedShowFailed(AdPayload p, AdException e) { calls.add("show failed"); }
        public void onRewardedClosed(AdPayload p) { calls.add("closed"); }
        public void onRewardedVideoStarted(AdPayload p) { calls.add("started"); }
        public void onRewardedVideoCompleted(AdPayload p) { calls.add("completed"); }
        public void onUserRewarded(AdPayload p) { calls.add("rewarded"); }
        public void onInterstitialLoaded(AdPayload p) { calls.add("loaded " + p.getPlacementName()); }
        public void onInterstitialLoadFail(AdPayload p, AdException e) { calls.add("failed " + e.getCode()); }
        public void onInterstitialShown(AdPayload p) { calls.add("shown"); }
        public void onInterstitialShowFailed(AdPayload p, AdException e) { calls.add("show failed"); }
        public void onInterstitialClosed(AdPayload p) { calls.add("closed"); }
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        PlayerPages.Shadow.bridges.clear();
        app = Robolectric.buildActivity(Activity.class).setup().get();
        app.getApplicationInfo().nonLocalizedLabel = "Test App";
        Madex.initialize("app-1", new InitializationListener() {
            public void onInitializeSuccess() { calls.add("initialized"); }
            public void onInitializeFailed(AdException e) { calls.add("init failed"); }
        });
        PlayerPages.await(() -> calls.contains("initialized"));
        calls.clear();
        Madex.setRewardedListener(new Recorder());
        Madex.setInterstitialListener(new Recorder());
    }

    /** Shows the loaded ad and opens the screen it starts. */
    private RewardedAdActivity show(int type, String unit) {
        assertTrue(Madex.isAdLoaded(type, unit));
        Madex.showAd(app, type, unit);
        PlayerPages.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Waits for count analytics events of this name, one of them with the request id. */
    private void awaitEvents(String event, int count, Object requestID) {
        PlayerPages.await(() -> {
            List<String> bodies = server.hits().stream().filter(h -> h.path().equals("/event"))
                    .map(StandInServer.Hit::body).filter(b -> b.contains("\"" + event + "\"")).toList();
            return bodies.size() >= count && bodies.stream().anyMatch(b -> b.contains((String) requestID));
        });
    }

    @Test
    public void rewardedLoadsShowsRewardsAndCloses() {
        Madex.loadAd(app, Madex.REWARDED, "rewarded-1");
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        PlayerPages.await(() -> calls.contains("loaded rewarded-1"));
        RewardedAdActivity screen = show(Madex.REWARDED, "rewarded-1");
        for (int ad = 0; ad < 3; ad++) {
            PlayerPages.of(screen.currentWebView()).reportVideoStarted();
            PlayerPages.of(screen.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("loaded rewarded-1", "shown", "started", "completed", "rewarded", "closed"), calls);
        PlayerPages.await(() -> server.hits().stream().anyMatch(h -> h.path().equals("/track/view")));
        String rid = server.hits().stream().filter(h -> h.path().equals("/track/view")).findFirst().get().query();
        awaitEvents("ad_shown", 3, rid.substring("rid=".length()));
    }

    @Test
    public void interstitialShowsItsPageClicksAndClosesWithoutReward() {
        Madex.loadAd(app, Madex.INTERSTITIAL, "interstitial-1");
        PlayerPages.await(() -> calls.contains("loaded interstitial-1"));
        RewardedAdActivity screen = show(Madex.INTERSTITIAL, "interstitial-1");
        WebView page = screen.currentWebView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/offer"));
        PlayerPages.await(() -> server.hits().stream().anyMatch(h -> h.path().equals("/track/click")));
        String rid = server.hits().stream().filter(h -> h.path().equals("/track/click")).findFirst().get().query();
        awaitEvents("ad_clicked", 1, rid.substring("rid=".length()));

        screen.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Вы уверены?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded interstitial-1", "shown", "closed"), calls);
    }

    @Test
    public void noFillHandsTheRequestInfoToTheNextAdapterThenFails() {
        HashMap<?, ?>[] next = new HashMap<?, ?>[1];
        UnfiledMediationAdapter nextAdapter = (UnfiledMediationAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UnfiledMediationAdapter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadRewarded")) {
                        next[0] = ((MediationAdController) args[2]).getMergedParams();
                        ((RewardedAdapterListener) args[2]).onAdLoadFailed(new AdException(4, "no fill"));
                    }
                    return method.getName().equals("isInitialized") ? (Object) true : method.getName().equals("getShortName") ? "next" : null;
                });
        List<UnfiledMediationAdapter> adapters = WaterfallAdapterManager.getInstance().getAdapters();
        adapters.add(nextAdapter);
        try {
            Madex.loadAd(app, Madex.REWARDED, "nofill-1");
            PlayerPages.await(() -> !calls.isEmpty());
        } finally {
            adapters.remove(adapters.size() - 1);
        }
        assertEquals(List.of("failed 4"), calls);
        assertEquals("nofill-1", next[0].get("coreRewardedUnitID"));
        assertNotNull(next[0].get("drumRequestID"));
        awaitEvents("ad_load_failed", 1, next[0].get("requestID"));
    }
}

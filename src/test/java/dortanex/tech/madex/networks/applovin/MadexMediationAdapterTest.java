/*
 * Drives MadexMediationAdapter the way MAX calls it, recording every listener callback into one
 * queue that the tests poll or compare in order. All tests share one StandInServer started for the
 * class, and awaitEvents counts the analytics hits it receives. The tests cover the order of
 * checks in load before and after initialize, and a rewarded ad loaded and shown through
 * RewardedAdActivity with PlayerPages driving the page loads. They also cover the failures of show
 * and the code table of mapError.
 */
package dortanex.tech.madex.networks.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import dortanex.tech.core.AdManager;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.unfiled.AdException;
import standin.StandInServer;

/** The adapter as MAX calls it: initialize, the load and show check order, a shown rewarded ad, the error mapping. */
@RunWith(RobolectricTestRunner.class)
public class MadexMediationAdapterTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh adapter and
     * queue; shared state lives only in static fields such as AdManager's and in the server.
     */
    private final MadexMediationAdapter adapter = new MadexMediationAdapter(new AppLovinSdk());
    /**
     * Holds strings, MaxAdapterError values and MaxReward objects in the order the callbacks
     * fired, so one queue shows both what happened and in what sequence.
     */
    private final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() {
        // Started and reset once before any test, so every test of this class shares one server
        // and its recorded hits.
        StandInServer.start().reset();
    }

    private Object initialize(Bundle server, Bundle custom) throws InterruptedException {
        // This callback joins status and message with a space, so a success that carries no
        // message reads as INITIALIZED_SUCCESS null.
        adapter.initialize(new MaxAdapterInitializationParameters(server, custom, null), null,
                (status, message) -> calls.add(status + " " + message));
        // Waits up to 20 seconds for the callback; a null return means it never fired.
        return calls.poll(20, TimeUnit.SECONDS);
    }

    private static Bundle bundle(String key, Object value) {
        Bundle bundle = new Bundle();
        // Only Boolean and String values are handled; any other type fails the String cast.
        if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else bundle.putString(key, (String) value);
        return bundle;
    }

    private final MaxRewardedAdapterListener rewarded = new MaxRewardedAdapterListener() {
        public void onRewardedAdLoaded() { calls.add("loaded"); }
        public void onRewardedAdLoadFailed(MaxAdapterError error) { calls.add(error); }
        public void onRewardedAdDisplayed() { calls.add("displayed"); }
        public void onRewardedAdDisplayFailed(MaxAdapterError error) { calls.add(error); }
        public void onRewardedAdHidden() { calls.add("hidden"); }
        public void onUserRewarded(MaxReward reward) { calls.add(reward); }
    };

    private Object loadRewarded(Activity activity, String placement) throws InterruptedException {
        adapter.loadRewardedAd(new MaxAdapterResponseParameters(new Bundle(), new Bundle(), null, placement), activity, rewarded);
        // Waits until any callback has been recorded, then returns the first one, which is either
        // loaded or an error.
        PlayerPages.await(() -> !calls.isEmpty());
        return calls.poll();
    }

    /** Waits until count analytics events of this name reached the events server. */
    private static void awaitEvents(String event, int count) {
        // Counts /event hits whose body contains the name in quotes, so the event name must appear
        // as a complete JSON string and not only as part of a longer name.
        PlayerPages.await(() -> StandInServer.start().hits().stream()
                .filter(h -> h.path().equals("/event") && h.body().contains("\"" + event + "\"")).count() >= count);
    }

    /** An app's activity: the DSP sends the app's label with its ad requests. */
    private static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting nonLocalizedLabel gives the activity the app label Test App.
        activity.getApplicationInfo().nonLocalizedLabel = "Test App";
        return activity;
    }

    private static boolean logged(String message) {
        // Only messages logged under the dortanex-core tag are searched, and the whole message
        // must match exactly.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("dortanex-core");
        return logs.stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void initializeAndLoadFollowTheAdaptersCheckOrder() throws Exception {
        // Clears AdManager's static instance by reflection, so this test starts as if the SDK had
        // never been initialized, whatever earlier tests left behind.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity activity = activity();

        // A null activity is rejected first, with MISSING_ACTIVITY, before any other check runs.
        assertEquals(MaxAdapterError.MISSING_ACTIVITY, loadRewarded(null, "rewarded-1"));
        // before initialize the SDK refuses every load, so AD_NOT_READY comes before NOT_INITIALIZED
        assertEquals(MaxAdapterError.AD_NOT_READY, loadRewarded(activity, "rewarded-1"));

        // Empty bundles carry no app_id, and the failure message reports an invalid publisher id.
        assertEquals("INITIALIZED_FAILURE Invalid publisher id", initialize(new Bundle(), new Bundle()));
        Bundle custom = bundle("CABINET", "Cabinet");
        custom.putString("DEBUG", "true");
        // The custom bundle carries CABINET and a DEBUG string. The two log lines checked next
        // show that DEBUG is passed on as a custom param and also turns debug mode on.
        assertEquals("INITIALIZED_SUCCESS null", initialize(bundle("app_id", "max-app"), custom));
        assertTrue(logged("Setted custom params key: DEBUG. value: true"));
        assertTrue(logged("Debug mode enabled — true"));
        // A second initialize, with a callback that records only the status object, must still
        // report success, so a repeated initialize is accepted.
        adapter.initialize(new MaxAdapterInitializationParameters(bundle("app_id", "max-app"), new Bundle(), null), null,
                (status, message) -> calls.add(status));
        assertSame(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, calls.poll());

        // a real load whose failure comes back through Madex's listener as a MAX error
        assertTrue(loadRewarded(activity, "nofill-1") instanceof MaxAdapterError);
        // The same load failure must also reach the server as an ad_load_failed analytics event.
        awaitEvents("ad_load_failed", 1);
    }

    @Test
    @Config(shadows = PlayerPages.Shadow.class)
    public void loadedRewardedShowsAndMaxGetsDisplayedRewardAndHidden() throws Exception {
        // The result of initialize is polled but not checked here; the load below needs it to have
        // succeeded.
        initialize(bundle("app_id", "max-app"), new Bundle());
        Activity activity = activity();
        // bridges is static on the shadow and so is shared across tests; it is emptied before this
        // test's pages are loaded.
        PlayerPages.Shadow.bridges.clear();
        MaxAdapterResponseParameters placement = new MaxAdapterResponseParameters(new Bundle(), new Bundle(), null, "rewarded-1");
        adapter.loadRewardedAd(placement, activity, rewarded);
        // Three player pages are loaded. Later the test completes three ads and waits for three
        // ad_shown events.
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        PlayerPages.await(() -> !calls.isEmpty());
        assertEquals("loaded", calls.poll());

        adapter.showRewardedAd(placement, activity, rewarded);
        // peek leaves the started intent in place, so the getNextStartedActivity call below can
        // hand it to the RewardedAdActivity built from it.
        PlayerPages.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Each pass idles the main looper so the screen moves to its next ad, then reports that
        // ad's page as complete.
        for (int ad = 0; ad < 3; ad++) {
            shadowOf(Looper.getMainLooper()).idle();
            PlayerPages.of(screen.currentWebView()).reportComplete();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The queue must list displayed, one reward that prints as 1 coins, and hidden, in that
        // order. The loaded entry was already polled off above.
        assertEquals("[displayed, 1 coins, hidden]", calls.toString());
        awaitEvents("ad_shown", 3);
    }

    @Test
    public void showOfAnAdThatIsNotLoadedFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxRewardedAdapterListener listener = new MaxRewardedAdapterListener() {
            public void onRewardedAdLoaded() { }
            public void onRewardedAdLoadFailed(MaxAdapterError error) { }
            public void onRewardedAdDisplayed() { }
            public void onRewardedAdDisplayFailed(MaxAdapterError error) { calls.add(error); }
            public void onRewardedAdHidden() { }
            public void onUserRewarded(MaxReward reward) { }
        };
        // Three shows fail in turn, with a null activity, a null placement and a placement that
        // was never loaded. The assertion fixes both the errors and the order in which they are
        // checked.
        adapter.showRewardedAd(new MaxAdapterResponseParameters(null, null, null, "x"), null, listener);
        adapter.showRewardedAd(new MaxAdapterResponseParameters(null, null, null, null), activity, listener);
        adapter.showRewardedAd(new MaxAdapterResponseParameters(null, null, null, "never-loaded"), activity, listener);
        assertEquals(List.of(MaxAdapterError.MISSING_ACTIVITY, MaxAdapterError.INVALID_CONFIGURATION,
                MaxAdapterError.INTERNAL_ERROR), List.copyOf(calls));
    }

    @Test
    public void errorCodesMapToMaxErrors() {
        // codes and expected pair up by index: 2 maps to SERVER_ERROR, 3 to TIMEOUT, 4 to NO_FILL,
        // 6 and 7 to INVALID_CONFIGURATION and 8 to BAD_REQUEST, while 1 and 5 map to
        // INTERNAL_ERROR.
        int[] codes = {2, 3, 4, 6, 7, 8, 1, 5};
        MaxAdapterError[] expected = {MaxAdapterError.SERVER_ERROR, MaxAdapterError.TIMEOUT, MaxAdapterError.NO_FILL,
                MaxAdapterError.INVALID_CONFIGURATION, MaxAdapterError.INVALID_CONFIGURATION,
                MaxAdapterError.BAD_REQUEST, MaxAdapterError.INTERNAL_ERROR, MaxAdapterError.INTERNAL_ERROR};
        for (int i = 0; i < codes.length; i++) {
            assertSame(expected[i], MadexMediationAdapter.mapError(new AdException(codes[i], "e")));
        }
        // Mapping the codes must fire no listener callback, so the queue stays empty.
        assertNull(calls.poll());
    }
}

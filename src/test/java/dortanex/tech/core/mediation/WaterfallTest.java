/*
 * Checks AdManager's waterfall rules with the real adapter list emptied and TestAdapters put in
 * its place, which the test answers by calling their stored listeners. Recorder turns every app
 * listener callback into a string in events, so order and content can be compared in one
 * assertion. AdManager and WaterfallAdapterManager are singletons shared by all tests. For that
 * reason setUp saves the installed adapters and tearDown restores them and destroys the waterfalls
 * of types 1 to 3. Loads build EventsService instances, so the server must be up before any test.
 */
package dortanex.tech.core.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.core.AdManager;
import dortanex.tech.core.AdPayload;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.InterstitialAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.AdapterListener;
import dortanex.tech.unfiled.MediationAdapter;
import standin.StandInServer;

/** The waterfall rules of AdManager and the controllers, with test adapters in the adapter list. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    /**
     * Shared by Recorder and the initialization listener in the re-init test, so all of a test's
     * events sit in one ordered list.
     */
    private final List<String> events = new ArrayList<>();
    private final AdManager manager = AdManager.getInstance();
    private Activity activity;
    /**
     * Copy of the adapters present before the test, put back in tearDown.
     */
    private List<MediationAdapter> installed;

    /** Plays a network adapter: records what it gets and answers when the test says so. */
    static final class TestAdapter implements MediationAdapter {
        /**
         * Set only by a successful initialize, so isInitialized stays false after a failure.
         */
        boolean initialized;
        AdapterInitializationParameters initParams;
        AdapterParameters params;
        /**
         * The listener from the last load call, which the test calls to answer that load; the
         * settings test shows it is the MediationAdController.
         */
        AdapterListener listener;
        /**
         * Counts calls to both destroy methods together.
         */
        int destroyed;
        /**
         * When set, initialize reports this error and records nothing.
         */
        AdException initError;

        @Override
        public void initialize(Activity a, AdapterInitializationParameters p, AdapterInitializationListener l) {
            if (initError != null) {
                l.onInitializationFailed(initError);
                return;
            }
            initParams = p;
            initialized = true;
            l.onInitializationFinished();
        }

        @Override public boolean isInitialized() { return initialized; }
        /**
         * Loads only record their arguments and never answer, so the waterfall stays loading until
         * the test calls listener.
         */
        @Override public void loadInterstitial(Activity a, AdapterParameters p, InterstitialAdapterListener l) { params = p; listener = l; }
        @Override public void loadRewarded(Activity a, AdapterParameters p, RewardedAdapterListener l) { params = p; listener = l; }
        /**
         * Shows answer at once, so show results are in events as soon as showAd returns.
         */
        @Override public void showInterstitial(Activity a, AdapterParameters p, InterstitialAdapterListener l) { l.onAdShown(null); }
        /**
         * Fires the whole rewarded sequence at once; the app sees it as shown, started, completed,
         * rewarded, closed.
         */
        @Override public void showRewarded(Activity a, AdapterParameters p, RewardedAdapterListener l) {
            l.onAdShown(null);
            l.onRewardedVideoStarted();
            l.onRewardedVideoCompleted();
            l.onUserRewarded();
            l.onAdClosed();
        }
        @Override public void destroyInterstitial() { destroyed++; }
        @Override public void destroyRewarded() { destroyed++; }
        @Override public String getSdkVersion() { return "1.0"; }
        @Override public String getAdapterVersion() { return "1.0"; }
        @Override public String getShortName() { return "test"; }
    }

    /** Loads build EventsService instances: their clients must meet the stand-in, never the real hosts. */
    @BeforeClass
    public static void startServer() {
        // The returned instance is not kept; these tests only need the server running.
        StandInServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.setPublisherId("app-1");
        // getAdapters returns the live list that the tests add to, so it is copied before clear
        // empties it.
        installed = new ArrayList<>(WaterfallAdapterManager.getInstance().getAdapters());
        WaterfallAdapterManager.getInstance().getAdapters().clear();
        // One Recorder serves all three formats, so events from any format keep their call order.
        Recorder recorder = new Recorder();
        manager.setInterstitialListener(recorder);
        manager.setRewardedListener(recorder);
        manager.setBannerListener(recorder);
    }

    /** Plays the app's listeners of the three formats. */
    final class Recorder implements InterstitialListener, RewardedListener, BannerListener {
        void add(String event, AdPayload p, AdException e) {
            // For example, a load failure for "i-none" with code 1 becomes "loadFail i-none 1";
            // shown and closed pass nulls and add only the word.
            events.add(event + (p == null ? "" : " " + p.getPlacementName()) + (e == null ? "" : " " + e.getCode()));
        }
        public void onInterstitialLoaded(AdPayload p) { add("loaded", p, null); }
        public void onInterstitialLoadFail(AdPayload p, AdException e) { add("loadFail", p, e); }
        public void onInterstitialShown(AdPayload p) { add("shown", null, null); }
        public void onInterstitialShowFailed(AdPayload p, AdException e) { add("showFail", null, e); }
        public void onInterstitialClosed(AdPayload p) { add("closed", null, null); }
        public void onRewardedLoaded(AdPayload p) { add("loaded", p, null); }
        public void onRewardedLoadFail(AdPayload p, AdException e) { add("loadFail", p, e); }
        public void onRewardedShown(AdPayload p) { add("shown", null, null); }
        public void onRewardedShowFailed(AdPayload p, AdException e) { add("showFail", null, e); }
        public void onRewardedClosed(AdPayload p) { add("closed", null, null); }
        public void onRewardedVideoStarted(AdPayload p) { add("started", null, null); }
        public void onRewardedVideoCompleted(AdPayload p) { add("completed", null, null); }
        public void onUserRewarded(AdPayload p) { add("rewarded", null, null); }
        public void onBannerLoaded(AdPayload p) { add("loaded", p, null); }
        public void onBannerLoadFailed(AdPayload p, AdException e) { add("loadFail", p, e); }
        public void onBannerClosed(AdPayload p) { }
        public void onBannerImpression(AdPayload p) { }
        public void onBannerShown(AdPayload p) { }
        public void onBannerShowFailed(AdPayload p, AdException e) { }
    }

    @After
    public void tearDown() {
        WaterfallAdapterManager.getInstance().getAdapters().clear();
        WaterfallAdapterManager.getInstance().getAdapters().addAll(installed);
        // Types 1 to 3 cover every format loaded here, so no loaded or loading waterfall carries
        // over to the next test.
        for (int type = 1; type <= 3; type++) manager.destroyAllWaterfalls(type);
    }

    @Test
    public void withoutAdaptersEachFormatFailsToLoad() {
        // With no adapters each load fails before returning, since events is checked with no
        // waiting; each failure carries code 1.
        manager.loadAd(activity, 1, "i-none");
        manager.loadAd(activity, 2, "b-none");
        manager.loadAd(activity, 3, "r-none");
        assertEquals(List.of("loadFail i-none 1", "loadFail b-none 1", "loadFail r-none 1"), events);
        // After a failed load nothing is loading or showable, and a new load is allowed.
        assertFalse(manager.isAdLoading(1, "i-none"));
        assertFalse(manager.canShowAd(3, "r-none"));
        assertTrue(manager.canLoadAd(2, "b-none"));
    }

    @Test
    public void failedAdapterHandsOnToTheNextAndStateFollows() {
        TestAdapter first = new TestAdapter();
        TestAdapter second = new TestAdapter();
        WaterfallAdapterManager.getInstance().getAdapters().add(first);
        WaterfallAdapterManager.getInstance().getAdapters().add(second);

        // Only the first adapter has been asked; the load counts as in progress and blocks a
        // second load of the same placement.
        manager.loadAd(activity, 1, "i-1");
        assertTrue(manager.isAdLoading(1, "i-1"));
        assertFalse(manager.canLoadAd(1, "i-1"));
        // A failure with adapters left is not passed to the app; the waterfall moves on to the
        // second adapter instead.
        first.listener.onAdLoadFailed(new AdException(4, "no fill"));
        assertTrue(events.isEmpty());
        second.listener.onAdLoaded(new MediationInfo("Test", "p", 0.1, "USD"));
        assertEquals(List.of("loaded i-1"), events);
        // State is kept per type: the same placement name under type 3 has nothing to show.
        assertTrue(manager.canShowAd(1, "i-1"));
        assertFalse(manager.canShowAd(3, "i-1"));

        // Destroying asks the adapter that supplied the ad to destroy it, once.
        manager.destroyWaterfall(1, "i-1");
        assertEquals(1, second.destroyed);
        assertFalse(manager.canShowAd(1, "i-1"));
    }

    @Test
    public void rewardedForwardsVideoAndRewardAndLastFailureReachesApp() {
        TestAdapter adapter = new TestAdapter();
        WaterfallAdapterManager.getInstance().getAdapters().add(adapter);

        manager.loadAd(activity, 3, "r-1");
        adapter.listener.onAdLoaded(new MediationInfo("Test", "p", 0.1, "USD"));
        manager.showAd(activity, 3, "r-1");
        // Once the shown ad has closed, the placement can load again.
        assertTrue(manager.canLoadAd(3, "r-1"));
        assertEquals(List.of("loaded r-1", "shown", "started", "completed", "rewarded", "closed"), events);

        events.clear();
        manager.loadAd(activity, 3, "r-1");
        // With a single adapter its failure is the last, so it reaches the app with the adapter's
        // own code 4.
        adapter.listener.onAdLoadFailed(new AdException(4, "no fill"));
        assertEquals(List.of("loadFail r-1 4"), events);
        assertFalse(manager.isAdLoading(3, "r-1"));

        manager.loadAd(activity, 3, "r-1");
        adapter.listener.onAdLoaded(new MediationInfo("Test", "p", 0.1, "USD"));
        manager.destroyAllWaterfalls(3);
        // The count is 1, not 2: showing, closing and failing destroyed nothing; only
        // destroyAllWaterfalls did.
        assertEquals(1, adapter.destroyed);
        assertFalse(manager.canShowAd(3, "r-1"));
    }

    @Test
    public void aListenerMayStartAFailedInitializationAgain() {
        TestAdapter adapter = new TestAdapter();
        adapter.initError = new AdException(6, "Invalid publisher id");
        WaterfallAdapterManager adapters = WaterfallAdapterManager.getInstance();
        adapters.getAdapters().add(adapter);
        // The listener starts initialization again from inside its own failure callback, once,
        // because initError makes every attempt fail. The two failures show the nested call is run
        // rather than dropped. The final check shows nothing is left marked as initializing.
        adapters.initAdapter(activity, null, 0, new AdapterInitializationListener() {
            public void onInitializationFinished() { events.add("finished"); }
            public void onInitializationFailed(AdException e) {
                events.add("failed " + e.getCode());
                if (events.size() == 1) adapters.initAdapter(activity, null, 0, this);
            }
        });
        assertEquals(List.of("failed 6", "failed 6"), events);
        assertFalse(adapters.isInitializing(0));
    }

    @Test
    public void settingsReachTheWaterfallAtItsNextLoad() {
        TestAdapter adapter = new TestAdapter();
        WaterfallAdapterManager.getInstance().getAdapters().add(adapter);
        // Every setting is made before the load that should carry it.
        manager.setCustomParam("CABINET", "Cab");
        manager.setMetaData("age", 30);
        manager.setUserConsent(true);
        manager.setDebugMode(true);

        manager.loadAd(activity, 1, "i-2");
        MediationAdController waterfall = (MediationAdController) adapter.listener;
        // Merged params hold the custom param, the placement under coreInterstitialUnitID and the
        // publisher id from setUp.
        assertEquals("Cab", waterfall.getMergedParams().get("CABINET"));
        assertEquals("i-2", waterfall.getMergedParams().get("coreInterstitialUnitID"));
        assertEquals("app-1", waterfall.getMergedParams().get("publisherID"));
        assertEquals(30, adapter.initParams.getMetaData().get("age"));
        assertTrue(adapter.params.hasUserConsent());
        assertTrue(adapter.params.isDebugMode());

        // Changing settings does not alter the params of the load already in flight.
        manager.setUserConsent(false);
        manager.setDebugMode(false);
        assertTrue(adapter.params.hasUserConsent());
        // Failing the only adapter ends this waterfall, so the next load builds fresh params with
        // the new false values.
        adapter.listener.onAdLoadFailed(new AdException(4, "no fill"));
        manager.loadAd(activity, 1, "i-2");
        assertFalse(adapter.params.hasUserConsent());
        assertFalse(adapter.params.isDebugMode());
    }
}

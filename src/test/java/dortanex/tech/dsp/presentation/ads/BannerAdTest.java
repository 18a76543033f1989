/*
 * Loads BannerAds from StandInServer and checks the banner view, the tracking requests, the
 * listener callbacks and the failure reports. Each banner gets a listener that appends to calls
 * and keeps the RequestInfo of the last failure in failedInfo. PlayerPages.await pumps the main
 * looper while network work ends on other threads. The server is reset before and after each test,
 * and a FrameLayout set as the activity's content stands for the screen the banner is added to.
 */
package dortanex.tech.dsp.presentation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.BannerListener;
import dortanex.tech.dsp.unfiled.DortanexBannerSettings;
import dortanex.tech.dsp.unfiled.RequestInfo;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private final List<String> calls = new ArrayList<>();
    private RequestInfo failedInfo;
    private StandInServer server;
    private Activity app;
    private FrameLayout screen;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = Robolectric.buildActivity(Activity.class).setup().get();
        app.getApplicationInfo().nonLocalizedLabel = "Test App";
        screen = new FrameLayout(app);
        app.setContentView(screen);
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /**
     * The unit id picks what the server returns; closeButton decides whether the close button
     * shows.
     */
    private BannerAd banner(String unit, boolean closeButton) {
        BannerAd ad = new BannerAd(new AdConfig("publisher-1", unit, "android", "en",
                "https://advertiser.example", "Cabinet", false), app);
        ad.setBannerSettings(DortanexBannerSettings.builder().setShowCloseButton(closeButton).build());
        ad.setListener(new BannerListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdLoadFailed(Throwable e, RequestInfo info) { calls.add("failed: " + e.getMessage()); failedInfo = info; }
            public void onAdShown() { calls.add("shown"); }
            public void onAdShowFailed(Throwable e) { calls.add("show failed"); }
            public void onAdClicked() { calls.add("clicked"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onImpression() { calls.add("impression"); }
            public void onBannerDestroy() { calls.add("destroyed"); }
        });
        return ad;
    }

    /**
     * True if any request recorded by the server had exactly this path.
     */
    private boolean hit(String path) {
        return server.hits().stream().anyMatch(h -> h.path().equals(path));
    }

    @Test
    public void loadsShowsClicksAndClosesTheBanner() {
        BannerAd ad = banner("banner-1", true);
        ad.loadAd(app);
        // getBannerView is read only after loading has finished.
        PlayerPages.await(() -> calls.contains("loaded"));
        DortanexBannerView view = ad.getBannerView();
        // The view is attached before showAd, so the show and impression run against a view on
        // screen.
        screen.addView(view);
        ad.showAd(app);
        PlayerPages.await(() -> hit("/track/view") && calls.contains("impression"));

        WebView page = (WebView) ((FrameLayout) view.findViewById(R.id.banner_container)).getChildAt(0);
        float density = app.getResources().getDisplayMetrics().density;
        // The WebView size is set in pixels from 320 by 50 dp: at density 2.0 that is 640 by 100.
        // The markup below keeps the unscaled 320px and 50px.
        assertEquals(Math.round(320 * density), page.getLayoutParams().width);
        assertEquals(Math.round(50 * density), page.getLayoutParams().height);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("width: 320px; height: 50px;") && html.contains("Stand-in banner"));
        // The text is built from the "Cabinet" value given to AdConfig.
        assertEquals("Ad by Cabinet", ((TextView) view.findViewById(R.id.infromer_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.close_button).getVisibility());

        // A true return means the client handles the URL itself instead of the WebView navigating;
        // the click request and callback follow.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/offer"));
        PlayerPages.await(() -> hit("/track/click") && calls.contains("clicked"));

        // The close button removes the view, reports destroyed (never closed) and clears
        // getBannerView.
        view.findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.getChildCount());
        assertEquals(List.of("loaded", "shown", "impression", "clicked", "destroyed"), calls);
        assertNull(ad.getBannerView());

        BannerAd plain = banner("banner-1", false);
        plain.loadAd(app);
        // canShowAd is polled because calls already holds "loaded" from the first banner.
        PlayerPages.await(() -> plain.canShowAd());
        plain.showAd(app);
        assertEquals(View.GONE, plain.getBannerView().findViewById(R.id.close_button).getVisibility());
    }

    @Test
    public void otherTypeServerErrorAndMissingMarkupFailWithTheirMessageAndRequestInfo() {
        // Each row gives a unit id and the exact failure message the listener must receive.
        String[][] cases = {
                {"rewarded-1", "failed: Incorrect unitID! UnitID is setup for different ad type."},
                {"unknown-unit", "failed: Unknown unit"},
        };
        for (String[] c : cases) {
            calls.clear();
            banner(c[0], false).loadAd(app);
            PlayerPages.await(() -> !calls.isEmpty());
            assertEquals(List.of(c[1]), calls);
            // A request id is present even when the server refused the unit; the unit id labels
            // the assertion.
            assertNotNull(c[0], failedInfo.getRequestID());
        }

        calls.clear();
        BannerAd ad = banner("banner-1", false);
        // A hand-built response of type 2 with a request id but no markup goes straight to
        // BannerLoadCallback, with no server involved.
        AdResponse noMarkup = new AdResponse();
        noMarkup.setType(2);
        noMarkup.setRequestId("request-1");
        new BannerLoadCallback(ad, "banner-1", app).handleAdResponse(noMarkup);
        // The failure is reported through the main looper, so it must be idled before calls holds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed: Error receiving a response."), calls);
        // The failure carries the request id taken from the response.
        assertEquals("request-1", failedInfo.getRequestID());
    }
}

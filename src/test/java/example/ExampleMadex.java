package example;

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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;
import standin.StandInServer;

/**
 * README example, jobs 1.3-1.7: the app loads and shows the SDK's own ads through Madex
 * (the SDK's adapter and the DSP, against the stand-in servers) and prints each listener call.
 * The ad screens' part (player pages, the user closing) is played as the DSP's tests do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPages.Shadow.class)
public class ExampleMadex {
    /**
     * Callbacks append here while await polls contains, so a thread-safe list is used to keep the
     * two from racing.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private static void print(String line) {
        System.out.println("Madex " + line);
    }

    /** The app's listeners: one line a callback, with the placement and any error. */
    private Object listener(Class<?>... types) {
        // One proxy serves every interface passed in, so each callback is printed and recorded
        // with no hand-written class. Every callback is taken to carry an AdPayload first and,
        // when there is a second argument, an AdException; other argument types would fail the
        // casts. A callback with no arguments gets null args and prints its name alone, for
        // example onInitializeSuccess, while onRewardedLoaded with a payload for rewarded-1 prints
        // "Madex onRewardedLoaded rewarded-1".
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (proxy, method, args) -> {
            print(method.getName() + (args == null ? "" : " " + ((AdPayload) args[0]).getPlacementName())
                    + (args != null && args.length > 1 ? " " + ((AdException) args[1]).toJSONString() : ""));
            // The proxy returns the result of add, which is true; the listeners' void methods
            // ignore it.
            return calls.add(method.getName());
        });
    }

    /** The ad screen the show started, opened as Android would. */
    private static RewardedAdActivity openScreen(Activity app) {
        // The show may start the ad screen after showAd returns, so this waits until an intent is
        // queued. getNextStartedActivity then takes that intent, setup runs the screen through
        // create, start and resume, and the main looper is idled so work the screen posted has run
        // before the caller uses it.
        PlayerPages.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Blocks until the named callback has been recorded by a listener proxy.
     */
    private void await(String callback) {
        PlayerPages.await(() -> calls.contains(callback));
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        app.getApplicationInfo().nonLocalizedLabel = "Example App";
        // Cleared so that loadPage(0) to loadPage(2) refer to the player pages created by this
        // run's rewarded load.
        PlayerPages.Shadow.bridges.clear();
        Madex.initialize("example-app", (InitializationListener) listener(InitializationListener.class));
        await("onInitializeSuccess");
        Madex.setRewardedListener((RewardedListener) listener(RewardedListener.class));
        Madex.setInterstitialListener((InterstitialListener) listener(InterstitialListener.class));
        Madex.setBannerListener((BannerListener) listener(BannerListener.class));

        Madex.loadAd(app, Madex.REWARDED, "rewarded-1");
        // The rewarded load creates three player pages, one for each of the three videos played
        // below; all three are loaded before onRewardedLoaded is awaited.
        for (int page = 0; page < 3; page++) PlayerPages.loadPage(page);
        await("onRewardedLoaded");
        print("isAdLoaded(REWARDED, rewarded-1) = " + Madex.isAdLoaded(Madex.REWARDED, "rewarded-1"));
        Madex.showAd(app, Madex.REWARDED, "rewarded-1");
        RewardedAdActivity screen = openScreen(app);
        // Each pass reports start and completion on the screen's current page, then idles the
        // looper so the screen can move to the next video; ad counts 1 to 3 only for the printed
        // line.
        for (int ad = 1; ad <= 3; ad++) {
            print("(the rewarded screen plays video " + ad + "/3 to its end)");
            PlayerPages.of(screen.currentWebView()).reportVideoStarted();
            PlayerPages.of(screen.currentWebView()).reportComplete();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Madex.loadAd(app, Madex.INTERSTITIAL, "interstitial-1");
        await("onInterstitialLoaded");
        print("isAdLoaded(INTERSTITIAL, interstitial-1) = " + Madex.isAdLoaded(Madex.INTERSTITIAL, "interstitial-1"));
        Madex.showAd(app, Madex.INTERSTITIAL, "interstitial-1");
        screen = openScreen(app);
        print("(the user taps the interstitial's page)");
        WebView page = screen.currentWebView();
        // A tap is played by handing a link to the page's WebViewClient, the same path a click in
        // the page takes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/offer");
        screen.getOnBackPressedDispatcher().onBackPressed();
        // The back press opens an AlertDialog; its message is printed, and its negative button is
        // the choice that closes the screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        print("(the user presses back; the interstitial screen asks \""
                + ((TextView) dialog.findViewById(android.R.id.message)).getText() + "\" and the user closes it)");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The settings are set before loadAd so that the loaded banner has the close button that
        // is clicked further down.
        Madex.setBannerCustomSettings(BannerSettings.builder().setShowCloseButton(true).build());
        Madex.loadAd(app, Madex.BANNER, "banner-1");
        await("onBannerLoaded");
        // Child 0 of the BannerView is the ad content the banner loaded.
        print("getBannerView(banner-1) holds a " + Madex.getBannerView("banner-1").getChildAt(0).getClass().getSimpleName());
        Madex.showAd(app, Madex.BANNER, "banner-1");
        await("onBannerImpression");
        BannerView banner = Madex.getBannerView("banner-1");
        // The cast expects the banner to sit in a FrameLayout, as the activity's content view is.
        print("(the banner view sits at the bottom of the activity: "
                + (((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity == Gravity.BOTTOM) + "; the user closes it)");
        banner.getChildAt(0).findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print("after the close: getBannerView(banner-1) = " + Madex.getBannerView("banner-1")
                + ", canLoadAd " + Madex.canLoadAd(Madex.BANNER, "banner-1"));

        Madex.loadAd(app, Madex.REWARDED, "nofill-1");
        await("onRewardedLoadFail");

        // The failure event may reach the server after the callback, so this waits for it;
        // otherwise it could be missing from the report below.
        PlayerPages.await(() -> server.hits().stream().anyMatch(h -> h.body() != null && h.body().contains("ad_load_failed")));
        for (StandInServer.Hit hit : server.hits()) {
            if (!hit.path().equals("/event")) continue;
            // optString gives an empty string for a missing field, so an event without one of
            // these keys still prints.
            JSONObject event = new JSONObject(hit.body());
            print("events server got " + event.optString("event") + " (" + event.optString("adFormat") + " "
                    + event.optString("blockYabbiID") + ", netName " + event.optString("netName")
                    + ", requestID " + event.optString("requestID") + ")");
        }
    }
}

/*
 * Runs a DSP banner end to end in a Robolectric AppCompat activity. It loads an ad for a fixed
 * AdConfig, waits until the ad can be shown, then adds the banner view to the screen and shows it.
 * Next it taps a link in the banner's WebView and the close button, while the listener prints each
 * callback. The advertiser info sheet is then opened twice, through showInfoSheet and as a
 * fragment with a Russian config, and the heading and row of the latest dialog are printed each
 * time. The main looper is idled after each step that posts work to it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.BannerAd;
import dortanex.tech.dsp.presentation.ads.PlayerPages;
import dortanex.tech.dsp.presentation.views.InfoBottomSheetFragment;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.BannerListener;
import dortanex.tech.dsp.unfiled.DortanexBannerSettings;
import dortanex.tech.dsp.unfiled.RequestInfo;
import standin.StandInServer;

/**
 * Loads a DSP banner from the stand-in ad server and shows it in the app's screen, clicks and
 * closes it, then opens the advertiser info sheet, printing each result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleBanner {

    @Test
    public void showBannerAndInfoSheet() {
        StandInServer.start();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so its onCreate and the views inflated
        // later use it.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity app = controller.setup().get();
        // The app label is set so that the DSP's ad requests carry it.
        app.getApplicationInfo().nonLocalizedLabel = "Example App";
        FrameLayout screen = new FrameLayout(app);
        app.setContentView(screen);

        AdConfig config = new AdConfig("publisher-1", "banner-1", "android", "en",
                "https://advertiser.example", "Stand-in Cabinet", false);
        BannerAd banner = new BannerAd(config, app);
        // The close button is enabled, so the close click below has a button to find.
        banner.setBannerSettings(DortanexBannerSettings.builder().setShowCloseButton(true).build());
        banner.setListener(new BannerListener() {
            public void onAdLoaded() { System.out.println("banner: onAdLoaded"); }
            public void onAdLoadFailed(Throwable e, RequestInfo info) { System.out.println("banner: onAdLoadFailed " + e.getMessage()); }
            public void onAdShown() { System.out.println("banner: onAdShown"); }
            public void onAdShowFailed(Throwable e) { System.out.println("banner: onAdShowFailed " + e.getMessage()); }
            public void onAdClicked() { System.out.println("banner: onAdClicked"); }
            public void onAdClosed() { System.out.println("banner: onAdClosed"); }
            public void onImpression() { System.out.println("banner: onImpression"); }
            public void onBannerDestroy() { System.out.println("banner: onBannerDestroy"); }
        });
        banner.loadAd(app);
        // Waits until canShowAd returns true before the view is attached and showAd is called.
        PlayerPages.await(banner::canShowAd);

        // The banner view is the screen's only child, so an empty screen after the close click
        // means the banner view was removed.
        screen.addView(banner.getBannerView());
        banner.showAd(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The page is the container's first child, and its layout params give the printed size.
        FrameLayout container = banner.getBannerView().findViewById(R.id.banner_container);
        WebView page = (WebView) container.getChildAt(0);
        TextView informer = banner.getBannerView().findViewById(R.id.infromer_text);
        System.out.println("banner: page of " + page.getLayoutParams().width + "x" + page.getLayoutParams().height
                + " px, informer '" + informer.getText() + "'");
        // Simulates a tapped link by calling the WebViewClient that the banner installed on its
        // page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/offer");
        shadowOf(Looper.getMainLooper()).idle();
        banner.getBannerView().findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Prints true when the close click left the screen with no children.
        System.out.println("banner: removed from the screen " + (screen.getChildCount() == 0));

        InfoBottomSheetFragment.showInfoSheet(app, config);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        System.out.println("info sheet: '" + ((TextView) sheet.findViewById(R.id.textView1)).getText() + "' with row '"
                + ((Button) sheet.findViewById(R.id.info_list_item_button)).getText() + "'");
        // Uses the same config except for locale ru and shows it as a fragment, so the second
        // print shows the sheet's texts in that language.
        new InfoBottomSheetFragment(new AdConfig("publisher-1", "banner-1", "android", "ru",
                "https://advertiser.example", "Stand-in Cabinet", false)).show(app.getSupportFragmentManager(), "info");
        shadowOf(Looper.getMainLooper()).idle();
        sheet = ShadowDialog.getLatestDialog();
        System.out.println("info sheet fragment: '" + ((TextView) sheet.findViewById(R.id.textView1)).getText() + "' with row '"
                + ((Button) sheet.findViewById(R.id.info_list_item_button)).getText() + "'");
    }
}

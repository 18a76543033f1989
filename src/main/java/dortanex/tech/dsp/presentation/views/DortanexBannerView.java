/*
 * Banner view whose setters must run before render. render binds the informer, sets up the close
 * button and loads the ad through an AdWebController. On success, attach places the WebView,
 * treats navigations as clicks and posts the view event. close removes the view, destroys the
 * WebView and posts a CloseEvent, which BannerAd answers by tearing the ad down.
 */
package dortanex.tech.dsp.presentation.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.CloseEvent;
import dortanex.tech.dsp.presentation.activities.TrackClickEvent;
import dortanex.tech.dsp.presentation.activities.TrackViewEvent;
import dortanex.tech.dsp.presentation.activities.UrlRouter;
import dortanex.tech.dsp.presentation.ads.AdWebController;
import dortanex.tech.dsp.presentation.ads.ExtendedAdCallback;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.CertificateWebViewClient;
import dortanex.tech.dsp.unfiled.DortanexBannerSettings;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * The banner's view (layout banner_view): the ad's WebView, the informer and a close button. It
 * posts its first show, clicks and close on the default EventBus under the ad's uuid.
 */
public class DortanexBannerView extends FrameLayout {
    /**
     * render reads this with no null check, so it must be set first.
     */
    private DortanexBannerSettings bannerSettings;
    private AdConfig adConfig;
    private AdResponse adResponse;
    /**
     * Every event posted from this view carries this uuid; BannerAd ignores events with another
     * id.
     */
    private String uuid;
    private AdWebController controller;

    public DortanexBannerView(@NonNull Context context) {
        super(context);
    }

    public DortanexBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerSettings(DortanexBannerSettings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Shows the loaded ad: the informer, the close button when the settings ask for it, and the
     * ad's page in a WebView of the response's size (the whole view for a zero size).
     */
    public void render(Activity activity) {
        ((Informer) findViewById(R.id.informer)).bind(activity, adConfig);
        View closeButton = findViewById(R.id.close_button);
        // GONE rather than INVISIBLE, so a hidden close button takes no space.
        closeButton.setVisibility(bannerSettings.isShowCloseButton() ? VISIBLE : GONE);
        closeButton.setOnClickListener(v -> close());
        // A new controller is built on each render from the response and uuid set earlier.
        controller = new AdWebController(adResponse, uuid);
        controller.loadAd(activity, new ExtendedAdCallback() {
            // A failed load is ignored: the banner keeps its informer and close button with an
            // empty container.
            @Override
            public void onFailure(String requestId, Throwable throwable) {
            }

            @Override
            public void onResponseReceived(AdWebController loaded) {
                attach(loaded);
            }

            @Override
            public void onRequestInfoReceived(RequestInfo requestInfo) {
            }
        });
    }

    private void attach(AdWebController loaded) {
        WebView webView = loaded.getWebView();
        float density = getResources().getDisplayMetrics().density;
        // A zero-size response fills the view; otherwise dp become pixels, so 320x50 at a density
        // of 2.625 gives 840x131 (131.25 rounded).
        boolean fill = adResponse.isZeroSize();
        FrameLayout container = findViewById(R.id.banner_container);
        // Cleared first so a second attach never stacks two WebViews.
        container.removeAllViews();
        container.addView(webView, new LayoutParams(
                fill ? LayoutParams.MATCH_PARENT : Math.round(adResponse.getWidth() * density),
                fill ? LayoutParams.MATCH_PARENT : Math.round(adResponse.getHeight() * density),
                Gravity.CENTER));
        // A page that navigates away is a click: tracked, then opened outside the banner.
        webView.setWebViewClient(new CertificateWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Addresses that the base class lets load in place are not treated as clicks.
                if (!super.shouldOverrideUrlLoading(view, url)) {
                    return false;
                }
                // The click is posted before routing, so it is tracked even when no app opens the
                // address.
                EventBus.getDefault().post(new TrackClickEvent(uuid, adResponse));
                return UrlRouter.route(getContext(), url);
            }
        });
        loaded.render();
        // Posted once per successful attach, after the page is rendered; BannerAd answers it with
        // the impression.
        EventBus.getDefault().post(new TrackViewEvent(uuid, adResponse));
    }

    /**
     * Takes the banner off the screen and tears it down.
     */
    private void close() {
        // Removal happens only when the view is attached, so close also works on a view never
        // added.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Both checks let close run before render or before a WebView exists.
        if (controller != null && controller.getWebView() != null) {
            controller.getWebView().destroy();
        }
        // Posted last, after the view and WebView are gone.
        EventBus.getDefault().post(new CloseEvent(uuid));
    }
}

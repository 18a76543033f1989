/*
 * WebViewClient that first lets CertificateWebViewClient decide; only the addresses the base class
 * overrides are passed on to the activity.
 */
package dortanex.tech.dsp.presentation.activities;

import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.CertificateWebViewClient;

/**
 * Client of the WebViews on the ad screen: an address that may not load in place is a click and
 * goes to the screen.
 */
public final class WebClientImpl extends CertificateWebViewClient {
    final BaseVideoActivity activity;

    public WebClientImpl(BaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When the base class returns false, the WebView loads the address in place.
        if (!super.shouldOverrideUrlLoading(view, url)) {
            return false;
        }
        // The activity's answer is returned unchanged, so the activity decides whether loading is
        // blocked.
        return activity.onOverrideUrl(view, url);
    }
}

package dortanex.tech.dsp.presentation.ads;

import android.webkit.JavascriptInterface;

import dortanex.tech.dsp.presentation.activities.ActivityAdListener;

/**
 * Exposed to the ad page. Android calls these methods on a WebView background thread, not the UI
 * thread.
 */
public final class AdJsBridge {
    final AdWebController webView;
    final ExtendedAdCallback callback;

    public AdJsBridge(AdWebController webView, ExtendedAdCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @JavascriptInterface
    public String getAdMarkup() {
        // Missing markup becomes an empty string, so the page never receives null.
        String adm = webView.response.getAdm();
        if (adm != null){
            return adm;
        }
        return "";
    }

    @JavascriptInterface
    public int getBannerHeight() {
        return webView.response.getHeight();
    }

    @JavascriptInterface
    public int getBannerWidth() {
        return webView.response.getWidth();
    }

    @JavascriptInterface
    public void reportComplete() {
        // Playback reports are dropped while no listener is attached.
        if (AdWebController.getListener(webView) != null) {
            ((ActivityAdListener) AdWebController.getListener(webView)).reportComplete();
        }
    }

    @JavascriptInterface
    public void reportError(String errorDescription) {
        // With no listener attached, an error fails the request through the callback instead.
        if (AdWebController.getListener(webView) != null) {
            ((ActivityAdListener) AdWebController.getListener(webView)).reportError(errorDescription);
        } else {
            callback.onFailure(webView.response.getRequestId(), new Exception(errorDescription));
        }
    }

    @JavascriptInterface
    public void reportLoad() {
        // A page load counts as a received response.
        callback.onResponseReceived(webView);
    }

    @JavascriptInterface
    public void reportProgress(float seek, float total) {
        if (AdWebController.getListener(webView) != null) {
            ((ActivityAdListener) AdWebController.getListener(webView)).reportProgress(seek, total);
        }
    }

    @JavascriptInterface
    public void reportVideoStarted() {
        if (AdWebController.getListener(webView) != null) {
            ((ActivityAdListener) AdWebController.getListener(webView)).reportVideoStarted();
        }
    }
}

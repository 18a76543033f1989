/*
 * Exposes ad data and playback reports to JavaScript running in the ad's web view. Getters read
 * the controller's response. Playback reports go to the controller's listener when one is set; the
 * load report, and errors when no listener is set, go to the callback.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.JavascriptInterface;

public final class AdJsBridge {
    final AdWebController controller;
    final ExtendedAdCallback callback;

    public AdJsBridge(AdWebController controller, ExtendedAdCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @JavascriptInterface
    public String getAdMarkup() {
        // A null markup is returned as an empty string, so the page never receives null.
        String adm = controller.response.getAdm();
        if (adm != null){
            return adm;
        }
        return "";
    }

    @JavascriptInterface
    public int getBannerHeight() {
        return controller.response.getHeight();
    }

    @JavascriptInterface
    public int getBannerWidth() {
        return controller.response.getWidth();
    }

    @JavascriptInterface
    public void reportComplete() {
        if (controller.getListener() != null) {
            controller.getListener().reportComplete();
        }
    }

    @JavascriptInterface
    public void reportError(String errorDescription) {
        if (controller.getListener() != null) {
            controller.getListener().reportError(errorDescription);
        } else {
            // With no listener set, an error from the page is reported as a failure of this
            // response's request.
            callback.onFailure(controller.response.getRequestId(), new Exception(errorDescription));
        }
    }

    @JavascriptInterface
    public void reportLoad() {
        // The load report always goes to the callback, whether or not a listener is set.
        callback.onResponseReceived(controller);
    }

    @JavascriptInterface
    public void reportProgress(float duration, float currentPosition) {
        if (controller.getListener() != null) {
            controller.getListener().reportProgress(duration, currentPosition);
        }
    }

    @JavascriptInterface
    public void reportVideoStarted() {
        if (controller.getListener() != null) {
            controller.getListener().reportVideoStarted();
        }
    }
}

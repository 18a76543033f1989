package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.RequestInfo;

// Forwards callbacks on the UI thread and detaches the JS bridge once loading has ended.
public final class UiThreadWebCallback implements ExtendedAdCallback{

    final AdWebController webView;
    final Activity activity;
    final ExtendedAdCallback listener;

    public UiThreadWebCallback(AdWebController webView, Activity activity, ExtendedAdCallback listener){
        this.webView = webView;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onIfaReceived(String ifa) {
        activity.runOnUiThread(() -> listener.onIfaReceived(ifa));
    }

    @Override
    public void onFailure(String requestId, Throwable throwable) {
        activity.runOnUiThread(() -> {
            // Both failure and response end loading, so the "DortanexSDK" bridge is removed before
            // the listener runs.
            AdWebController.getWebView(webView).removeJavascriptInterface("DortanexSDK");
            listener.onFailure(requestId,throwable);
        } );
    }

    @Override
    public void onResponseReceived(AdWebController webView) {
        activity.runOnUiThread(() -> {
            // Uses this callback's own controller, not the lambda's webView parameter, which
            // shadows the field.
            AdWebController.getWebView(this.webView).removeJavascriptInterface("DortanexSDK");
            listener.onResponseReceived(webView);
        });
    }

    @Override
    public void onRequestInfoReceived(RequestInfo requestInfo) {
        activity.runOnUiThread(() -> listener.onRequestInfoReceived(requestInfo));
    }
}

package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.RequestInfo;

// Forwards callbacks on the UI thread and detaches the JS bridge once loading has ended.
public final class UiThreadWebCallback implements ExtendedAdCallback{

    final AdWebController controller;
    final Activity activity;
    final ExtendedAdCallback listener;

    public UiThreadWebCallback(AdWebController controller, Activity activity, ExtendedAdCallback listener){
        this.controller = controller;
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
            controller.getWebView().removeJavascriptInterface("DortanexSDK");
            listener.onFailure(requestId,throwable);
        } );
    }

    @Override
    public void onResponseReceived(AdWebController loaded) {
        activity.runOnUiThread(() -> {
            controller.getWebView().removeJavascriptInterface("DortanexSDK");
            listener.onResponseReceived(loaded);
        });
    }

    @Override
    public void onRequestInfoReceived(RequestInfo requestInfo) {
        activity.runOnUiThread(() -> listener.onRequestInfoReceived(requestInfo));
    }
}

/*
 * Three callbacks from a WebView client: the page finished, the load failed, or the ad wants a
 * link opened with a Context.
 */
package yads;

import android.content.Context;

/**
 * Receives the events AdWebViewClient routes from its WebView.
 */
public interface AdWebViewCallback {

    void onPageLoaded();

    /**
     * errorCode is the WebView's error code, or ERROR_FAILED_SSL_HANDSHAKE for a refused SSL error.
     */
    void onLoadError(int errorCode);

    void onOpenUrl(Context context, String url);
}

// Stand-in for the SafeDK brand-safety tool (no registry serves SafeDK): the WebView hooks the code
// calls, which observe only. Kept out of the packaged jar.
package com.safedk.android.analytics.brandsafety;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public final class BrandSafetyUtils {

    private BrandSafetyUtils() {}

    public static void onWebViewPageStarted(String sdk, WebView view, String url) {
    }

    public static void onShouldOverrideUrlLoading(String sdk, WebView view, String url, boolean overridden) {
    }

    public static void onWebViewReceivedError(String sdk, WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public static void onWebViewReceivedError(String sdk, WebView view, int errorCode, String description, String failingUrl) {
    }
}

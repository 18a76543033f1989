// Stand-in for the SafeDK brand-safety tool's creative tracking (no registry serves SafeDK): the
// calls the code makes. It observes only and hands responses back unchanged. Kept out of the packaged jar.
package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public final class CreativeInfoManager {

    private CreativeInfoManager() {}

    public static void onResourceLoaded(String sdk, WebView view, String url) {
    }

    public static WebResourceResponse onWebViewResponseWithHeaders(String sdk, WebView view, WebResourceRequest request, WebResourceResponse response) {
        return response;
    }
}

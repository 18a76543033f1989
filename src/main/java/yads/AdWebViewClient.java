/*
 * Passes an ad WebView's events to an AdWebViewCallback while also reporting them to brand-safety
 * and creative-tracking hooks. A finished page becomes onPageLoaded. A dead renderer, a load error
 * or a refused SSL error becomes onLoadError with a WebViewClient error code. Every navigation
 * goes to onOpenUrl instead of loading in the view. The SSL policy decides whether a certificate
 * error is ignored. The final overrides keep the reporting, while the public handle methods can be
 * overridden to change navigation and error handling.
 */
package yads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class AdWebViewClient extends WebViewClient {

    public final AdWebViewCallback callback;

    public final SslPolicy sslPolicy;

    public AdWebViewClient(AdWebViewCallback callback) {
        // Uses the policy from SslPolicyFactory.getDefault().
        this(callback, SslPolicyFactory.getDefault());
    }

    public AdWebViewClient(AdWebViewCallback callback, SslPolicy sslPolicy) {
        this.callback = callback;
        this.sslPolicy = sslPolicy;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CreativeInfoManager.onResourceLoaded("com.yandex.mobile.ads", view, url);
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        callback.onPageLoaded();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        BrandSafetyUtils.onWebViewPageStarted("com.yandex.mobile.ads", webView, url);
    }

    @Override
    public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
        // Returning true reports that the dead renderer was handled, so the app process is not
        // killed along with it. The dead WebView leaves its parent and is destroyed, and the
        // callback hears of the failed load, so the ad does not hang.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view.destroy();
        callback.onLoadError(WebViewClient.ERROR_UNKNOWN);
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Logger.d("Yandex|SafeDK: Execution> Lyads/l11;->shouldOverrideUrlLoading(Landroid/webkit/WebView;Ljava/lang/String;)Z");
        // The handler's result also goes to the brand-safety hook, so the hook knows whether the
        // navigation was taken over.
        boolean overridden = handleShouldOverrideUrlLoading(view, url);
        BrandSafetyUtils.onShouldOverrideUrlLoading("com.yandex.mobile.ads", view, url, overridden);
        return overridden;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.d("Yandex|SafeDK: Execution> Lyads/l11;->onReceivedError(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;Landroid/webkit/WebResourceError;)V");
        BrandSafetyUtils.onWebViewReceivedError("com.yandex.mobile.ads", view, request, error);
        // Both onReceivedError overloads end in onLoadError; this one reads the code from the
        // WebResourceError.
        handleReceivedError(view, request, error);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d("Yandex|SafeDK: Execution> Lyads/l11;->onReceivedError(Landroid/webkit/WebView;ILjava/lang/String;Ljava/lang/String;)V");
        BrandSafetyUtils.onWebViewReceivedError("com.yandex.mobile.ads", view, errorCode, description, failingUrl);
        handleReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The response from super is handed to the creative hook, and whatever the hook returns is
        // what the WebView uses.
        return CreativeInfoManager.onWebViewResponseWithHeaders("com.yandex.mobile.ads", view, request, super.shouldInterceptRequest(view, request));
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Context context = webView.getContext();
        // The cast requires the policy to also be an SslErrorPolicy; any other SslPolicy throws
        // ClassCastException here.
        if (((SslErrorPolicy) sslPolicy).shouldProceed(context, sslError)) {
            sslErrorHandler.proceed();
        } else {
            callback.onLoadError(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE);
            // The base implementation cancels the load, after the callback has been told of the
            // failure.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    public boolean handleShouldOverrideUrlLoading(final WebView view, final String url) {
        callback.onOpenUrl(view.getContext(), url);
        // Returning true stops the WebView from loading the URL itself; the callback opens the URL
        // with the view's context.
        return true;
    }

    public void handleReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        callback.onLoadError(webResourceError.getErrorCode());
    }

    public void handleReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Older overload: the code is passed through as is, and the description and URL are not
        // used.
        callback.onLoadError(errorCode);
    }
}

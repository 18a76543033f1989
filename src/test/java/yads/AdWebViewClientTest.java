/*
 * Checks how AdWebViewClient turns WebView events into AdWebViewCallback calls, which the callback
 * records in order in events. The first test runs a page load, both onReceivedError overloads, a
 * URL override and a render-process loss through one client. The second runs an SSL error through
 * a client with the default policy and through one whose SslErrorPolicy accepts that error.
 */
package yads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewClientTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list and
     * its own WebView.
     */
    private final List<String> events = new ArrayList<>();
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    private final AdWebViewCallback callback = new AdWebViewCallback() {
        @Override public void onPageLoaded() { events.add("loaded"); }
        @Override public void onLoadError(int errorCode) { events.add("error " + errorCode); }
        // The open event records whether the callback got the WebView's own context.
        @Override public void onOpenUrl(Context context, String url) { events.add("open " + url + " " + (context == webView.getContext())); }
    };

    @Test
    public void routesPageErrorAndUrlEvents() {
        webView.setWebViewClient(new AdWebViewClient(callback));
        // Makes Robolectric's shadow call the client's page callbacks on loadUrl; without it no
        // "loaded" event would be recorded.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://example.com/ad");
        shadowOf(Looper.getMainLooper()).idle();
        AdWebViewClient client = (AdWebViewClient) shadowOf(webView).getWebViewClient();
        // The int-code overload and the WebResourceError overload, with a null request, both reach
        // onLoadError with their codes, -2 and -8.
        client.onReceivedError(webView, -2, "host lookup", "https://example.com/ad");
        client.onReceivedError(webView, null, new WebResourceError() {
            @Override public int getErrorCode() { return -8; }
            @Override public CharSequence getDescription() { return "timeout"; }
        });
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/click"));
        // The client handles the loss by destroying the WebView and reporting error -1, as the
        // expected list shows.
        assertTrue(client.onRenderProcessGone(webView, null));
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals(List.of("loaded", "error -2", "error -8", "open https://example.com/click true", "error -1"), events);
    }

    @Test
    public void sslErrorIsRefusedByDefaultAndProceedsWhenThePolicyAllows() {
        SslError sslError = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.com/ad");
        // The default policy reports error -11 and cancels the handler; the second client's policy
        // accepts this exact error, so the handler proceeds with no error event.
        new AdWebViewClient(callback).onReceivedSslError(webView, handler(), sslError);
        new AdWebViewClient(callback, (SslErrorPolicy) (context, error) -> error == sslError).onReceivedSslError(webView, handler(), sslError);
        assertEquals(List.of("error -11", "cancel", "proceed"), events);
    }

    private SslErrorHandler handler() {
        return new SslErrorHandler() {
            @Override public void proceed() { events.add("proceed"); }
            @Override public void cancel() { events.add("cancel"); }
        };
    }
}

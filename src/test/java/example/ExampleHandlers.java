/*
 * Exercises AdWebViewClient and MBMediaView from a host's side and prints what each reports. The
 * WebView part feeds the client a finished page and two load errors, one in the int-code form and
 * one as a WebResourceError. It then tries a url override and sends an SSL error under the default
 * policy and under an SslErrorPolicy that returns true, each handler printing whether proceed or
 * cancel was called. The media view part clicks the view in four states and prints its recorded
 * actions and the interactions its listener received.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebView;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.nativex.view.MBMediaView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yads.AdWebViewCallback;
import yads.AdWebViewClient;
import yads.SslErrorPolicy;

/** Plays the hosts of the two handlers beside the SDK: a WebView app and the Mintegral media view. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHandlers {

    @Test
    public void handlers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        AdWebViewCallback callback = new AdWebViewCallback() {
            @Override public void onPageLoaded() { System.out.println("AdWebViewClient: page finished -> onPageLoaded"); }
            @Override public void onLoadError(int code) { System.out.println("AdWebViewClient: load error -> onLoadError(" + code + ")"); }
            @Override public void onOpenUrl(Context context, String url) { System.out.println("AdWebViewClient: link tapped -> onOpenUrl"); }
        };
        AdWebViewClient client = new AdWebViewClient(callback);
        webView.setWebViewClient(client);
        // Makes the shadow run the client's page callbacks on the next load, so loadData followed
        // by an idle reaches the client's page-finished handling.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadData("<html><body>ad</body></html>", "text/html", "utf-8");
        shadowOf(Looper.getMainLooper()).idle();
        // Both onReceivedError overloads are called, with codes -2 and -8, so each prints what
        // onLoadError receives.
        client.onReceivedError(webView, -2, "host lookup failed", "about:blank");
        client.onReceivedError(webView, null, new WebResourceError() {
            @Override public int getErrorCode() { return -8; }
            @Override public CharSequence getDescription() { return "timeout"; }
        });
        System.out.println("AdWebViewClient: url override handled = " + client.shouldOverrideUrlLoading(webView, "about:blank#click"));
        // SSL_UNTRUSTED with no certificate; only the policy differs between the two calls below.
        SslError sslError = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "about:blank");
        client.onReceivedSslError(webView, sslHandler("default policy"), sslError);
        // The policy lambda ignores context and error and always returns true, in contrast to the
        // client built without a policy.
        new AdWebViewClient(callback, (SslErrorPolicy) (context, error) -> true).onReceivedSslError(webView, sslHandler("proceeding policy"), sslError);

        // One list is reused; mediaViewClick clears it before each click, so each print shows only
        // that click's interactions.
        List<InteractionType> interactions = new ArrayList<>();
        mediaViewClick(activity, "not full screen, d set, playing", false, true, true, interactions);
        mediaViewClick(activity, "not full screen, d set, not playing", false, true, false, interactions);
        mediaViewClick(activity, "not full screen, d unset", false, false, true, interactions);
        mediaViewClick(activity, "full screen", true, true, true, interactions);
    }

    private static SslErrorHandler sslHandler(String policy) {
        return new SslErrorHandler() {
            @Override public void proceed() { System.out.println("AdWebViewClient: SSL error, " + policy + " -> proceed"); }
            @Override public void cancel() { System.out.println("AdWebViewClient: SSL error, " + policy + " -> cancel"); }
        };
    }

    /**
     * Sets the view's fields straight from the flags, d included, then performs a click and prints
     * what the view recorded.
     */
    private static void mediaViewClick(Activity activity, String state, boolean fullScreen, boolean d, boolean playing, List<InteractionType> interactions) {
        MBMediaView view = new MBMediaView(activity);
        view.fullScreen = fullScreen;
        view.d = d;
        view.mediaController.playing = playing;
        // The listener appends each InteractionType it receives to the shared list.
        view.adListener = interactions::add;
        interactions.clear();
        view.performClick();
        System.out.println("MBMediaViewClickHandler: click (" + state + ") -> media view actions " + view.actions + ", listener told " + interactions);
    }
}

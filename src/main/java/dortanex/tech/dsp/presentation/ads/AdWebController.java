/*
 * Holds one ad response and the WebView that shows it. loadAd reads the asset template and then
 * creates the WebView on the UI thread. URL markup and non-video box types are reported to the
 * callback at once, while video loads the template and reports through its JS bridge. render is
 * called afterwards to put the markup into that WebView, and does nothing until loadAd's UI task
 * has run.
 */
package dortanex.tech.dsp.presentation.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.CertificateWebViewClient;

public final class AdWebController {

    /**
     * Shared by every instance; set by the first successful read of the template.
     */
    private static String template;

    @NonNull
    public final AdResponse response;
    @NonNull
    public final String unitId;

    private AdWebReporter listener;

    /**
     * Created inside loadAd's UI-thread task, so it stays null until that task runs.
     */
    private WebView webView;

    public AdWebController(@NonNull AdResponse response, @NonNull String unitId) {
        this.response = response;
        this.unitId = unitId;
    }

    /**
     * The script clamps the container to the smaller of the ad size and the page body on every
     * resize; for a 320 by 50 ad in a 300 pixel wide body, the width becomes 300.
     */
    private static String buildResizeScript(int width, int height, boolean adapt) {
        String script = "(function(){"
                + "var containerWidth = " + width + ";"
                + "var containerHeight = " + height + ";"
                + "var container = document.getElementById('adContainer');"
                + "function handleResize() {"
                + "   var bodyWidth = document.body.clientWidth;"
                + "   var bodyHeight = document.body.clientHeight;"
                + "   container.style.width = Math.min(containerWidth, bodyWidth);"
                + "   container.style.height = Math.min(containerHeight, bodyHeight);"
                + "}"
                + "window.addEventListener('resize', handleResize);"
                + "handleResize();" +
                "})();";
        // Zero-size ads already fill the page at 100%, so no clamping script is added.
        if(adapt) {
            return "";
        }
        return "<script>" + script + "</script>";
    }

    // Reads the player template from the assets once and caches it; stays null if reading fails.
    private String loadTemplate(Context context) {
        if (template == null) {
            try (InputStream is = context.getAssets().open("player.html");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

                StringBuilder stringBuilder = new StringBuilder();

                String line;
                // readLine drops line breaks, so the cached template is the file's lines joined
                // with nothing between them.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                template = stringBuilder.toString();
            } catch (IOException ignored) {
            }
        }
        return template;
    }

    private String buildHtml(AdResponse response, String code) {
        int width = response.getWidth();
        int height = response.getHeight();

        boolean adapt = response.isZeroSize();
        // Example: a 300 by 250 response gives "width: 300px; height: 250px;", while a zero-size
        // one fills the body.
        String adSize = adapt ? "width: 100%; height: 100%;" : ("width: " + width + "px; height: " + height + "px;");
        String adStyle = adSize + "display: flex; justify-content: center; align-items: center; padding: 0; border: 0; margin: 0;position:relative;";

        String onResize = buildResizeScript(width, height, adapt);
        // The markup is inserted into the container div as is, without escaping.
        return "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
                "</head>" +
                "<body style=\"display: flex; justify-content: center; align-items: center;" +
                "width: 100vw; height: 100vh;" +
                "padding: 0; border: 0; margin: 0;overflow: hidden;\">" +
                "<div id=\"adContainer\" style=\"" + adStyle + "\">"
                + code +
                "</div>" +
                onResize +
                "</body>" +
                "</html>";
    }

    public AdWebReporter getListener() {
        return listener;
    }

    /**
     * Gives the page a fixed desktop user agent, a chrome client tied to this controller, and the
     * AdJsBridge under the JavaScript name DortanexSDK.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void configureWebView(@NonNull WebView webView, @NonNull ExtendedAdCallback callback) {
        AdUtils.prepareWebView(webView);
        String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36";
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebChromeClient(new AdWebChromeClient(this));
        webView.addJavascriptInterface(new AdJsBridge(this, callback), "DortanexSDK");
    }

    /**
     * The WebView is prepared even when the client is null; only the client assignment is skipped.
     */
    private void attachWebViewClient(@NonNull WebView webView, @Nullable CertificateWebViewClient client) {
        AdUtils.prepareWebView(webView);
        if (client == null) {
            return;
        }
        webView.setWebViewClient(client);
    }

    @NonNull
    public CertificateWebViewClient createWebViewClient() {
        return new AdCertificateWebViewClient(this);
    }

    public void loadAd(@NonNull Activity activity, @NonNull ExtendedAdCallback callback) {
        String html = loadTemplate(activity);
        // The template is required for every box type, so if it is missing the load fails before
        // any WebView is made.
        if (html == null) {
            callback.onFailure(this.unitId, new Exception("template == null"));
            return;
        }
        // A WebView must be created and used on the UI thread, so all view work is posted there
        // and the callback also runs on that thread.
        activity.runOnUiThread(() -> {
            webView = new WebView(activity);
            String adm = response.getAdm();
            if (adm != null && AdUtils.isUrl(adm)) {
                attachWebViewClient(webView, createWebViewClient());
                callback.onResponseReceived(this);
                return;
            }
            if(!response.getBoxType().equals("video")) {
                attachWebViewClient(webView, createWebViewClient());
                callback.onResponseReceived(this);
                return;
            }
            // Only video loads the template here. Its JS bridge, built with the activity and
            // callback, does the reporting, so onResponseReceived is not called directly.
            attachWebViewClient(webView, createWebViewClient());
            configureWebView(webView, new UiThreadWebCallback(this, activity, callback));

            // Only the template is loaded here; this code does not insert the ad markup into it.
            webView.loadDataWithBaseURL("https://adserver.example/ad", html, "text/html", null, null);
        });
    }

    public void setListener(@Nullable AdWebReporter reporter) {
        this.listener = reporter;
    }

    /**
     * Content is loaded only for URL markup, which is opened directly, or for the banner box type,
     * which buildHtml wraps; other types are left as loadAd set them up.
     */
    public void render() {
        String adm = response.getAdm();
        if (this.webView == null) {
            return;
        }
        if (adm == null) {
            return;
        }
        if (AdUtils.isUrl(adm)) {
            this.webView.loadUrl(adm);
            return;
        }
        if(response.getBoxType().equals("banner")) {
            this.webView.loadDataWithBaseURL("https://adserver.example/ad", buildHtml(this.response, adm), "text/html", null, null);
        }

    }

    @Nullable
    public WebView getWebView() {
        return this.webView;
    }
}

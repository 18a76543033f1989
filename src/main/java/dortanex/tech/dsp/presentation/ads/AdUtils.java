/*
 * Static helpers for ad WebViews: one turns on the settings ad pages rely on, the other tells a
 * network address apart from inline markup.
 */
package dortanex.tech.dsp.presentation.ads;

import android.annotation.SuppressLint;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class AdUtils {

    /**
     * Settings every ad page needs: scripts, storage, and video that may start without a tap.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void prepareWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * True when the markup is an http(s) address rather than HTML.
     */
    public static boolean isUrl(String adm) {
        // Surrounding whitespace is trimmed first. Null, and any text without an http or https
        // scheme, gives false.
        return adm != null && URLUtil.isNetworkUrl(adm.trim());
    }
}

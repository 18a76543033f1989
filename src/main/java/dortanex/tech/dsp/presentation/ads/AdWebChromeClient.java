/*
 * Plain WebChromeClient subclass with no overrides, holding the AdWebController it belongs to.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebChromeClient;

/**
 * Chrome client of an ad's WebView; the page's media needs one to play.
 */
public final class AdWebChromeClient extends WebChromeClient {
    final AdWebController controller;

    public AdWebChromeClient(AdWebController controller) {
        this.controller = controller;
    }
}

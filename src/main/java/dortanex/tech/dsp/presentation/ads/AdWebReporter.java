/*
 * Lists the playback events a web ad page can report, and marks each method for exposure to
 * JavaScript.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.JavascriptInterface;

public interface AdWebReporter {

    @JavascriptInterface
    void reportVideoStarted();

    @JavascriptInterface
    void reportError(String errorDescription);

    @JavascriptInterface
    void reportComplete();

    @JavascriptInterface
    void reportProgress(float duration, float currentPosition);
}

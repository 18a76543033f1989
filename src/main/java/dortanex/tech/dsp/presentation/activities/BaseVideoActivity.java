/*
 * Shared base for video ad screens that play a drum of ads one at a time, each ad in its own
 * WebView held by the ads list. An int index picks the current ad. Advancing is incrementIndex
 * followed by showNextAd, which turns the page and runs onAdShown: that blanks and detaches the
 * previous WebView and attaches this screen's listener to the next one. Playback is driven by
 * loading javascript: URLs into the current WebView. The ActivityAdListener made in attachAd
 * brings start, progress, completion and errors back on the UI thread. Subclasses decide what
 * completion, progress and start do.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.AdWebController;
import dortanex.tech.dsp.presentation.ads.AdWebReporter;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.CertificateWebViewClient;

public abstract class BaseVideoActivity extends BaseActivity {
    private static final float FULL_VOLUME = 1.0F;
    /**
     * Last volume sent to the player. setVolume updates it, and the sound button toggles it by
     * taking 1.0 minus this value.
     */
    public float volume = FULL_VOLUME;
    /**
     * Position of the current ad in ads. It only grows, and currentWebView and onAdShown read ads
     * at it, so it must stay below ads.size().
     */
    private int index = 0;

    public abstract void onVideoStarted();

    public int currentIndex() {
        return index;
    }

    public void incrementIndex() {
        index++;
    }

    /**
     * Turns the drum to the ad at currentIndex and starts it.
     */
    public void showNextAd() {
        setCurrentPage(currentIndex(), true);
        onAdShown();
    }

    public long currentDelay() {
        return getNextDelay();
    }

    public void closeAd() {
        loadAd();
    }

    /**
     * The reward comes only when the last ad completes, which also closes the screen, so any
     * earlier close asks first.
     */
    public boolean shouldShowExitDialog() {
        return !isFinishing();
    }

    public void showSkipButton() {
        setActionClickable(true);
    }

    public void updateSkipCountdown(long duration, long currentPosition) {
    }

    public void setPlaybackRate(double rate) {
        // The rate goes into the call in Java's double-to-string form, so 2.0 becomes
        // setPlaybackRate(2.0);.
        String script = "javascript:setPlaybackRate(" + rate + ");";
        runVideoScript(script);
    }

    /**
     * Unlike runVideoScript, this skips the visibility check, so it still reaches the previous
     * ad's WebView after the page has turned.
     */
    public void pauseVideo(WebView webView) {
        String script = "javascript:pauseVideo();";
        loadScript(script, webView);
    }

    /**
     * Targets only the current WebView while it is visible. With no ads or a hidden view, the
     * script is dropped.
     */
    private void runVideoScript(String script) {
        WebView webView = currentWebView();
        if(webView == null) return;
        if(webView.getVisibility() != View.VISIBLE) return;
        loadScript(script, webView);
    }

    public void loadScript(String script, WebView webView) {
        if(webView == null){
            return;
        }
        webView.loadUrl(script);
    }

    /**
     * The ad now current reports to this screen; markup given as an address (an interstitial's
     * page) is loaded into its WebView now.
     */
    public void attachAd(AdWebController adView) {
        ActivityAdListener adListener = new ActivityAdListener(this);
        adView.setListener(adListener);
        adView.render();
    }

    public void hideSoundLayout() {
        if(findViewById(R.id.sound_layout).getVisibility() != View.GONE) {
            findViewById(R.id.sound_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Once getAttempts reaches 2, the ad is skipped and false is returned. Below that, retry()
     * runs first and UrlRouter.route decides the result.
     */
    public boolean onOverrideUrl(WebView view, String url) {
        int attempts = getAttempts();
        if(attempts >= 2){
            skipAd();
            return false;
        }

        retry();
        return UrlRouter.route(this, url);
    }

    public void startVideo() {
        runVideoScript("javascript:startVideo();");
    }

    public void pauseVideoPlayback() {
        runVideoScript("javascript:pauseVideo();");
    }

    @Override
    public CertificateWebViewClient createWebViewClient() {
        return new WebClientImpl(this);
    }

    public abstract void onAdComplete();

    public void onAdError(String reason) {
        loadAd();
    }

    public WebView currentWebView() {
        // With an empty ads list this returns null, which the script paths and callers check
        // before use.
        if(ads.isEmpty()) {
            return null;
        }
        int currentPosition = currentIndex();
        AdWebController adView = ads.get(currentPosition);
        return adView.getWebView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdResponse ad = this.getAd();
        if (ad == null) return;
        // Layout is recomputed from the new screen density after a configuration change. It is
        // skipped while there is no ad.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        showCalculation(ad, density);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused together with the activity, and onResume resumes it.
        pauseVideoPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
    }

    public void setVolume(float volume) {
        Button volumeBtn = findViewById(R.id.sound_button);
        this.volume = volume;
        runVideoScript("javascript:setVolume(" + this.volume + ");");
        // Anything above 0.1 counts as sound on, so the toggle values 1.0 and 0.0 pick the on and
        // off icons.
        boolean isSoundOn = volume > 0.1f;
        int iconRes = isSoundOn ? R.drawable.ic_action_sound_on : R.drawable.ic_action_sound_off;
        volumeBtn.setBackground(ContextCompat.getDrawable(this, iconRes));
    }

    public abstract void onVideoProgress(long duration, long currentPosition);

    public void skipAd() {
        // A positive delay from getNextDelay sends the ad's playback rate to the player first.
        // closeAd, which runs loadAd, follows in every case.
        long delay = currentDelay();
        AdResponse ad = getAd();

        if(ad != null && delay > 0){
            double rate = ad.getPlaybackRate();
            setPlaybackRate(rate);
        }

        closeAd();
    }

    public void resumeVideo() {
        String script = "javascript:resumeVideo();";
        runVideoScript(script);
    }

    @Override
    public void onAdShown() {
        super.onAdShown();

        int index = currentIndex();
        // Needs index at least 1, because the previous ad is read from ads. The shown callers
        // reach here through showNextAd right after incrementIndex; for example, index 1 blanks ad
        // 0 and attaches ad 1.
        int previousIndex = index - 1;
        AdWebController adView = ads.get(index);
        AdWebController previousAdView = ads.get(previousIndex);

        WebView webView = adView.getWebView();
        WebView previousWebView = previousAdView.getWebView();
        // The old WebView is paused and blanked so its video stops. Its listener is then cleared
        // so later callbacks from it no longer reach this screen.
        pauseVideo(previousWebView);

        if(previousWebView != null) {
            previousWebView.loadUrl("about:blank");
        }

        previousAdView.setListener((AdWebReporter) null);

        if(webView != null) {
            // A fresh client from createWebViewClient gives the new page this screen's URL
            // handling.
            webView.setWebViewClient(createWebViewClient());
        }

        attachAd(adView);
    }
}

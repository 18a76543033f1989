/*
 * Shows a sequence of ads as pages of a ViewPager2 and moves through them with two timers: a
 * per-page countdown to the next step and a close countdown. startNextTimer and startCloseTimer
 * start these, and scrollToNext and goToNextPage move between pages. After the last page, the code
 * calls loadAd. setupDrum must run first, because until the pager is found, paging calls do
 * nothing and the current page reads as 0. Timer fields are shared with onPause, onResume and
 * refreshTimer, which stop, resume or replace them.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.res.Configuration;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.BannerAdapter;
import dortanex.tech.dsp.presentation.ads.AdWebController;
import dortanex.tech.dsp.presentation.views.ActionButton;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.IntervalTimer;

public abstract class BaseActivity extends FullscreenAdActivity {

    /**
     * Entries map one-to-one to pager pages, and BannerAdapter is built over this same list.
     */
    protected ArrayList<AdWebController> ads = new ArrayList<>();
    /**
     * Null means no close countdown exists; startCloseTimer relies on this to start at most one.
     */
    private IntervalTimer closeTimer;
    private IntervalTimer nextTimer;
    private ViewPager2 drum;
    private BannerAdapter adapter;

    public abstract void onProgress(long progress, long maxProgress);

    @Override
    public AdResponse getAd() {
        // Timeouts and delays are always read from the first entry, so the list must be non-empty.
        return ads.get(0).response;
    }

    public int getCurrentPage() {
        AdResponse ad = getAd();
        if (ad == null) return 0;
        return drum != null ? drum.getCurrentItem() : 0;
    }

    public boolean isCloseTimerNull() {
        return closeTimer == null;
    }


    @Override
    public AdResponse getPrimaryAd() {
        // Unlike getAd, this follows the page on screen.
        return ads.get(getCurrentPage()).response;
    }

    /**
     * For example, with three ads, pages 0 and 1 return the next timeout and page 2 returns the
     * close timeout.
     */
    public long getNextDelay() {
        AdResponse ad = getAd();
        if (ad == null) return 0L;
        // The last page waits for the close timeout instead.
        return getCurrentPage() < ads.size() - 1 ?
                ad.getNextTimeout() : ad.getCloseTimeout();
    }

    public long getCloseDelay() {
        AdResponse ad = getAd();
        if (ad == null) return 0L;
        return ad.getCloseDelay();
    }


    /**
     * The page index is read now, but the choice between paging and loading a new ad runs on the
     * UI thread.
     */
    public void scrollToNext() {
        int next = getCurrentPage() + 1;
        AdResponse ad = getAd();
        if (ad == null) return;

        runOnUiThread(() -> {
            if (next < ads.size()) {
                goToNextPage();
            } else {
                loadAd();
            }
        });
    }

    @Override
    public void onActionShown() {
        int current = getCurrentPage();
        int last = ads.size() - 1;
        AdResponse ad = getAd();
        if (ad == null) return;
        // With three ads (last is 2), pages 0 and 1 get the advancing button and page 2 gets
        // showAction. With two ads, last is 1, so every page gets showAction.
        if (last > 1 && current < last) {
            showActionButton();
        } else {
            showAction();
        }

    }

    public void showActionButton() {
        runOnUiThread(() -> {
            ActionButton actionButton = findViewById(R.id.action_button);
            actionButton.setVisibility(View.VISIBLE);
            setActionClickable(true);
            actionButton.setOnClickListener(v -> goToNextPage());
        });
    }

    /**
     * Setting the adapter again rebinds the pages, so the saved index is restored without
     * animation before the posted refresh.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drum == null || drum.getAdapter() == null) return;
        int currentItem = drum.getCurrentItem();
        drum.setAdapter(adapter);
        setCurrentPage(currentItem, false);
        drum.post(() -> {
            drum.getAdapter().notifyDataSetChanged();
            drum.invalidate();
            drum.requestLayout();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timers stop on pause and resume in onResume, so a countdown does not run while the
        // activity is in the background or overlaid.
        if (nextTimer != null) nextTimer.stop();
        if (closeTimer != null) closeTimer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nextTimer != null) nextTimer.resume();
        if (closeTimer != null) closeTimer.resume();
    }

    public void clearCloseTimer() {
        resetCloseTimer();
    }

    public void goToNextPage() {
        AdResponse ad = getAd();
        if (ad == null) return;
        int current = getCurrentPage();
        int next = current + 1;
        if (next < ads.size()) {
            // The close countdown is dropped on each advance; nothing happens on the final page.
            setCurrentPage(next, true);
            clearCloseTimer();
        }
    }

    public void startNextTimer() {
        AdResponse ad = getAd();
        if (ad == null) return;
        long nextDelay = getNextDelay();
        // A zero or negative delay skips the countdown and shows the action at once.
        if (nextDelay > 0L) {
            setActionProgress(0);
            nextTimer = new CountdownTimer(this, nextDelay, 1, nextDelay);
            nextTimer.restart();
        } else onActionShown();
    }

    public void startCloseTimer() {
        // Once created, this timer is reused until resetCloseTimer clears the field.
        if (closeTimer != null) return;
        AdResponse ad = getAd();
        long delay = getCloseDelay();
        if (ad != null && delay > 0L) {
            // If there is no delay or no ad, loading the next ad replaces the countdown.
            closeTimer = new ProgressTimer(this, delay, 1, delay);
            closeTimer.restart();
        } else loadAd();
    }

    public void resetCloseTimer() {
        if (closeTimer == null) return;
        closeTimer.reset();
        closeTimer = null;
    }

    @Override
    public void retry() {
        int page = getCurrentPage();
        // Retry is passed on only while the last page is showing.
        if (page == ads.size() - 1) super.retry();
    }

    public void setCurrentPage(int page, boolean smooth) {
        if (drum == null) return;
        drum.setCurrentItem(page, smooth);
    }

    /**
     * A new ad is on screen: its action waits for its own countdown.
     */
    public void onAdShown() {
        findViewById(R.id.action_button).setVisibility(View.GONE);
    }

    public void hideProgress() {
        setActionProgress(0);
    }

    public void loadNext() {
        scrollToNext();
    }

    /**
     * Starts the current ad's next-ad countdown afresh; a countdown still running is dropped.
     */
    public void refreshTimer() {
        if (nextTimer != null) nextTimer.cancelTimer();
        resetCloseTimer();
        startNextTimer();
    }

    public void setupControls() {
        setupDrum();
    }

    public void setupDrum() {
        drum = findViewById(R.id.drum);
        if (drum == null) return;
        adapter = new BannerAdapter(ads, createWebViewClient());
        drum.setAdapter(adapter);
        drum.setClipToPadding(false);
        drum.setOffscreenPageLimit(1);
        // Swiping is off, so pages change only through setCurrentPage, and one neighbouring page
        // stays built off screen.
        drum.setUserInputEnabled(false);
    }
}

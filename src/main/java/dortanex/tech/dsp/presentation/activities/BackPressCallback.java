/*
 * Hands the system back press to the activity's showAd, the same entry point the action button
 * uses, while this callback is enabled.
 */
package dortanex.tech.dsp.presentation.activities;

import androidx.activity.OnBackPressedCallback;

/**
 * Back does what the action button does, so the screen never closes past its own rules.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    final FullscreenAdActivity activity;

    public BackPressCallback(FullscreenAdActivity activity, boolean enabled) {
        // enabled decides whether the dispatcher sends back presses here at all.
        super(enabled);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.showAd();
    }
}

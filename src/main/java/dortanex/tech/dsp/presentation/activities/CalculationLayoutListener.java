/*
 * Global layout listener that waits for a non-zero container size, then removes itself and sizes
 * the card once.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * Once the container has its size, gives the card the ad's width and height in dp, scaled down to
 * fit the container when it is larger. Runs once.
 */
public final class CalculationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FullscreenAdActivity activity;
    final LinearLayout calculationContainer;
    final AdResponse ad;
    final float resourceDP;
    final CardView container;

    public CalculationLayoutListener(FullscreenAdActivity activity, LinearLayout calculationContainer,
                                     AdResponse ad, float resourceDP, CardView container) {
        this.activity = activity;
        this.calculationContainer = calculationContainer;
        this.ad = ad;
        this.resourceDP = resourceDP;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        int availableWidth = calculationContainer.getWidth();
        int availableHeight = calculationContainer.getHeight();
        // Layout passes before the container is measured report zero; the listener stays
        // registered and waits for the next pass.
        if (availableWidth == 0 || availableHeight == 0) return;
        // The listener is removed before resizing, because setLayoutParams triggers another layout
        // pass that would otherwise call it again.
        calculationContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float width = ad.getWidth() * resourceDP;
        float height = ad.getHeight() * resourceDP;
        // resourceDP turns dp into pixels, and scale is capped at 1 so a small ad is never
        // enlarged. For example, 320x480 dp at 2.0 gives 640x960 px; in a 540x900 container the
        // scale is min(1, 0.84375, 0.9375) = 0.84375, giving 540x810.
        float scale = Math.min(1f, Math.min(availableWidth / width, availableHeight / height));
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        container.setLayoutParams(params);
    }
}

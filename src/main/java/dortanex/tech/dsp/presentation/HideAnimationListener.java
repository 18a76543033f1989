/*
 * Keeps a ToggleAnimator's flags in step with its collapse animation. It is marked as animating at
 * the start; at the end it is marked collapsed and idle, and the view is hidden but still takes
 * layout space.
 */
package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.animation.Animation;

public final class HideAnimationListener implements Animation.AnimationListener {
    final ToggleAnimator toggler;

    public HideAnimationListener(ToggleAnimator toggler) {
        this.toggler = toggler;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        toggler.expanded = false;
        toggler.animating = false;
        toggler.getView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        toggler.animating = true;
    }
}

/*
 * Keeps a ToggleAnimator's flags in step with its expand animation. At the start the view is made
 * visible and marked as animating; at the end it is marked expanded and no longer animating.
 */
package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.animation.Animation;

public final class ForwardAnimationListener implements Animation.AnimationListener {
    final ToggleAnimator owner;

    public ForwardAnimationListener(ToggleAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.expanded = true;
        this.owner.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        owner.getView().setVisibility(View.VISIBLE);
        this.owner.animating = true;
    }
}

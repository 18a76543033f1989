/*
 * Shows or hides one view by playing one of two animation resources: forward to expand, back to
 * collapse. Each animation is loaded once, on first use, and its listener writes the expanded and
 * animating flags back into this object. toggle reads those flags to choose a direction and
 * ignores calls while an animation is running.
 */
package dortanex.tech.dsp.presentation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dortanex.tech.dsp.R;

public final class ToggleAnimator {
  private final View view;
  private final Context context;
  public boolean expanded;
  public boolean animating = false;
  private Animation forwardAnimation;
  private Animation backAnimation;

  public ToggleAnimator(View view, Context context, boolean expanded) {
    this.view = view;
    this.context = context;
    this.expanded = expanded;
  }

  private void expand() {
    if (forwardAnimation == null) {
      forwardAnimation = AnimationUtils.loadAnimation(context, R.anim.forward);
      forwardAnimation.setFillAfter(true);
      forwardAnimation.setAnimationListener(new ForwardAnimationListener(this));
    }
    // A GONE view is switched to INVISIBLE first so it is laid out and can animate; the forward
    // listener makes it visible when the animation starts.
    if (view.getVisibility() == View.GONE) {
      view.setVisibility(View.INVISIBLE);
    }
    view.startAnimation(forwardAnimation);
  }

  private void collapse() {
    if (backAnimation == null) {
      backAnimation = AnimationUtils.loadAnimation(context, R.anim.back);
      backAnimation.setFillAfter(true);
      backAnimation.setAnimationListener(new HideAnimationListener(this));
    }
    view.startAnimation(backAnimation);
  }

  public void toggle() {
    if (animating) return;
    if (expanded) {
      collapse();
    } else {
      expand();
    }
  }

  public View getView() {
    return view;
  }
}

/*
 * Compound view that inflates action_button into itself at construction and exposes only a
 * progress setter.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dortanex.tech.dsp.R;

/**
 * The ad screen's action: a button (action_btn) over a bar that shows the countdown's progress.
 */
public class ActionButton extends ConstraintLayout {

    public ActionButton(@NonNull Context context) {
        // The one-argument form passes null attributes, so both constructors inflate the same
        // children.
        this(context, null);
    }

    public ActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children directly to this ConstraintLayout, so
        // findViewById on it finds action_progress.
        LayoutInflater.from(context).inflate(R.layout.action_button, this, true);
    }

    /**
     * value is a percentage, 0 to 100.
     */
    public void setProgress(int value) {
        ((ProgressBar) findViewById(R.id.action_progress)).setProgress(value);
    }
}

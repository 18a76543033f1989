/*
 * A layout view that inflates informer_layout into itself and, once bound to an AdConfig, shows an
 * "Ad by" caption behind a toggle button. bind hides the whole layout when there is no cabinet
 * name or a needed child view is missing. Otherwise each button tap swaps the button's tag and
 * background and runs the toggle of a ToggleAnimator on the caption. Tapping the caption opens the
 * publisher URL when one is set.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ToggleAnimator;
import dortanex.tech.dsp.unfiled.AdConfig;

public class Informer extends ConstraintLayout {

    public Informer(@NonNull Context context) {
        super(context);
        inflateLayout(context, null);
    }

    public Informer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    public Informer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs);
    }

    /**
     * The inflated views are attached to this layout itself, so bind finds them through this
     * view's findViewById; attrs is not read.
     */
    private void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.informer_layout, this, true);
    }

    private static void openPublisherUrl(Context context, String url) {
        String normalizedUrl = url.trim();
        if (normalizedUrl.isEmpty()) {
            return;
        }

        Uri uri = Uri.parse(normalizedUrl);
        if (uri.getScheme() == null) {
            uri = Uri.parse("https://" + normalizedUrl);
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The context comes from the clicked view and need not be an Activity; NEW_TASK lets
        // startActivity launch from such a context.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The launch happens only when some app resolves the intent, so no
        // ActivityNotFoundException reaches the click handler.
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivityWithLogging(context, browserIntent);
        }
    }

    public static void startActivityWithLogging(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public void bind(Context context, AdConfig adConfig) {
        var informerLayout = findViewById(R.id.informer_layout);
        // Returning early here leaves any listeners set by an earlier bind untouched.
        if(adConfig == null || TextUtils.isEmpty(adConfig.cabinetName)) {
            if (informerLayout != null)
                informerLayout.setVisibility(GONE);

            return;
        }

        TextView informerText = findViewById(R.id.infromer_text);
        Button informerButton = findViewById(R.id.informer_button);

        if(informerText == null || informerButton == null) {
            if (informerLayout != null)
                informerLayout.setVisibility(GONE);

            return;
        }

        // A layout hidden by an earlier config shows again.
        if (informerLayout != null) informerLayout.setVisibility(VISIBLE);
        informerText.setText("Ad by " + adConfig.cabinetName);
        // INVISIBLE keeps the caption's space in the layout while it stays hidden until the first
        // toggle.
        informerText.setVisibility(INVISIBLE);

        String publisherUrl = adConfig.publisherUrl;
        boolean isUrlAvailable = !TextUtils.isEmpty(publisherUrl);
        informerText.setEnabled(isUrlAvailable);
        if (isUrlAvailable) {
            // publisherUrl is captured as it was at bind time; with no URL, the listener is
            // cleared so that one left by an earlier bind cannot fire.
            informerText.setOnClickListener(v -> openPublisherUrl(v.getContext(), publisherUrl));
        } else {
            informerText.setOnClickListener(null);
        }

        var informerToggleHandler = new ToggleAnimator(informerText, context, false);

        // The tag alone holds the button state. Every bind resets it to "inactive" and creates a
        // fresh ToggleAnimator, so the button and the caption start together again.
        informerButton.setTag("inactive");
        informerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_active));
        informerButton.setOnClickListener(v -> {
            if("inactive".equals(v.getTag())){
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_inactive));
                v.setTag("active");
            } else {
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_active));
                v.setTag("inactive");
            }

            informerToggleHandler.toggle();
        });
    }
}

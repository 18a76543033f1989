/*
 * Inflates the layout inside runOnUiThread and passes the new, unattached view to the callback on
 * the UI thread.
 */
package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.view.View;

import dortanex.tech.dsp.presentation.ads.ParserConfig;
import dortanex.tech.dsp.unfiled.ResultCallback;

/**
 * Inflates the ad's layout on the UI thread and hands the view on.
 */
public final class LayoutProvider {

    public void provideLayout(Activity activity, int layoutId, ResultCallback<View> callback, ParserConfig.LayoutConfig config) {
        // With a null root and attachToRoot false, the root element's layout attributes are not
        // applied until the caller adds the view to a parent.
        activity.runOnUiThread(() -> callback.onSuccess(activity.getLayoutInflater().inflate(layoutId, null, false)));
    }
}

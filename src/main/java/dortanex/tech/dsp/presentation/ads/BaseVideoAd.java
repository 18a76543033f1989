/*
 * Adds video start and completion notifications to a base ad, forwarding them on the UI thread to
 * the listener.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.VideoAdListener;

public abstract class BaseVideoAd extends BaseAd {

    public BaseVideoAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);
    }

    public void onVideoCompleted(){
        if (listener == null){
            return;
        }
        // The cast runs inside the posted action, so the listener must implement VideoAdListener.
        runOnUiThread(() -> ((VideoAdListener) listener).onVideoCompleted());
    }

    public void onVideoStarted(){
        if (listener == null){
            return;
        }
        runOnUiThread(() -> ((VideoAdListener) listener).onVideoStarted());
    }
}

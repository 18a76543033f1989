/*
 * Bundles what the screen for adId needs to build itself: the content view, the ad config and the
 * ordered list of ad controllers. RewardedAdActivity ignores events whose adId differs from its
 * own.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import java.util.ArrayList;

import dortanex.tech.dsp.presentation.ads.AdWebController;
import dortanex.tech.dsp.unfiled.AdConfig;

public final class SetViewEvent {
    public final String adId;
    public final View contentView;
    public final AdConfig adConfig;
    public final ArrayList<AdWebController> ads;

    public SetViewEvent(String adId, AdConfig adConfig, ArrayList<AdWebController> ads, View contentView) {
        this.adId = adId;
        this.adConfig = adConfig;
        this.ads = ads;
        this.contentView = contentView;
    }

}

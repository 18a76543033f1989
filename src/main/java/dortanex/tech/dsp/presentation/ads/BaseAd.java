/*
 * fetchAd starts a fresh load through AdResponseHandler and AdLoadSession, which fill creatives by
 * slot. createValidCreatives then gives the screen the slots that loaded, in order.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import dortanex.tech.dsp.unfiled.AdConfig;

/**
 * Full-screen ad base: one request gives the primary creative, which names how many secondary
 * creatives follow. All of them are collected in creatives by their index (0 is the primary); a
 * failed slot holds null.
 */
public abstract class BaseAd extends BaseAdController {

    /**
     * A synchronized map, so each put and get takes the map's lock.
     */
    final Map<Integer, AdWebController> creatives = Collections.synchronizedMap(new HashMap<>());

    public BaseAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);
    }

    @Override
    public void fetchAd(Activity activity) {
        // Cleared first so slots from an earlier load never mix with this one.
        creatives.clear();
        fetchAd(createRequest(activity, createAdRequest(activity, getRandomRequestID())),
                new AdResponseHandler(this, new AdLoadSession(this, activity), adConfig.unitID, activity));
    }

    /**
     * The closed screen keeps the layout as its content, so the next load inflates a fresh one.
     */
    @Override
    public void onAdClosed() {
        // The view is dropped before the base close logic runs.
        setView(null);
        super.onAdClosed();
    }

    /**
     * The loaded creatives in slot order, failed slots left out.
     */
    public ArrayList<AdWebController> createValidCreatives() {
        ArrayList<AdWebController> valid = new ArrayList<>();
        // Walks indexes 0 to size-1: slots {0: A, 1: null, 2: C} give a size of 3 and the list [A,
        // C].
        for (int i = 0; i < creatives.size(); i++) {
            AdWebController creative = creatives.get(i);
            if (creative != null) {
                valid.add(creative);
            }
        }
        return valid;
    }
}

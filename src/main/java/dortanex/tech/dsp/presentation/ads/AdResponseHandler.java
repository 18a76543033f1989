/*
 * Turns a parsed ad response into either a failure report or a WebView load, reporting to a single
 * ExtendedAdCallback. A response is accepted only when it matches the ad unit's type and carries
 * markup, and the request info is reported first in both cases. On acceptance an AdWebController
 * is built and loaded in the given activity. From then on that controller reports to the same
 * callback.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdResponseError;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.ResultCallback;

public final class AdResponseHandler extends ResultCallback {

    final BaseAdController adUnit;
    final ExtendedAdCallback loadListener;
    final String unitId;
    final Activity activity;

    public AdResponseHandler(@NonNull BaseAdController adUnit, @NonNull ExtendedAdCallback loadListener, @NonNull String unitId, @NonNull Activity activity) {
         this.adUnit = adUnit;
         this.loadListener = loadListener;
         this.unitId = unitId;
         this.activity = activity;
    }

    @Override
    public void onSuccess(@Nullable Object result) {
        // The result is expected to be an AdResponse or null; handleResponse reports null as a
        // failure.
        handleResponse((AdResponse) result);
    }

    @Override
    public void onFailure(Throwable err) {
        this.loadListener.onFailure(unitId, err);
    }

    public void handleResponse(@Nullable AdResponse response) {
        if (response == null) {
            loadListener.onFailure(this.unitId, new Exception("Error receiving a response."));
            return;
        }

        // Failures from here on use the response's request id when present, otherwise the unit id
        // given at construction.
        String finalId;
        if(response.getRequestId() == null) {
            finalId = this.unitId;
        } else {
            finalId = response.getRequestId();
        }
        String adm = response.getAdm();
        if(!response.matchesType(this.adUnit.getAdType()) || adm == null) {
            loadListener.onRequestInfoReceived(RequestInfo.fromAdResponse(response));
            // Messages are picked from most to least specific: the server's own error, then an ad
            // type mismatch, then a generic receive error.
            AdResponseError err = response.getError();
            if(err != null) {
                loadListener.onFailure(finalId, new Exception(err.getMessage()));
                return;
            }

            if (this.adUnit.getAdType() != response.getType()) {
                loadListener.onFailure(finalId, new Exception("Incorrect unitID! UnitID is setup for different ad type."));
                return;
            }
            loadListener.onFailure(finalId, new Exception("Error receiving a response."));
            return;
        }
        loadListener.onRequestInfoReceived(RequestInfo.fromAdResponse(response));

        AdWebController controller = new AdWebController(response, finalId);
        controller.loadAd(this.activity, this.loadListener);
    }
}

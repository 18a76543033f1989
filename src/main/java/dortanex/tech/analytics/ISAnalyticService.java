/*
 * Sends the register, click and view requests for one mediated ad, each only after checking that a
 * request ID and mediation info are set and that the info names the expected network. Callers set
 * the request ID, mediation info and placement first. reset clears the ID and info, so every later
 * call is skipped until both are set again. Register reports to the caller's callback, while click
 * and view share one callback built with this instance.
 */
package dortanex.tech.analytics;

import android.util.Log;

import java.util.Objects;

import okhttp3.Callback;
import okhttp3.Request;

import dortanex.tech.analytics.domain.usecases.HttpSender;
import dortanex.tech.analytics.domain.usecases.MediationRegisterBuilder;
import dortanex.tech.analytics.domain.usecases.MediationTrackBuilder;
import dortanex.tech.unfiled.MediationInfo;

import app.eventtransport.EventRequestFactory;

public class ISAnalyticService {

    static final String TAG = "dortanex-is-analytic";

    private final Callback dummyCallback = new DummyCallback(this);

    private String placementName;
    private MediationInfo mediationInfo;
    private String requestID;

    /**
     * The checks run in this order so getNetworkName is only called on non-null info; each failure
     * is logged and makes the caller skip its request.
     */
    private boolean isValidMediationInfo(String requestID, MediationInfo mediationInfo) {
        if (requestID == null) {
            Log.e(TAG, "Mediation info validation failed. requestID == null");
            return false;
        }
        if (mediationInfo == null) {
            Log.e(TAG, "Mediation info validation failed. mediationInfo == null");
            return false;
        }

        // This is a case-sensitive substring test, so any network name that contains the expected
        // name passes.
        if (!mediationInfo.getNetworkName().contains("IronSource")) {
            Log.e(TAG, "Mediation info validation failed. Can not validate mediation info for " + mediationInfo.getNetworkName());
            return false;
        }

        Log.i(TAG, "Mediation info validation success.");

        return true;
    }

    public void registerRequest(Callback callback) {
        if (isValidMediationInfo(requestID, mediationInfo)) {
            EventRequestFactory requestFactory = new EventRequestFactory();
            MediationRegisterBuilder registerRequestBuilder = new MediationRegisterBuilder(requestFactory);
            // placementName is not validated and may still be null here; requireNonNull cannot
            // throw because validation has already passed.
            Request request = registerRequestBuilder.buildRegisterRequest(requestID, placementName, "/ssp_mediation/register", Objects.requireNonNull(mediationInfo));
            HttpSender networkClient = new HttpSender();
            networkClient.send(request, callback);
        }
    }

    /**
     * The placement name is kept, so it carries over to the next ad.
     */
    public void reset() {
        this.setRequestID(null);
        this.setMediationInfo(null);
    }

    public void setMediationInfo(MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void trackClick() {
        if (isValidMediationInfo(requestID, mediationInfo)) {
            EventRequestFactory requestFactory = new EventRequestFactory();
            MediationTrackBuilder trackRequestBuilder = new MediationTrackBuilder(requestFactory);
            Request request = trackRequestBuilder.buildTrackRequest(requestID, "/ssp_mediation/click");
            HttpSender networkClient = new HttpSender();
            networkClient.send(request, dummyCallback);
            Log.i(TAG, "Tracked the click with request id " + Objects.requireNonNull(requestID));
        }
    }

    /**
     * Works the same as trackClick except for the endpoint path.
     */
    public void trackView() {
        if (isValidMediationInfo(requestID, mediationInfo)) {
            EventRequestFactory requestFactory = new EventRequestFactory();
            MediationTrackBuilder trackRequestBuilder = new MediationTrackBuilder(requestFactory);
            Request request = trackRequestBuilder.buildTrackRequest(requestID, "/ssp_mediation/show");
            HttpSender networkClient = new HttpSender();
            networkClient.send(request, dummyCallback);
            Log.i(TAG, "Tracked the view with request id " + Objects.requireNonNull(requestID));
        }
    }
}

/*
 * OkHttp callback that reports the outcome of an ad request to its controller. A transport failure
 * or any status other than 200 is tracked as "ad_request_failed" with an AdException of code 2
 * carrying the message. A 200 status is tracked as "ad_request_registered". Both outcomes then
 * call markLoaded, so the load ends whether or not the request succeeded.
 */
package dortanex.tech.core.mediation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AnalyticPayload;

public final class AdRequestCallback implements Callback {
    final MediationAdController owner;

    public AdRequestCallback(MediationAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AnalyticPayload payload = new AnalyticPayload(owner.getRequestId(), "");
        AdException error = new AdException(2, e.getMessage());
        owner.trackEvent("ad_request_failed", payload, error.toJSONString());
        owner.markLoaded();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.code() == 200) {
                AnalyticPayload payload = new AnalyticPayload(owner.getRequestId(), "");
                owner.trackEvent("ad_request_registered", payload, "");
            } else {
                AnalyticPayload payload = new AnalyticPayload(owner.getRequestId(), "");
                AdException error = new AdException(2, response.message());
                owner.trackEvent("ad_request_failed", payload, error.toJSONString());
            }
            // This runs after either status branch. If trackEvent throws, the finally still closes
            // the response, but markLoaded is skipped.
            owner.markLoaded();
        } finally {
            response.close(); // to avoid leaking
        }
    }
}

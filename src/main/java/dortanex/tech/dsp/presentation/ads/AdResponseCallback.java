/*
 * Bridges an OkHttp request to a ResultCallback: transport errors go straight to the listener's
 * onFailure, and a received response is parsed into an AdResponse and passed to onSuccess.
 */
package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.ResultCallback;

public final class AdResponseCallback implements Callback {

    final BaseAdController requestContext;
    final ResultCallback listener;

    public AdResponseCallback(@NonNull BaseAdController requestContext, @NonNull ResultCallback listener) {
        this.requestContext = requestContext;
        this.listener = listener;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        this.listener.onFailure(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The finally closes the response even if parsing or onSuccess throws, releasing its body;
        // such an exception is not caught here.
        try {
            AdResponse res = AdResponse.parse(response);
            this.listener.onSuccess(res);
        } finally {
            response.close();
        }
    }
}

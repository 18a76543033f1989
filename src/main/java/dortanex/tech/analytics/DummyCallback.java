/*
 * An OkHttp callback for tracking requests whose answers are not used: failures are logged under
 * ISAnalyticService's tag, and responses are closed without reading the body, which frees the
 * connection.
 */
package dortanex.tech.analytics;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of the tracking requests whose answers nobody reads: it only logs and closes the
 * response.
 */
final class DummyCallback implements Callback {
    final ISAnalyticService service;

    DummyCallback(ISAnalyticService service) {
        this.service = service;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(ISAnalyticService.TAG, "Tracking request failed: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}

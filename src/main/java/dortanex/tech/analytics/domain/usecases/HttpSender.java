/*
 * Sends any Request asynchronously with a caller-supplied Callback; unlike EventDispatcher,
 * nothing is stored on failure.
 */
package dortanex.tech.analytics.domain.usecases;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Use case for sending {@link Request}
 */
public final class HttpSender {

    /**
     * Only the COMPATIBLE_TLS spec is allowed, so plain http URLs cannot connect.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS)).build();

    public void send(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}

package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Re-sends the event stored under key; completed calls go to a DeleteStoredEventCallback for this
 * requester.
 */
public final class PrefsBackedRequester {

    final String key;
    final SharedPreferences preferences;
    final AnalyticsContract.EventStorage responseHandler;

    /**
     * Only TLS specs are allowed, so plain http URLs fail.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    final Callback callback = new DeleteStoredEventCallback(this);

    public PrefsBackedRequester(SharedPreferences preferences, String key, AnalyticsContract.EventStorage responseHandler) {
        this.preferences = preferences;
        this.responseHandler = responseHandler;
        this.key = key;
    }

    public void fetch(final AnalyticsContract.RequestFactory requestFactory) {
        // The storage must be a PrefsEventStorage, or this cast throws ClassCastException.
        final JSONObject jsonBody = ((AnalyticsComponents.PrefsEventStorage) responseHandler).loadEvent(preferences, key);

        // An entry that cannot be read is dropped instead of sent
        if (jsonBody == null) {
            ((AnalyticsComponents.PrefsEventStorage) responseHandler).removeEvent(preferences, key);
            return;
        }

        // The factory must be a JsonRequestFactory, or this cast throws.
        Request newRequest = ((AnalyticsComponents.JsonRequestFactory) requestFactory).createRequest(jsonBody);
        client.newCall(newRequest).enqueue(callback);
    }
}

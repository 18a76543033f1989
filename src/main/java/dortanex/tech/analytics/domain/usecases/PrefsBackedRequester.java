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
    final eventcontracts.EventStorage storage;

    /**
     * Only TLS specs are allowed, so plain http URLs fail.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    final Callback callback = new DeleteStoredEventCallback(this);

    public PrefsBackedRequester(SharedPreferences preferences, String key, eventcontracts.EventStorage storage) {
        this.preferences = preferences;
        this.storage = storage;
        this.key = key;
    }

    public void fetch(final eventcontracts.RequestFactory requestFactory) {
        // The storage must be a PreferenceEventStore, or this cast throws ClassCastException.
        final JSONObject jsonBody = ((app.eventtransport.PreferenceEventStore) storage).loadEntry(preferences, key);

        // An entry that cannot be read is dropped instead of sent
        if (jsonBody == null) {
            ((app.eventtransport.PreferenceEventStore) storage).removeEntry(preferences, key);
            return;
        }

        // The factory must be an EventRequestFactory, or this cast throws.
        Request newRequest = ((app.eventtransport.EventRequestFactory) requestFactory).createEventRequest(jsonBody);
        client.newCall(newRequest).enqueue(callback);
    }
}

/*
 * Resends one stored event: fetch loads the JSON entry kept under key, turns it into a request
 * with the caller's factory and enqueues it on a private OkHttp client with a callback built
 * around this instance. An entry that cannot be loaded is removed instead of sent.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public final class PrefsBackedRequester {

    final String key;
    final SharedPreferences preferences;
    final eventcontracts.EventStorage storage;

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
        // Each requester is bound to one key, so each fetch call handles at most one stored entry.
        final JSONObject jsonBody = storage.loadEntry(preferences, key);

        // An entry that cannot be read is dropped instead of sent
        if (jsonBody == null) {
            storage.removeEntry(preferences, key);
            return;
        }

        // On this path the stored entry is left in place; fetch itself removes it only when
        // loadEntry returns null.
        Request newRequest = requestFactory.createEventRequest(jsonBody);
        client.newCall(newRequest).enqueue(callback);
    }
}

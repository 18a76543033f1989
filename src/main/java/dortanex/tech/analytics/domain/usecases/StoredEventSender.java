/*
 * Resends one stored event, identified by key, through its own client; StoredEventCallback reads
 * key, prefs and storage from this instance to delete the entry once the server answers 200.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import eventcontracts.EventStorage;
import eventcontracts.RequestFactory;

public final class StoredEventSender {

    final String key;
    final SharedPreferences prefs;
    final EventStorage storage;
    final Callback callback = new StoredEventCallback(this);
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS)).build();

    public StoredEventSender(SharedPreferences prefs, String key, EventStorage storage) {
        this.prefs = prefs;
        this.storage = storage;
        this.key = key;
    }

    public void send(RequestFactory factory) {
        final JSONObject object = storage.loadEntry(prefs,key);
        // A null entry is removed instead of sent, so the key does not stay stored.
        if (object == null) {
            storage.removeEntry(prefs, key);
            return;
        }
        // Each instance serves a single key, so calling send again resends the same entry.
        final Request req = factory.createEventRequest(object);
        client.newCall(req).enqueue(callback);
    }
}

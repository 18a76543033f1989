/*
 * Sends event requests asynchronously and, through a shared EventDispatchCallback, writes the JSON
 * body of any undelivered request into EventStorage. send enqueues the call, and the callback
 * later calls saveEvent with the original Call.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import eventcontracts.EventStorage;

public final class EventDispatcher {

    final SharedPreferences prefs;
    final EventStorage storage;
    /**
     * One callback instance serves every call; it holds this dispatcher so it can reach saveEvent.
     */
    final Callback callback = new EventDispatchCallback(this);
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS)).build();

    public EventDispatcher(SharedPreferences prefs, EventStorage storage) {
        this.prefs = prefs;
        this.storage = storage;
    }

    /**
     * Writes the body into an in-memory buffer and parses it as UTF-8 JSON; an IO or JSON error
     * returns null, so a body that is not JSON is not stored.
     */
    private JSONObject parseBody(RequestBody body) {
        Buffer bodyBuffer = new Buffer();
        JSONObject jsonReq;
        try {
            body.writeTo(bodyBuffer);
            jsonReq = new JSONObject(bodyBuffer.readUtf8());
        } catch (IOException | JSONException ignored) {
            return null;
        }
        return jsonReq;
    }

    void saveEvent(Call call) {
        final RequestBody body = call.request().body();
        if (body != null) {
            final JSONObject evt = parseBody(body);
            if (evt != null) {
                storage.saveEntry(prefs, evt);
            }
        }
    }

    public void send(Request req) {
        client.newCall(req).enqueue(callback);
    }
}

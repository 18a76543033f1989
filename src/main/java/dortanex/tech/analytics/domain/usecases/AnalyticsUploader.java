/*
 * Sends analytics requests asynchronously through a private OkHttp client and, through
 * processCall, copies the JSON object in a call's request body into the event storage under the
 * given preferences. Every request given to send is enqueued with the same callback object, which
 * is built around this uploader, while parseBody turns a body into a JSONObject or null.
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

public final class AnalyticsUploader {

    final SharedPreferences preferences;
    final eventcontracts.EventStorage storage;

    /**
     * With only COMPATIBLE_TLS in the spec list, OkHttp refuses plain http URLs on this client.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    /**
     * Built in a field initializer, so it is created before the constructor body assigns
     * preferences and storage; those fields are still null while it is being constructed.
     */
    final Callback callback = new SendEventCallback(this);

    public AnalyticsUploader(SharedPreferences preferences, eventcontracts.EventStorage storage) {
        this.preferences = preferences;
        this.storage = storage;
    }

    // Saves the JSON body of the call's request to the preferences
    void processCall(Call call) {
        Request request = call.request();
        RequestBody requestBody = request.body();

        // A request without a body, such as a GET, stores nothing.
        if (requestBody != null) {
            JSONObject jsonBody = parseBody(requestBody);
            if (jsonBody != null) {
                storage.saveEntry(preferences, jsonBody);
            }
        }
    }

    private JSONObject parseBody(RequestBody requestBody) {
        Buffer buffer = new Buffer();

        try {
            requestBody.writeTo(buffer);
            // A body that is valid JSON but not an object, for example "[1]", throws JSONException
            // here and yields null, so nothing is saved.
            return new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException ignore) {
        }
        return null;
    }

    public void send(Request request) {
        client.newCall(request).enqueue(callback);
    }
}

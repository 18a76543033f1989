/*
 * Every operation takes the SharedPreferences it works on, so one implementation can serve any
 * preferences file. saveEntry takes only the body, which leaves the entry id to the
 * implementation.
 */
package eventcontracts;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps the bodies of events that could not be sent, keyed by entry id.
 */
public interface EventStorage {
    HashMap<String, JSONObject> loadAll(SharedPreferences preferences);

    void removeEntry(SharedPreferences preferences, String id);

    void saveEntry(SharedPreferences preferences, JSONObject eventJson);

    JSONObject loadEntry(SharedPreferences preferences, String id);
}

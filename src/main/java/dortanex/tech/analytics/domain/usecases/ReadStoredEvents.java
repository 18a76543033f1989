/*
 * Loads every persisted event from the given SharedPreferences through the injected storage,
 * returning a map from stored key to event JSON.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public final class ReadStoredEvents {
    final eventcontracts.EventStorage storage;

    public ReadStoredEvents(eventcontracts.EventStorage storage) {
        this.storage = storage;
    }

    public HashMap<String, JSONObject> loadEvents(SharedPreferences preferences) {
        return this.storage.loadAll(preferences);
    }
}

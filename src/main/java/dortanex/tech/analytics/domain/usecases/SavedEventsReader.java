package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

import eventcontracts.EventStorage;

/**
 * The map is keyed by stored entry key, which callers pass back to load or delete single entries.
 */
public final class SavedEventsReader {

    final EventStorage storage;

    public SavedEventsReader(EventStorage eventStore) {
        storage = eventStore;
    }

    public HashMap<String, JSONObject> readAll(SharedPreferences prefs) {
        return storage.loadAll(prefs);
    }
}

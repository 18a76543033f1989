package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public final class ReadStoredEvents {
    final repositories.EventStorage storage;

    public ReadStoredEvents(repositories.EventStorage storage) {
        this.storage = storage;
    }

    public HashMap<String, JSONObject> loadEvents(SharedPreferences preferences) {
        // Works only when storage is a PreferencesEventStorage; any other implementation throws
        // ClassCastException.
        return ((data.PreferencesEventStorage)this.storage).loadEvents(preferences);
    }
}

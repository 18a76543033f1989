/*
 * Keeps event JSON in SharedPreferences, one entry per event under a random UUID key. saveEntry
 * does not return the key, so callers learn keys from the map that loadAll returns. Both readers
 * delete entries that fail to parse.
 */
package app.eventtransport;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreferenceEventStore implements eventcontracts.EventStorage {

    @Override
    public HashMap<String, JSONObject> loadAll(SharedPreferences preferences) {
        Map<String, ?> preferencesMap = preferences.getAll();
        HashMap<String, JSONObject> events = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferencesMap.entrySet()) {
            if (entry == null) continue;
            try {
                if (entry.getValue() == null) continue;
                // Any stored type is read through toString; an Integer 5 becomes "5", which fails
                // to parse as an object and gets removed.
                String eventStringJson = entry.getValue().toString();
                JSONObject jsonObject = new JSONObject(eventStringJson);
                events.put(entry.getKey(), jsonObject);
            } catch (JSONException | NullPointerException ex) {
                // Drop entries that no longer parse
                removeEntry(preferences, entry.getKey());
            }
        }
        return events;
    }

    @Override
    public void removeEntry(SharedPreferences preferences, String id) {
        preferences.edit().remove(id).apply();
    }

    @Override
    public void saveEntry(SharedPreferences preferences, JSONObject eventJson) {
        // Each call makes a new key, so saving the same event twice stores two entries.
        String id = UUID.randomUUID().toString();
        preferences.edit().putString(id, eventJson.toString()).apply();
    }

    @Override
    public JSONObject loadEntry(SharedPreferences preferences, String id) {
        // The null default separates an absent key from a stored value.
        String eventString = preferences.getString(id, null);
        if (eventString == null) return null;
        try {
            return new JSONObject(eventString);
        } catch (JSONException e) {
            // A corrupt entry is deleted and reported exactly like a missing one.
            removeEntry(preferences, id);
            return null;
        }
    }
}

/*
 * Removes a persisted event from storage, using the requester's storage, preferences and key, once
 * the server answers 200; failures and other codes leave the entry in place.
 */
package dortanex.tech.analytics.domain.usecases;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DeleteStoredEventCallback implements Callback {
    final PrefsBackedRequester requester;

    public DeleteStoredEventCallback(PrefsBackedRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            int code = response.code();
            if (code != 200) {
                return;
            }
            requester.storage.removeEntry(requester.preferences, requester.key);
        } finally {
            // Runs even on the early return for non-200 codes, so every response is released.
            response.close();
        }
    }
}

/*
 * Completes a resend started by StoredEventSender: a 200 response deletes the stored entry under
 * the sender's key, while failures and other codes leave it in storage.
 */
package dortanex.tech.analytics.domain.usecases;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;


public final class StoredEventCallback implements Callback {

    final StoredEventSender sender;

    public StoredEventCallback(StoredEventSender sender) {
        this.sender = sender;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The response is closed in finally whatever the code.
            if (response.code() == 200) {
                sender.storage.removeEntry(sender.prefs, sender.key);
            }
        } finally {
            response.close();
        }
    }
}

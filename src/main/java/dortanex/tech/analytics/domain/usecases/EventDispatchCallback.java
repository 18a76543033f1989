/*
 * Hands failed or non-200 event calls back to EventDispatcher, which stores their request bodies.
 */
package dortanex.tech.analytics.domain.usecases;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class EventDispatchCallback implements Callback {

    final EventDispatcher dispatcher;

    public EventDispatchCallback(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override 
    public void onFailure(Call call, IOException e) {
        dispatcher.saveEvent(call);
    }

    @Override 
    public void onResponse(Call call, Response response) {
        try {
            // Only 200 counts as delivered; any other code, even 204, stores the event, and
            // finally closes the response on both paths.
            if (response.code() == 200) return;
            dispatcher.saveEvent(call);
        } finally {
            response.close();
        }
    }
}

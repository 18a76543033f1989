/*
 * OkHttp callback for tracker hits whose answers are not needed: a failure is logged under the tag
 * dortanex-dsp and a response is closed unread.
 */
package dortanex.tech.dsp.presentation;

import android.util.Log;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A tracker hit needs no answer: the response is closed and a failure only logged.
 */
public final class RequestCallback implements Callback {
    final AdRequester requester;

    public RequestCallback(AdRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull java.io.IOException e) {
        // Only the fact of failure is logged, not the exception.
        Log.i("dortanex-dsp", "Tracker request failed");
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Closing releases the response's resources even though the body is never read.
        response.close();
    }
}

package dortanex.tech.analytics.domain.usecases;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class SendEventCallback implements Callback {
    final AnalyticsUploader sender;

    public SendEventCallback(AnalyticsUploader sender) {
        this.sender = sender;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AnalyticsUploader.forwardCall(this.sender, call);
    }

    /**
     * Only HTTP 200 counts as success. Any other code, like a network failure, is handed to
     * forwardCall. The response is always closed.
     */
    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.code() == 200) {
                return;
            }
            AnalyticsUploader.forwardCall(this.sender, call);
        } finally {
            response.close();
        }
    }
}

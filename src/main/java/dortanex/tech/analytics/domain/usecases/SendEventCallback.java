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
        this.sender.processCall(call);
    }

    /**
     * Only HTTP 200 counts as success. Any other code, like a network failure, is handed to
     * processCall. The response is always closed.
     */
    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.code() == 200) {
                return;
            }
            this.sender.processCall(call);
        } finally {
            response.close();
        }
    }
}

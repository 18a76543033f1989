package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request up to 3 times in total on a non-2xx response or an IOException.
 */
public final class RetryInterceptor implements Interceptor {

    private static final int MAX_ATTEMPTS = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException lastException = null;

        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                response = chain.proceed(request);
                if (response.isSuccessful()) {   // with 2xx code
                    return response;
                } else if (i < MAX_ATTEMPTS) {    // Next attempt
                    response.close();
                }
            } catch (IOException e) {
                lastException = e;
                response = null;
                // networking error - Next attempt
            }
        }

        // Anyway, return last response or throw error
        if (response == null && lastException != null) {
            // Reached when the last attempt threw. Its IOException is passed on.
            throw lastException;
        }
        return response;
    }

}

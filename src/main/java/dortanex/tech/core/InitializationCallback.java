/*
 * Handles the HTTP response to the SDK's initialization request and reports the outcome to an
 * InitializationListener. A network failure gives error code 10 and an error field in the parsed
 * response gives code 2. When SdkUtils.isDeprecatedVersion flags the running version against
 * minVersion, it also fails with code 10, while a newer latest version only logs a hint. Only when
 * all checks pass does it record appId as the publisher id, load mediation adapters from the
 * response and call onInitializeSuccess.
 */
package dortanex.tech.core;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.core.mediation.WaterfallAdapterManager;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class InitializationCallback implements Callback {

    final AdManager sdk;
    final String appId;
    final InitializationListener listener;

    public InitializationCallback(final AdManager sdk, final InitializationListener listener, final String appId) {
        this.sdk = sdk;
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        Log.e("dortanex-core", "SDK not initialized. " + e.getMessage());
        // Code 10 is shared with the deprecated-version case, which passes no message, so the
        // message is what tells the two apart.
        listener.onInitializeFailed(new AdException(10, e.getMessage()));
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        try {
            InitModels.InitResponse ir = InitModels.InitResponse.parse(response);

            if (ir.error != null) {
                Log.e("dortanex-core", "SDK not initialized. ".concat(ir.error));
                listener.onInitializeFailed(new AdException(2, ir.error));
                return;
            }

            // The running SDK version is the one the sdk reports.
            if (SdkUtils.isDeprecatedVersion(ir.minVersion, sdk.getVersion())) {
                Log.e("dortanex-core", "SDK not initialized. You use SDK ".concat(sdk.getVersion())
                        .concat(" which is deprecated. Please upgrade to SDK ").concat(ir.latestVersion));
                listener.onInitializeFailed(new AdException(10));
                return;
            }

            // Unlike the deprecation check above, this one only logs and lets initialization
            // continue.
            if (SdkUtils.isNewVersionAvailable(
                    ir.latestVersion, sdk.getVersion())) {

                Log.i("dortanex-core", "You use SDK ".concat(sdk.getVersion()).concat(". Please upgrade to SDK ")
                        .concat(ir.latestVersion));
            }

            // Set before the adapters load and before the listener is told, so code run from
            // onInitializeSuccess already sees the new publisher id.
            sdk.setPublisherId(appId);
            WaterfallAdapterManager.getInstance().loadAdapters(ir);

            Log.i("dortanex-core", "SDK initialized (" + sdk.getVersion() + ")");
            listener.onInitializeSuccess();
        } finally {
            // Closes the response on every path, including the early returns and an exception from
            // parse, which then propagates out without any listener call.
            response.close();
        }
    }
}

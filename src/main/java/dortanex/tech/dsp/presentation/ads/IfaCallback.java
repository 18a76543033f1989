/*
 * Second step of the ad-loading chain: when the advertising ID arrives, it asks the loader's
 * controller for the location and passes a LocationFetcher to continue.
 */
package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class IfaCallback extends ResultCallback<String> {

    final IfaLoader loader;

    public IfaCallback(IfaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String result) {
        onIfaReceived(result);
    }

    public void onIfaReceived(String ifa) {
        loader.controller.loadLocation(loader.activity, new LocationFetcher(this));
    }
}

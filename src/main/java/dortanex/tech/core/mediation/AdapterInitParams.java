/*
 * Supplies an adapter with its initialization inputs, read from the controller each time a method
 * is called. Metadata, consent and the debug flag pass straight through. Server parameters are
 * chosen from the controller's merged parameters according to the adapter's class.
 */
package dortanex.tech.core.mediation;

import java.util.HashMap;

import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.MediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class AdapterInitParams implements AdapterInitializationParameters {
    final MediationAdController waterfall;
    final MediationAdapter adapter;

    public AdapterInitParams(MediationAdController waterfall, MediationAdapter adapter) {
        this.waterfall = waterfall;
        this.adapter = adapter;
    }

    @Override
    public HashMap<String, Object> getMetaData() {
        return waterfall.getExtras();
    }

    @Override
    public HashMap<String, Object> getServerParameters() {
        var combinedData = waterfall.getMergedParams();

        // A new map is built on every call, so a caller can change it without touching the
        // controller's data.
        HashMap<String, Object> map = new HashMap<>();

        String formattedClassName = SdkUtils.getFormattedClassName(adapter.getClass());

        // Matching is by substring of the formatted class name. Any other adapter class, such as
        // the AppLovin, Yandex or Appnext ones, gets an empty map.
        if (formattedClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter")) {
            map.put("app_id", combinedData.get("publisherID"));
        } else if (formattedClassName.contains("dortanex.tech.adapters.ironsource.IronSourceAdapter")) {
            map.put("app_id", combinedData.get("ironSourceAppID"));
        } else if (formattedClassName.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")) {
            map.put("app_id", combinedData.get("mintegralAppID"));
            // Mintegral is the only adapter here that receives a second key, api_key, next to
            // app_id.
            map.put("api_key", combinedData.get("mintegralApiKey"));
        }

        return map;
    }

    @Override
    public boolean hasUserConsent() {
        return waterfall.hasUserConsent();
    }

    @Override
    public boolean isDebugMode() {
        return waterfall.isDebugMode();
    }
}

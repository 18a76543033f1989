/*
 * Supplies a banner adapter with its unit ID, settings, view, server parameters, consent and debug
 * flags, all read from the wrapped BannerWaterfall. The adapter class name picks what is returned:
 * the dortanex adapter gets "coreBannerUnitID" and the whole merged map, and the yandex adapter
 * gets "yandexBannerUnitID" and a map holding only "yandexBannerWidth". Any other adapter gets a
 * null unit ID and an empty map.
 */
package dortanex.tech.core.mediation;

import java.util.HashMap;

import dortanex.tech.unfiled.BannerAdapterParameters;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;

public final class BannerParams implements BannerAdapterParameters {
    final BannerWaterfall mediation;
    final String adapterClassName;

    public BannerParams(BannerWaterfall mediation, String adapterClassName) {
        this.mediation = mediation;
        this.adapterClassName = adapterClassName;
    }

    @Override
    public String getAdUnitId() {
        // The check is a substring match, so any class name that contains this text takes this
        // branch.
        if (adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter")) {
            return (String)mediation.getMergedParams().get("coreBannerUnitID");
        } else if (adapterClassName.contains("dortanex.tech.adapters.yandex.YandexAdapter")) {
            return (String)mediation.getMergedParams().get("yandexBannerUnitID");
        } else {
            return null;
        }
    }

    @Override
    public BannerSettings getBannerSettings() {
        return mediation.getSettings();
    }

    @Override
    public BannerView getBannerView() {
        return mediation.getView();
    }

    @Override
    public HashMap<String, Object> getServerParameters() {
        if (adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter")) {
            return mediation.getMergedParams();
        } else if (adapterClassName.contains("dortanex.tech.adapters.yandex.YandexAdapter")) {
            // A fresh map is built on each call. If the merged map lacks a width, the key is still
            // present with a null value.
            HashMap<String, Object> params = new HashMap<>();
            params.put("yandexBannerWidth",mediation.getMergedParams().get("yandexBannerWidth"));
            return params;
        } else return new HashMap<>();
    }

    @Override
    public String getThirdPartyAdPlacementId() {
        // No adapter class gets a third-party placement ID from these parameters.
        return null;
    }

    @Override
    public boolean hasUserConsent() {
        return mediation.hasUserConsent();
    }

    @Override
    public boolean isDebugMode() {
        return mediation.isDebugMode();
    }
}

/*
 * Collects a request id, a drum request id and per-network unit, placement, app and key ids copied
 * from an AdResponse. Every setter ignores null and empty strings, so a field keeps its previous
 * value, which on a fresh instance is null. fromAdResponse creates an empty instance and calls
 * each setter once with the matching AdResponse getter. Any value the response lacks therefore
 * stays null here.
 */
package dortanex.tech.dsp.unfiled;

public class RequestInfo {
    /**
     * All fields start null and change only through the setters, which accept only non-empty text.
     */
    private String applovinInterstitialUnitID;
    private String applovinRewardedUnitID;
    private String appnextInterstitialUnitID;
    private String appnextRewardedUnitID;
    private String drumRequestID;
    private String ironSourceAppID;
    private String ironSourceInterstitialPlacementID;
    private String ironSourceRewardedPlacementID;
    private String mintegralApiKey;
    private String mintegralAppID;
    private String mintegralInterstitialPlacementID;
    private String mintegralInterstitialUnitID;
    private String mintegralRewardedPlacementID;
    private String mintegralRewardedUnitID;
    private String requestID;
    /**
     * The Yandex entries are unit ids only; there is no app or placement field for that network.
     */
    private String yandexInterstitialUnitID;
    private String yandexRewardedUnitID;

    /**
     * Leaves every field null; fill it through the setters or through fromAdResponse.
     */
    public RequestInfo() {
    }

    /**
     * adResponse must not be null, since the first getter call would throw NullPointerException
     * before any field is set. Each getter's result passes through the matching setter, so a
     * getter that returns "" or null leaves that field null on the new instance.
     */
    public static RequestInfo fromAdResponse(AdResponse adResponse) {
        RequestInfo requestInfo = new RequestInfo();

        requestInfo.setRequestID(adResponse.getRequestId());

        requestInfo.setDrumRequestID(adResponse.getDrumRequestId());

        // The order of these calls does not matter, because each setter writes its own field and
        // none reads another.
        requestInfo.setYandexInterstitialUnitID(adResponse.getYandexInterstitialUnitId());
        requestInfo.setYandexRewardedUnitID(adResponse.getYandexRewardedUnitId());

        requestInfo.setIronSourceAppID(adResponse.getIronSourceAppId());
        requestInfo.setIronSourceInterstitialPlacementID(adResponse.getIronSourceInterstitialPlacementId());
        requestInfo.setIronSourceRewardedPlacementID(adResponse.getIronSourceRewardedPlacementId());

        // Each Mintegral value is copied on its own, so an app id can be set while the api key
        // stays null if the response lacks one.
        requestInfo.setMintegralAppID(adResponse.getMintegralAppId());
        requestInfo.setMintegralApiKey(adResponse.getMintegralApiKey());
        requestInfo.setMintegralInterstitialUnitID(adResponse.getMintegralInterstitialUnitId());
        requestInfo.setMintegralInterstitialPlacementID(adResponse.getMintegralInterstitialPlacementId());
        requestInfo.setMintegralRewardedUnitID(adResponse.getMintegralRewardedUnitId());
        requestInfo.setMintegralRewardedPlacementID(adResponse.getMintegralRewardedPlacementId());

        requestInfo.setApplovinInterstitialUnitID(adResponse.getApplovinInterstitialUnitId());
        requestInfo.setApplovinRewardedUnitID(adResponse.getApplovinRewardedUnitId());

        requestInfo.setAppnextInterstitialUnitID(adResponse.getAppnextInterstitialUnitId());
        requestInfo.setAppnextRewardedUnitID(adResponse.getAppnextRewardedUnitId());

        return requestInfo;
    }

    /**
     * Like every getter here, this returns null when no non-empty value was ever set.
     */
    public String getApplovinInterstitialUnitID() {
        return applovinInterstitialUnitID;
    }

    public String getApplovinRewardedUnitID() {
        return applovinRewardedUnitID;
    }

    public String getAppnextInterstitialUnitID() {
        return appnextInterstitialUnitID;
    }

    public String getAppnextRewardedUnitID() {
        return appnextRewardedUnitID;
    }

    /**
     * Null when the response carried no drum request id or only an empty one.
     */
    public String getDrumRequestID() {
        return drumRequestID;
    }

    public String getIronSourceAppID() {
        return ironSourceAppID;
    }

    public String getIronSourceInterstitialPlacementID() {
        return ironSourceInterstitialPlacementID;
    }

    public String getIronSourceRewardedPlacementID() {
        return ironSourceRewardedPlacementID;
    }

    public String getMintegralApiKey() {
        return mintegralApiKey;
    }

    public String getMintegralAppID() {
        return mintegralAppID;
    }

    public String getMintegralInterstitialPlacementID() {
        return mintegralInterstitialPlacementID;
    }

    public String getMintegralInterstitialUnitID() {
        return mintegralInterstitialUnitID;
    }

    public String getMintegralRewardedPlacementID() {
        return mintegralRewardedPlacementID;
    }

    public String getMintegralRewardedUnitID() {
        return mintegralRewardedUnitID;
    }

    /**
     * Null unless a non-empty request id was set; fromAdResponse sets this one first.
     */
    public String getRequestID() {
        return requestID;
    }

    public String getYandexInterstitialUnitID() {
        return yandexInterstitialUnitID;
    }

    public String getYandexRewardedUnitID() {
        return yandexRewardedUnitID;
    }

    /**
     * The null test must come before isEmpty, since calling isEmpty on a null argument would
     * throw.
     */
    public void setApplovinInterstitialUnitID(String applovinInterstitialUnitID) {
        if (applovinInterstitialUnitID == null) {
            return;
        }
        if (applovinInterstitialUnitID.isEmpty()) {
            return;
        }

        // Example: setting "a1", then "", then null leaves the field holding "a1".
        this.applovinInterstitialUnitID = applovinInterstitialUnitID;
    }

    public void setApplovinRewardedUnitID(String applovinRewardedUnitID) {
        if (applovinRewardedUnitID == null) {
            return;
        }
        if (applovinRewardedUnitID.isEmpty()) {
            return;
        }

        this.applovinRewardedUnitID = applovinRewardedUnitID;
    }

    public void setAppnextInterstitialUnitID(String appnextInterstitialUnitID) {
        if (appnextInterstitialUnitID == null) {
            return;
        }
        if (appnextInterstitialUnitID.isEmpty()) {
            return;
        }

        this.appnextInterstitialUnitID = appnextInterstitialUnitID;
    }

    public void setAppnextRewardedUnitID(String appnextRewardedUnitID) {
        if (appnextRewardedUnitID == null) {
            return;
        }
        if (appnextRewardedUnitID.isEmpty()) {
            return;
        }

        this.appnextRewardedUnitID = appnextRewardedUnitID;
    }

    /**
     * Once set, this id can be replaced by another non-empty value but can never be cleared back
     * to null.
     */
    public void setDrumRequestID(String drumRequestID) {
        if (drumRequestID == null) {
            return;
        }
        if (drumRequestID.isEmpty()) {
            return;
        }

        this.drumRequestID = drumRequestID;
    }

    /**
     * A blank string such as " " is not empty, so it is stored as given.
     */
    public void setIronSourceAppID(String ironSourceAppID) {
        if (ironSourceAppID == null) {
            return;
        }
        if (ironSourceAppID.isEmpty()) {
            return;
        }

        this.ironSourceAppID = ironSourceAppID;
    }

    public void setIronSourceInterstitialPlacementID(String ironSourceInterstitialPlacementID) {
        if (ironSourceInterstitialPlacementID == null) {
            return;
        }
        if (ironSourceInterstitialPlacementID.isEmpty()) {
            return;
        }

        this.ironSourceInterstitialPlacementID = ironSourceInterstitialPlacementID;
    }

    public void setIronSourceRewardedPlacementID(String ironSourceRewardedPlacementID) {
        if (ironSourceRewardedPlacementID == null) {
            return;
        }
        if (ironSourceRewardedPlacementID.isEmpty()) {
            return;
        }

        this.ironSourceRewardedPlacementID = ironSourceRewardedPlacementID;
    }

    /**
     * The key is stored as passed, with no trimming or check beyond the non-empty test.
     */
    public void setMintegralApiKey(String mintegralApiKey) {
        if (mintegralApiKey == null) {
            return;
        }
        if (mintegralApiKey.isEmpty()) {
            return;
        }

        this.mintegralApiKey = mintegralApiKey;
    }

    public void setMintegralAppID(String mintegralAppID) {
        if (mintegralAppID == null) {
            return;
        }
        if (mintegralAppID.isEmpty()) {
            return;
        }

        this.mintegralAppID = mintegralAppID;
    }

    public void setMintegralInterstitialPlacementID(String mintegralInterstitialPlacementID) {
        if (mintegralInterstitialPlacementID == null) {
            return;
        }
        if (mintegralInterstitialPlacementID.isEmpty()) {
            return;
        }

        this.mintegralInterstitialPlacementID = mintegralInterstitialPlacementID;
    }

    /**
     * The Mintegral interstitial unit id and placement id live in separate fields with their own
     * setters, so either can be set without the other.
     */
    public void setMintegralInterstitialUnitID(String mintegralInterstitialUnitID) {
        if (mintegralInterstitialUnitID == null) {
            return;
        }
        if (mintegralInterstitialUnitID.isEmpty()) {
            return;
        }

        this.mintegralInterstitialUnitID = mintegralInterstitialUnitID;
    }

    /**
     * A null field here means no non-empty rewarded placement id was ever supplied.
     */
    public void setMintegralRewardedPlacementID(String mintegralRewardedPlacementID) {
        if (mintegralRewardedPlacementID == null) {
            return;
        }
        if (mintegralRewardedPlacementID.isEmpty()) {
            return;
        }

        this.mintegralRewardedPlacementID = mintegralRewardedPlacementID;
    }

    public void setMintegralRewardedUnitID(String mintegralRewardedUnitID) {
        if (mintegralRewardedUnitID == null) {
            return;
        }
        if (mintegralRewardedUnitID.isEmpty()) {
            return;
        }

        this.mintegralRewardedUnitID = mintegralRewardedUnitID;
    }

    /**
     * Repeated calls overwrite: setting "r1" and then "r2" leaves "r2".
     */
    public void setRequestID(String requestID) {
        if (requestID == null) {
            return;
        }
        if (requestID.isEmpty()) {
            return;
        }

        this.requestID = requestID;
    }

    public void setYandexInterstitialUnitID(String yandexInterstitialUnitID) {
        if (yandexInterstitialUnitID == null) {
            return;
        }
        if (yandexInterstitialUnitID.isEmpty()) {
            return;
        }

        this.yandexInterstitialUnitID = yandexInterstitialUnitID;
    }

    /**
     * Same guard as the other setters: null and "" return early without touching the field.
     */
    public void setYandexRewardedUnitID(String yandexRewardedUnitID) {
        if (yandexRewardedUnitID == null) {
            return;
        }
        if (yandexRewardedUnitID.isEmpty()) {
            return;
        }

        this.yandexRewardedUnitID = yandexRewardedUnitID;
    }
}

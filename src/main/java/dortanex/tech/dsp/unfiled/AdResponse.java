/*
 * Turns an OkHttp reply carrying a JSON ad object into a mutable AdResponse. parse() reads the
 * body once and copies the request IDs and third-party network IDs. It then either stores a server
 * error and returns, or fills markup, type, companion, trackers, size and display timings, using
 * fallback values for missing keys. The adm and tracker setters turn empty strings into null, so
 * isValidAd and matchesType need only null checks. Read and JSON failures become an
 * AdResponseError with code 500 instead of an exception, so callers check getError or isValidAd
 * before using the creative.
 */
package dortanex.tech.dsp.unfiled;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder for one ad response. Every field starts as null and is set one at a time, so any
 * getter may return null.
 *
 * Result of one ad request. It is built by parse(), and each field is set through a setter so the
 * normalisation rules in those setters apply.
 */
public final class AdResponse {
    /**
     * parse never sets the fields from here down to sdk, so they stay null unless a caller sets
     * them.
     */
    private String bidId;
    private String unitId;

    private String appName;

    private String bundle;
    private String ipAddress;
    private String ifa;
    private String userAgent;
    private String publisherId;

    private GeoLocation geo;
    private StringTriple sdk;

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public StringTriple getSdk() {
        return sdk;
    }

    public void setSdk(StringTriple sdk) {
        this.sdk = sdk;
    }

    public GeoLocation getGeo() {
        return geo;
    }

    public void setGeo(GeoLocation geo) {
        this.geo = geo;
    }

    public String getIfa() {
        return ifa;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /**
     * parse fills each of these with optString, which gives an empty string rather than null for a
     * missing key. It sets them even when the reply carries an error.
     */
    private String requestId;
    private String drumRequestId;
    private String ironSourceAppId;
    private String ironSourceInterstitialPlacementId;
    private String ironSourceRewardedPlacementId;
    private String yandexInterstitialUnitId;
    private String yandexRewardedUnitId;
    private String mintegralAppId;
    private String mintegralApiKey;
    private String mintegralInterstitialUnitId;
    private String mintegralInterstitialPlacementId;
    private String mintegralRewardedUnitId;
    private String mintegralRewardedPlacementId;
    private String applovinInterstitialUnitId;
    private String applovinRewardedUnitId;
    private String appnextInterstitialUnitId;
    private String appnextRewardedUnitId;
    /**
     * A non-null value marks a failed response, and both isValidAd and matchesType return false
     * while it is set.
     */
    private AdResponseError error;
    /**
     * setAdm keeps this either null or non-empty, and null means there is no markup to show.
     */
    private String adm;
    /**
     * The primitive fields below keep Java defaults (0 or false) when parse stops early on an
     * error, because its fallback values are applied only on the success path.
     */
    private int adCount;
    private double playbackRate;
    private AdResponseCompanion companion;
    private String viewTracker;
    private String clickTracker;
    private int width;
    private int height;
    private String advertiser;
    private int type;
    private long closeTimeout;
    private long closeDelay;
    private long adDisplayTime;
    private int closeButtonSize;
    private String boxType;
    private int contentPadding;
    private boolean missClick;
    private long nextTimeout;
    private int nextButtonSize;

    public int getType() {
        return type;
    }

    public String getViewTracker() {
        return viewTracker;
    }

    public void setViewTracker(String viewTracker) {
        // Null and empty both store null, so a reply whose tracker view is "" reads the same as
        // one with no tracker.
        if (viewTracker == null || viewTracker.isEmpty()) {
            viewTracker = null;
        }
        this.viewTracker = viewTracker;
    }

    public String getClickTracker() {
        return clickTracker;
    }

    /**
     * Same rule as setViewTracker: empty input is stored as null.
     */
    public void setClickTracker(String clickTracker) {
        if (clickTracker == null || clickTracker.isEmpty()) {
            clickTracker = null;
        }
        this.clickTracker = clickTracker;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getBoxType() {
        // The concatenation yields "null" both for a null field and for the literal string "null",
        // and both fall back to "banner". For example, null gives "banner", while "video" is
        // returned unchanged.
        if (("" + boxType).equals("null")) {
            return "banner";
        }
        return boxType;
    }

    public AdResponseError getError() {
        return error;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(double playbackRate) {
        this.playbackRate = playbackRate;
    }

    public long getAdDisplayTime() {
        return adDisplayTime;
    }

    public void setAdDisplayTime(long adDisplayTime) {
        this.adDisplayTime = adDisplayTime;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * Устанавливает название рекламодателя
     *
     * @param advertiser
     */
    public void setAdvertiser(String advertiser) {
        // значение, содержащее "null", считается пустым
        if (advertiser.contains("null")) {
            // parse passes "" as the fallback for a missing key, so the argument is non-null on
            // that path. A value that merely contains the substring is cleared too, not only an
            // exact "null".
            this.advertiser = "";
        } else {
            this.advertiser = advertiser;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Adds a type check to isValidAd: true only with no error, markup present and an equal type.
     * For example, asking for 2 against a parsed type 2 with adm "<div>" gives true, and the same
     * with an error set gives false.
     */
    public boolean matchesType(int type) {
        if (error != null) {
            return false;
        }

        if (adm == null) {
            return false;
        }

        return type == this.type;
    }

    /**
     * parse defaults width and height to 0, so a reply missing either key reports zero size.
     */
    public boolean isZeroSize() {
        return getWidth() == 0 || getHeight() == 0;
    }

    public AdResponseCompanion getCompanion() {
        return companion;
    }

    public void setCompanion(AdResponseCompanion companion) {
        this.companion = companion;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getDrumRequestId() {
        return drumRequestId;
    }

    public void setDrumRequestId(String drumrequestId) {
        this.drumRequestId = drumrequestId;
    }

    public String getIronSourceAppId() {
        return ironSourceAppId;
    }

    public void setIronSourceAppId(String ironSourceAppId) {
        this.ironSourceAppId = ironSourceAppId;
    }

    public String getIronSourceRewardedPlacementId() {
        return ironSourceRewardedPlacementId;
    }

    public String getIronSourceInterstitialPlacementId() {
        return ironSourceInterstitialPlacementId;
    }

    public void setIronSourceInterstitialPlacementId(String ironSourceInterstitialPlacementId) {
        this.ironSourceInterstitialPlacementId = ironSourceInterstitialPlacementId;
    }

    public void setIronSourceRewardedPlacementId(String ironSourceRewardedPlacementId) {
        this.ironSourceRewardedPlacementId = ironSourceRewardedPlacementId;
    }

    public String getYandexInterstitialUnitId() {
        return yandexInterstitialUnitId;
    }

    public void setYandexInterstitialUnitId(String yandexInterstitialUnitId) {
        this.yandexInterstitialUnitId = yandexInterstitialUnitId;
    }

    public String getYandexRewardedUnitId() {
        return yandexRewardedUnitId;
    }

    public void setYandexRewardedUnitId(String yandexRewardedUnitId) {
        this.yandexRewardedUnitId = yandexRewardedUnitId;
    }

    public String getApplovinInterstitialUnitId() {
        return applovinInterstitialUnitId;
    }

    public void setApplovinInterstitialUnitId(String applovinInterstitialUnitId) {
        this.applovinInterstitialUnitId = applovinInterstitialUnitId;
    }

    public String getApplovinRewardedUnitId() {
        return applovinRewardedUnitId;
    }

    public void setApplovinRewardedUnitId(String applovinRewardedUnitId) {
        this.applovinRewardedUnitId = applovinRewardedUnitId;
    }

    public String getAppnextInterstitialUnitId() {
        return appnextInterstitialUnitId;
    }

    public void setAppnextInterstitialUnitId(String appnextInterstitialUnitId) {
        this.appnextInterstitialUnitId = appnextInterstitialUnitId;
    }

    public String getAppnextRewardedUnitId() {
        return appnextRewardedUnitId;
    }

    public void setAppnextRewardedUnitId(String appnextRewardedUnitId) {
        this.appnextRewardedUnitId = appnextRewardedUnitId;
    }

    public String getMintegralAppId() {
        return mintegralAppId;
    }

    public void setMintegralAppId(String mintegralAppId) {
        this.mintegralAppId = mintegralAppId;
    }

    public String getMintegralApiKey() {
        return mintegralApiKey;
    }

    public void setMintegralApiKey(String mintegralApiKey) {
        this.mintegralApiKey = mintegralApiKey;
    }

    public String getMintegralInterstitialUnitId() {
        return mintegralInterstitialUnitId;
    }

    public void setMintegralInterstitialUnitId(String mintegralInterstitialUnitId) {
        this.mintegralInterstitialUnitId = mintegralInterstitialUnitId;
    }

    public String getMintegralInterstitialPlacementId() {
        return mintegralInterstitialPlacementId;
    }

    public void setMintegralInterstitialPlacementId(String mintegralInterstitialPlacementId) {
        this.mintegralInterstitialPlacementId = mintegralInterstitialPlacementId;
    }

    public String getMintegralRewardedUnitId() {
        return mintegralRewardedUnitId;
    }

    public void setMintegralRewardedUnitId(String mintegralRewardedUnitId) {
        this.mintegralRewardedUnitId = mintegralRewardedUnitId;
    }

    public String getMintegralRewardedPlacementId() {
        return mintegralRewardedPlacementId;
    }

    public void setMintegralRewardedPlacementId(String mintegralRewardedPlacementId) {
        this.mintegralRewardedPlacementId = mintegralRewardedPlacementId;
    }
    /**
     * Same checks as matchesType without the type comparison. It is false after either failure
     * path in parse, because both set an error.
     */
    public boolean isValidAd() {
        return error == null && adm != null;
    }
    public long getCloseTimeout() {
        return closeTimeout;
    }

    public void setCloseTimeout(long closeTimeout) {
        this.closeTimeout = closeTimeout;
    }

    public long getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(long closeDelay) {
        this.closeDelay = closeDelay;
    }

    public int getCloseButtonSize() {
        return closeButtonSize;
    }

    public void setCloseButtonSize(int closeButtonSize) {
        this.closeButtonSize = closeButtonSize;
    }

    public void setError(AdResponseError error) {
        this.error = error;
    }

    public int getContentPadding() {
        return contentPadding;
    }

    public void setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
    }

    public boolean isMissClick() {
        return missClick;
    }

    public void setMissClick(boolean missClick) {
        this.missClick = missClick;
    }

    public long getNextTimeout() {
        return nextTimeout;
    }

    public void setNextTimeout(long nextTimeout) {
        this.nextTimeout = nextTimeout;
    }

    public int getNextButtonSize() {
        return nextButtonSize;
    }

    public void setNextButtonSize(int nextButtonSize) {
        this.nextButtonSize = nextButtonSize;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        // parse passes optString's "" for a missing adm key, and it lands here as null.
        if (adm == null || adm.isEmpty()) {
            adm = null;
        }
        this.adm = adm;
    }

    /**
     * Never returns null. IOException and JSONException become a code-500 error rather than being
     * thrown, while other exceptions still propagate.
     */
    public static AdResponse parse(Response response) {
        AdResponse ar = new AdResponse();
        try {
            ResponseBody responseBody = response.body();
            // A missing body goes through the same catch as a read failure, so it also ends as
            // error 500 with this message.
            if (responseBody == null) {
                throw new IOException("Failed parsing JSON response: response body is null");
            }
            // string() consumes the whole body, which OkHttp allows only once. If the text is not
            // a JSON object, the constructor throws JSONException before any field is set.
            JSONObject json = new JSONObject(responseBody.string());
            // err is read here but checked only after the IDs are copied, so requestId and the
            // network IDs survive on an error response.
            JSONObject err = json.optJSONObject("err");
            String requestId = json.optString("requestID");
            ar.setRequestId(requestId);

            String drumRequestId = json.optString("drumRequestID");
            ar.setDrumRequestId(drumRequestId);

            String ironSourceAppID = json.optString("ironSourceAppID");
            ar.setIronSourceAppId(ironSourceAppID);

            String ironSourceInterstitialPlacementID = json.optString("ironSourceInterstitialPlacementID");
            ar.setIronSourceInterstitialPlacementId(ironSourceInterstitialPlacementID);

            String ironSourceRewardedPlacementID = json.optString("ironSourceRewardedPlacementID");
            ar.setIronSourceRewardedPlacementId(ironSourceRewardedPlacementID);

            String yandexInterstitialUnitID = json.optString("yandexInterstitialUnitID");
            ar.setYandexInterstitialUnitId(yandexInterstitialUnitID);

            String yandexRewardedUnitID = json.optString("yandexRewardedUnitID");
            ar.setYandexRewardedUnitId(yandexRewardedUnitID);

            String mintegralAppID = json.optString("mintegralAppID");
            ar.setMintegralAppId(mintegralAppID);
            String mintegralApiKey = json.optString("mintegralApiKey");
            ar.setMintegralApiKey(mintegralApiKey);

            String mintegralInterstitialUnitID = json.optString("mintegralInterstitialUnitID");
            ar.setMintegralInterstitialUnitId(mintegralInterstitialUnitID);
            String mintegralInterstitialPlacementID = json.optString("mintegralInterstitialPlacementID");
            ar.setMintegralInterstitialPlacementId(mintegralInterstitialPlacementID);

            String mintegralRewardedUnitID = json.optString("mintegralRewardedUnitID");
            ar.setMintegralRewardedUnitId(mintegralRewardedUnitID);
            String mintegralRewardedPlacementID = json.optString("mintegralRewardedPlacementID");
            ar.setMintegralRewardedPlacementId(mintegralRewardedPlacementID);

            String applovinInterstitialUnitID = json.optString("applovinInterstitialUnitID");
            ar.setApplovinInterstitialUnitId(applovinInterstitialUnitID);

            String applovinRewardedUnitID = json.optString("applovinRewardedUnitID");
            ar.setApplovinRewardedUnitId(applovinRewardedUnitID);

            String appnextInterstitialUnitID = json.optString("appnextInterstitialUnitID");
            ar.setAppnextInterstitialUnitId(appnextInterstitialUnitID);

            String appnextRewardedUnitID = json.optString("appnextRewardedUnitID");
            ar.setAppnextRewardedUnitId(appnextRewardedUnitID);

            // A server error counts only when err exists and its id is non-zero. An id of 0 or a
            // missing id is ignored and parsing goes on. An id of 404 stores 404 with its message,
            // or the fallback text, and returns before type and adm are read.
            if (err != null) {
                int errorStatusCode = err.optInt("id", 0);
                if (errorStatusCode != 0) {
                    String errorDescription = err.optString("message", "No error description provided from server");

                    AdResponseError error = new AdResponseError();
                    error.setErrorCode(errorStatusCode);
                    error.setMessage(errorDescription);

                    ar.setError(error);
                    return ar;
                }
            }
            // optInt gives 0 when type is missing or not numeric.
            int type = json.optInt("type");
            ar.setType(type);
            ar.setAdm(json.optString("adm"));
            JSONObject companionJson = json.optJSONObject("companion");
            // A companion is built only when the key holds an object, and otherwise getCompanion
            // stays null.
            if (companionJson != null) {
                AdResponseCompanion companionAds = new AdResponseCompanion();
                companionAds.setAdm(companionJson.optString("adm", ""));
                companionAds.setWidth(companionJson.optInt("width", 0));
                companionAds.setHeight(companionJson.optInt("height", 0));
                JSONObject companionTracker = companionJson.optJSONObject("tracker");
                // Companion trackers are stored as optString returns them, so a missing key leaves
                // an empty string. The main trackers below differ, because their setters turn
                // empty into null.
                if (companionTracker != null) {
                    companionAds.setTrackerView(companionTracker.optString("view"));
                    companionAds.setTrackerClick(companionTracker.optString("click"));
                }
                ar.setCompanion(companionAds);
            }
            JSONObject adsTracker = json.optJSONObject("tracker");
            // Without a tracker object, both main trackers stay null.
            if (adsTracker != null) {
                ar.setViewTracker(adsTracker.optString("view"));
                ar.setClickTracker(adsTracker.optString("click"));
            }
            ar.setWidth(json.optInt("width", 0));
            ar.setHeight(json.optInt("height", 0));
            // Fallbacks for missing keys: closeTimeout 1000, closeDelay 2000, closeButtonSize 28,
            // playbackRate 1, adDisplayTime 5000, nextTimeout 1000, nextButtonSize 28, boxType
            // banner, missClick false, and 0 for contentPadding and adCount.
            ar.setCloseTimeout(json.optLong("closeTimeout", 1000));
            ar.setCloseDelay(json.optLong("closeDelay", 2000));
            ar.setCloseButtonSize(json.optInt("closeButtonSize", 28));
            ar.setAdvertiser(json.optString("advertiser", ""));
            ar.setContentPadding(json.optInt("contentPadding", 0));
            ar.setAdCount(json.optInt("adCount", 0));
            ar.setPlaybackRate(json.optDouble("playbackRate", 1));
            ar.setAdDisplayTime(json.optLong("adDisplayTime", 5000));
            ar.setBoxType(json.optString("boxType", "banner"));
            ar.setMissClick(json.optBoolean("missClick", false));
            ar.setNextTimeout(json.optLong("nextTimeout", 1000));
            ar.setNextButtonSize(json.optInt("nextButtonSize", 28));
        } catch (IOException | JSONException e) {
            AdResponseError error = new AdResponseError();
            error.setErrorCode(500);
            error.setMessage(e.getMessage());
            ar.setError(error);
        }
        return ar;
    }
}

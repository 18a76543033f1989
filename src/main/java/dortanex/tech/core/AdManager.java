package dortanex.tech.core;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import dortanex.tech.analytics.UnexpectedErrorService;
import dortanex.tech.core.mediation.BannerWaterfall;
import dortanex.tech.core.mediation.InterstitialWaterfall;
import dortanex.tech.core.mediation.MediationAdController;
import dortanex.tech.core.mediation.RewardedWaterfall;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;

/**
 * Entry point for interacting with the SDK.
 * This class handles initialization, ad load/show requests,
 * waterfall management, banner views, consent handling,
 * debug settings and listener registration.
 */
public final class AdManager {

    /** Log tag. */
    private static final String TAG = "dortanex-core";

    /** Singleton-style reference to the SDK's core manager. */
    private static AdManager instance;

    /** SDK version constant. */
    private static final String SDK_VERSION = "1.7.1";

    /** Active interstitial waterfall instances. */
    private final HashMap<String, InterstitialWaterfall> interstitialWaterfalls = new HashMap<>();
    /** Active rewarded waterfall instances. */
    private final HashMap<String, RewardedWaterfall> rewardedWaterfalls = new HashMap<>();
    /** Active banner waterfall instances. */
    private final HashMap<String, BannerWaterfall> bannerWaterfalls = new HashMap<>();

    /** Optional user-defined custom parameters applied to SDK requests. */
    private final HashMap<String, Object> customParams = new HashMap<>();

    /** User metadata passed on to the waterfalls. */
    private final HashMap<String, Object> metaData = new HashMap<>();

    /** Default interstitial listener; user may override. */
    private InterstitialListener interstitialListener = new DefaultInterstitialListener();

    /** Default rewarded listener; user may override. */
    private RewardedListener rewardedListener = new DefaultRewardedListener();

    /** Default banner listener; user may override. */
    private BannerListener bannerListener = new DefaultBannerListener();

    /** Publisher ID assigned to this SDK instance. */
    private String publisherId;

    /** Whether the user has given ad consent or not. */
    private boolean userConsent = false;

    /**
     * Forwarded to each waterfall by configureWaterfall when a load starts.
     */
    private boolean debugMode = false;

    /** Global banner configuration. */
    private BannerSettings bannerSettings = BannerSettings.builder().build();

    /**
     * Keeps at most one waterfall per unit ID per ad type. The same unit ID used for two types
     * gets two separate waterfalls.
     */
    private BannerWaterfall getOrCreateBannerWaterfall(String unitID) {
        if (bannerWaterfalls.containsKey(unitID)) {
            Log.i(TAG, "Banner waterfall with ID ".concat(unitID).concat(" is already created."));
        } else {
            createBannerWaterfall(unitID);
        }
        // The entry exists at this point and was stored non-null, so requireNonNull does not
        // throw.
        return Objects.requireNonNull(getBannerWaterfall(unitID));
    }

    private BannerWaterfall getBannerWaterfall(String unitID) {
        if (bannerWaterfalls.containsKey(unitID)) {
            Log.i(TAG, "Got existed banner watefall with ID ".concat(unitID));
            return bannerWaterfalls.get(unitID);
        }
        Log.i(TAG, "Can not find banner waterfall with ID ".concat(unitID));
        return null;
    }

    private RewardedWaterfall getOrCreateRewardedWaterfall(String unitID) {
        if (rewardedWaterfalls.containsKey(unitID)) {
            Log.i(TAG, "Rewarded waterfall with ID ".concat(unitID).concat(" is already created."));
        } else {
            createRewardedWaterfall(unitID);
        }
        // The entry exists at this point and was stored non-null, so requireNonNull does not
        // throw.
        return Objects.requireNonNull(getRewardedWaterfall(unitID));
    }

    private void destroyRewardedWaterfall(String unitID) {
        rewardedWaterfalls.remove(unitID);
        Log.i(TAG, "Destroyed rewarded waterfall with ID ".concat(unitID));
    }

    private RewardedWaterfall getRewardedWaterfall(String unitID) {
        if (rewardedWaterfalls.containsKey(unitID)) {
            Log.i(TAG, "Got existed rewarded watefall with ID ".concat(unitID));
            return rewardedWaterfalls.get(unitID);
        }
        Log.i(TAG, "Can not find rewarded waterfall with ID ".concat(unitID));
        return null;
    }

    private void destroyInterstitialWaterfall(String unitID) {
        interstitialWaterfalls.remove(unitID);
        Log.i(TAG, "Destroyed interstitial waterfall with ID ".concat(unitID));
    }

    /**
     * Returns the singleton instance of AdManager.
     */
    public static AdManager getInstance() {
        // Created lazily on first call and reused afterwards; nothing here ever resets it.
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Checks whether the publisher ID matches the one provided.
     */
    public boolean isSamePublisherId(String pubId) {
        // Objects.equals treats two nulls as equal, so before a publisher ID is stored,
        // isSamePublisherId(null) returns true.
        return Objects.equals(pubId, publisherId);
    }

    /**
     * Builds the parameter map used in all ad requests.
     */
    private HashMap<String, Object> buildParams(String unitIdKey, Object unitIdValue) {
        // customParams are added last, so a custom key equal to "publisherID" or to the unit key
        // overrides it. For example, setCustomParam("publisherID", "x") sends "x" instead of the
        // stored ID.
        HashMap<String, Object> params = new HashMap<>();
        params.put("publisherID", publisherId);
        params.put(unitIdKey, unitIdValue);
        params.putAll(customParams);
        return params;
    }

    /**
     * Creates HttpClient.
     */
    private OkHttpClient createHttpClient() {
        // COMPATIBLE_TLS is the only connection spec listed, so cleartext HTTP URLs are refused.
        // Connect, write and read each time out after 10 seconds.
        return new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private void createInterstitialWaterfall(String unitID) {
        interstitialWaterfalls.put(unitID, new InterstitialWaterfall(unitID));
        Log.i(TAG, "Created new interstitial waterfall with ID ".concat(unitID));
    }

    /**
     * Creates a new banner waterfall for the given unit ID.
     */
    private void createBannerWaterfall(String unitID) {
        bannerWaterfalls.put(unitID, new BannerWaterfall(unitID));
        Log.i(TAG, "Created new banner waterfall with ID ".concat(unitID));
    }

    /** Stores and logs internal publisher ID. */
    public void setPublisherId(String pubId) {
        publisherId = pubId;
        // pubId must not be null, because String.concat(null) throws NullPointerException. The
        // same holds for unitID in every method that logs it with concat.
        Log.i(TAG, "Setted publisher ID ".concat(pubId));
    }

    /**
     * Retrieves an existing interstitial waterfall, or null if there is none.
     */
    private InterstitialWaterfall getInterstitialWaterfall(String unitID) {
        if (interstitialWaterfalls.containsKey(unitID)) {
            Log.i(TAG, "Got existed interstitial watefall with ID ".concat(unitID));
            return interstitialWaterfalls.get(unitID);
        }
        Log.i(TAG, "Can not find interstitial waterfall with ID ".concat(unitID));
        return null;
    }

    /**
     * Consent and debug mode are booleans passed by value. Changing them later reaches a waterfall
     * only at its next load through loadAd.
     */
    private <T extends MediationAdController> void configureWaterfall(
            T waterfall
    ) {
        waterfall.setUserConsent(userConsent);
        waterfall.setExtras(metaData);
        waterfall.setDebugMode(debugMode);
    }

    private InterstitialWaterfall getOrCreateInterstitialWaterfall(String unitID) {
        if (interstitialWaterfalls.containsKey(unitID)) {
            Log.i(TAG, "Interstitial waterfall with ID ".concat(unitID).concat(" is already created."));
        } else {
            createInterstitialWaterfall(unitID);
        }
        // The entry exists at this point and was stored non-null, so requireNonNull does not
        // throw.
        return Objects.requireNonNull(getInterstitialWaterfall(unitID));
    }

    private void createRewardedWaterfall(String unitID) {
        rewardedWaterfalls.put(unitID, new RewardedWaterfall(unitID));
        Log.i(TAG, "Created new rewarded waterfall with ID ".concat(unitID));
    }

    private void destroyBannerWaterfall(String unitID) {
        bannerWaterfalls.remove(unitID);
        Log.i(TAG, "Destroyed banner waterfall with ID ".concat(unitID));
    }

    /**
     * @return true if the user consent is granted
     */
    public boolean hasUserConsent() {
        return userConsent;
    }

    /**
     * Returns {@code true} if an ad is loading, otherwise {@code false}.
     *
     * @param type Ad type: 1 - interstitial, 2 - banner, 3 - rewarded.
     * @param unitID Unit ID.
     * @return loading state
     */
    public boolean isAdLoading(int type, String unitID) {
        boolean isAdLoading;
        // Written for interstitials; the other branches swap the word via replace() so the three
        // types share one message.
        String logMessage = "Check is ad loading now from interstitial waterfall with ID ".concat(unitID);

        switch (type) {
            case 1:
                InterstitialWaterfall interstitialWaterfall = getInterstitialWaterfall(unitID);
                // A unit with no waterfall is reported as not loading.
                isAdLoading = interstitialWaterfall != null && interstitialWaterfall.isLoading();
                if (isAdLoading) {
                    Log.i(TAG, logMessage + " — true");
                } else {
                    Log.i(TAG, logMessage + " — false");
                }
                return isAdLoading;
            case 2:
                BannerWaterfall bannerWaterfall = getBannerWaterfall(unitID);
                isAdLoading = bannerWaterfall != null && bannerWaterfall.isLoading();
                if (isAdLoading) {
                    Log.i(TAG, logMessage.replace("interstitial", "banner") + " — true");
                } else {
                    Log.i(TAG, logMessage.replace("interstitial", "banner") + " — false");
                }
                return isAdLoading;
            case 3:
                RewardedWaterfall rewardedWaterfall = getRewardedWaterfall(unitID);
                isAdLoading = rewardedWaterfall != null && rewardedWaterfall.isLoading();
                if (isAdLoading) {
                    Log.i(TAG, logMessage.replace("interstitial", "rewarded") + " — true");
                } else {
                    Log.i(TAG, logMessage.replace("interstitial", "rewarded") + " — false");
                }
                return isAdLoading;
            default:
                Log.i(TAG, "Can not check loading ads. Undefined ad type — " + type);
                return false;
        }
    }

    /**
     * @return the SDK initialization state
     */
    public boolean isInitialized() {
        // Initialization means only that a publisher ID was stored through setPublisherId. Neither
        // initialize nor loadAd sets it.
        return publisherId != null;
    }

    /**
     * Returns the SDK version.
     *
     * @return SDK version
     */
    public String getVersion() {
        return SDK_VERSION;
    }

    /**
     * Destroys the waterfall. Only one waterfall can be created per Unit ID.
     *
     * @param type Ad type: 1 - interstitial, 2 - banner, 3 - rewarded.
     * @param unitID The unit ID associated with the ad.
     */
    public void destroyWaterfall(int type, String unitID) {
        switch (type) {
            case 1:
                InterstitialWaterfall interstitialWaterfall = getInterstitialWaterfall(unitID);
                if (interstitialWaterfall == null) {
                    Log.i(
                            TAG,
                            "Can not destroy interstitial waterfall with ID "
                                    .concat(unitID)
                                    .concat(". Does not exist")
                    );
                    return;
                }
                interstitialWaterfall.destroy();
                destroyInterstitialWaterfall(unitID);
                break;
            case 2:
                BannerWaterfall bannerWaterfall = getBannerWaterfall(unitID);
                if (bannerWaterfall == null) {
                    Log.i(
                            TAG,
                            "Can not destroy banner waterfall with ID ".concat(unitID).concat(". Does not exist")
                    );
                    return;
                }
                bannerWaterfall.destroy();
                destroyBannerWaterfall(unitID);
                break;
            case 3:
                RewardedWaterfall rewardedWaterfall = getRewardedWaterfall(unitID);
                if (rewardedWaterfall == null) {
                    Log.i(
                            TAG,
                            "Can not destroy rewarded waterfall with ID ".concat(unitID).concat(". Does not exist")
                    );
                    return;
                }
                rewardedWaterfall.destroy();
                destroyRewardedWaterfall(unitID);
                break;
            default:
                break;
        }
    }

    /**
     * Set meta data for the Mediation Ad Network
     *
     * @param key ad network data key
     * @param metaData ad network data value
     */
    public void setMetaData(String key, Object metaData) {
        // A repeated key replaces the earlier value. The whole map goes to each waterfall at its
        // next load.
        this.metaData.put(key, metaData);
        Log.i(
                TAG,
                "Setted meta data. key: ".concat(key)
                        .concat(". value: " + metaData)
        );
    }

    /**
     * Displays an ad of the specified type for a given ad unit ID.
     *
     * @param activity Current activity
     * @param type Ad type: 1 - interstitial, 2 - banner, 3 - rewarded.
     * @param unitID The unit ID associated with the ad.
     */
    public void showAd(Activity activity, int type, String unitID) {
        // Unknown types are ignored silently. A unit never loaded has no waterfall, so showing it
        // only logs.
        switch (type) {
            case 1:
                Log.i(TAG, "Prepare to show ad from interstitial waterfall with ID ".concat(unitID));
                InterstitialWaterfall interstitialWaterfall = getInterstitialWaterfall(unitID);
                if (interstitialWaterfall == null) {
                    Log.i(
                            TAG,
                            "Can not show ad from interstitial waterfall with ID "
                                    .concat(unitID)
                                    .concat(". watefall == null")
                    );
                    return;
                }
                interstitialWaterfall.show(activity);
                break;
            case 2:
                Log.i(TAG, "Prepare to show ad from banner waterfall with ID ".concat(unitID));
                BannerWaterfall bannerWaterfall = getBannerWaterfall(unitID);
                if (bannerWaterfall == null) {
                    Log.i(
                            TAG,
                            "Can not show ad from banner waterfall with ID "
                                    .concat(unitID)
                                    .concat(". watefall == null")
                    );
                    return;
                }
                // Re-applies the current global settings just before showing, so changes made
                // after loading take effect.
                bannerWaterfall.setSettings(bannerSettings);
                bannerWaterfall.show(activity);
                break;
            case 3:
                Log.i(TAG, "Prepare to show ad from rewarded waterfall with ID ".concat(unitID));
                RewardedWaterfall rewardedWaterfall = getRewardedWaterfall(unitID);
                if (rewardedWaterfall == null) {
                    Log.i(
                            TAG,
                            "Can not show ad from rewarded waterfall with ID "
                                    .concat(unitID)
                                    .concat(". watefall == null")
                    );
                    return;
                }
                rewardedWaterfall.show(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Set custom params for requests
     *
     * @param key custom parameter key
     * @param customParam custom parameter value
     */
    public void setCustomParam(String key, Object customParam) {
        // A repeated key replaces the earlier value. The new value is used from the next request
        // built by buildParams.
        customParams.put(key, customParam);
        Log.i(
                TAG,
                "Setted custom params key: ".concat(key)
                        .concat(". value: " + customParam)
        );
    }

    /**
     * Set user consent:
     *
     * @param ifGranted whether user consent is granted.
     */
    public void setUserConsent(boolean ifGranted) {
        Log.i(TAG, "Setted user consent — " + ifGranted);
        userConsent = ifGranted;
    }

    /**
     * Checks whether an ad is ready to be shown.
     *
     * @param type Ad type: 1 - interstitial, 2 - banner, 3 - rewarded.
     * @param unitID The unit ID associated with the ad.
     * @return boolean value
     */
    public boolean canShowAd(int type, String unitID) {
        boolean canShow;
        String logMessage = "Check can show ad from interstitial waterfall with ID ".concat(unitID);

        switch (type) {
            case 1:
                InterstitialWaterfall interstitialWaterfall = getInterstitialWaterfall(unitID);
                // A unit with no waterfall can never show. Unknown types return false without
                // logging.
                canShow = interstitialWaterfall != null && interstitialWaterfall.isLoaded();
                if (canShow) {
                    Log.i(TAG, logMessage + " — true");
                } else {
                    Log.i(TAG, logMessage + " — false");
                }
                return canShow;
            case 2:
                BannerWaterfall bannerWaterfall = getBannerWaterfall(unitID);
                canShow = bannerWaterfall != null && bannerWaterfall.isLoaded();
                if (canShow) {
                    Log.i(TAG, logMessage.replace("interstitial", "banner") + " — true");
                } else {
                    Log.i(TAG, logMessage.replace("interstitial", "banner") + " — false");
                }
                return canShow;
            case 3:
                RewardedWaterfall rewardedWaterfall = getRewardedWaterfall(unitID);
                canShow = rewardedWaterfall != null && rewardedWaterfall.isLoaded();
                if (canShow) {
                    Log.i(TAG, logMessage.replace("interstitial", "rewarded") + " — true");
                } else {
                    Log.i(TAG, logMessage.replace("interstitial", "rewarded") + " — false");
                }
                return canShow;
            default:
                return false;
        }
    }

    /**
     * Destroys all waterfalls of a specified ad type.
     *
     * @param type Ad type: 1 - interstitial, 2 - banner, 3 - rewarded.
     */
    public void destroyAllWaterfalls(int type) {
        // Each waterfall is destroyed, then the map entries are dropped. Afterwards every lookup of
        // this type returns null, and the next loadAd creates a fresh waterfall.
        switch (type) {
            case 1:
                Log.i(TAG, "Destroyed all interstitial waterfalls");
                interstitialWaterfalls.values().forEach(InterstitialWaterfall::destroy);
                interstitialWaterfalls.clear();
                break;
            case 2:
                Log.i(TAG, "Destroyed all banner waterfalls");
                bannerWaterfalls.values().forEach(BannerWaterfall::destroy);
                bannerWaterfalls.clear();
                break;
            case 3:
                Log.i(TAG, "Destroyed all rewarded waterfalls");
                rewardedWaterfalls.values().forEach(RewardedWaterfall::destroy);
                rewardedWaterfalls.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Requests and loads an ad of the specified type for a given ad unit ID.
     *
     * @param activity Current activity
     * @param type Ad type: 1 - interstitial, 2 - banner, 3 - rewarded.
     * @param unitID The unit ID associated with the ad.
     */
    public void loadAd(Activity activity, int type, String unitID) {
        // Runs before the type is checked, so an unknown type still initializes the error service.
        // A "CABINET" custom param must be a String or absent, or the cast throws
        // ClassCastException.
        UnexpectedErrorService.getInstance().initialize(
                activity,
                publisherId,
                (String) customParams.get("CABINET")
        );
        switch (type) {
            case 1:
                Log.i(TAG, "Prepare to load ad from interstitial waterfall with ID ".concat(unitID));
                InterstitialWaterfall interstitialWaterfall = getOrCreateInterstitialWaterfall(unitID);
                // A refused load only logs the waterfall state. Server params, listener and
                // settings stay as they were at the last accepted load.
                if (interstitialWaterfall.canLoad()) {
                    interstitialWaterfall.setServerParams(
                            buildParams("coreInterstitialUnitID", unitID)
                    );
                    // Listeners are attached only when a load starts, so setInterstitialListener
                    // after this reaches the waterfall only on its next load.
                    interstitialWaterfall.setListener(interstitialListener);
                    configureWaterfall(interstitialWaterfall);
                    interstitialWaterfall.load(activity);
                } else {
                    Log.i(
                            TAG,
                            "Can not load ad from interstitial waterfall with ID "
                                    .concat(unitID)
                                    .concat(". State: " + interstitialWaterfall.getLoadState())
                    );
                }
                break;
            case 2:
                Log.i(TAG, "Prepare to load ad from banner waterfall with ID ".concat(unitID));
                BannerWaterfall bannerWaterfall = getOrCreateBannerWaterfall(unitID);
                if (bannerWaterfall.canLoad()) {
                    bannerWaterfall.setServerParams(
                            buildParams("coreBannerUnitID", unitID)
                    );
                    bannerWaterfall.setListener(bannerListener);
                    // Settings are pushed at load time and again in showAd, so settings changed
                    // between load and show still apply when shown.
                    bannerWaterfall.setSettings(bannerSettings);
                    configureWaterfall(bannerWaterfall);
                    bannerWaterfall.load(activity);
                } else {
                    Log.i(
                            TAG,
                            "Can not load ad from banner waterfall with ID "
                                    .concat(unitID)
                                    .concat(". State: " + bannerWaterfall.getLoadState())
                    );
                }
                break;
            case 3:
                Log.i(TAG, "Prepare to load ad from rewarded waterfall with ID ".concat(unitID));
                RewardedWaterfall rewardedWaterfall = getOrCreateRewardedWaterfall(unitID);
                if (rewardedWaterfall.canLoad()) {
                    rewardedWaterfall.setServerParams(
                            buildParams("coreRewardedUnitID", unitID)
                    );
                    rewardedWaterfall.setListener(rewardedListener);
                    configureWaterfall(rewardedWaterfall);
                    rewardedWaterfall.load(activity);
                } else {
                    Log.i(
                            TAG,
                            "Can not load ad from rewarded waterfall waterfall with ID "
                                    .concat(unitID)
                                    .concat(". State: " + rewardedWaterfall.getLoadState())
                    );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retrieves the BannerView for a specified banner ad unit ID.
     *
     * @param unitID The unit ID associated with the banner ad.
     * @return BannerView instance, null otherwise
     */
    public BannerView getBannerView(String unitID) {
        // Returns null when no banner waterfall exists for the unit, including after it is
        // destroyed.
        BannerWaterfall bannerWaterfall = getBannerWaterfall(unitID);
        if (bannerWaterfall == null) return null;
        return bannerWaterfall.getView();
    }

    /** Sets a custom listener to receive banner ad SDK events. */
    public void setBannerListener(BannerListener listener) {
        Log.i(TAG, "Setted banner listener");
        bannerListener = listener;
    }

    /** Sets a custom listener to receive interstitial ad SDK events. */
    public void setInterstitialListener(InterstitialListener listener) {
        Log.i(TAG, "Setted interstitial listener");
        interstitialListener = listener;
    }

    /** Sets a custom listener to receive rewarded ad SDK events. */
    public void setRewardedListener(RewardedListener listener) {
        Log.i(TAG, "Setted rewarded listener");
        rewardedListener = listener;
    }

    /** Updates global banner settings. */
    public void setBannerSettings(BannerSettings settings) {
        Log.i(TAG, "Setted banner custom settings");
        bannerSettings = settings;
    }

    /**
     * @param enabled true for debug mode, false for normal work
     */
    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
        Log.i(TAG, "Debug mode enabled — " + enabled);
    }

    /**
     * Checks whether loading is possible for the specified waterfall.
     *
     * @param type Ad type: 1 - interstitial, 2 - banner, 3 - rewarded.
     * @param unitID The unit ID associated with the ad.
     * @return true if loading is allowed, otherwise false.
     */
    public boolean canLoadAd(int type, String unitID) {
        // Refuses every type and unit until initialized, even unknown ones.
        if (!isInitialized()) {
            Log.i(TAG, "Can not load ads. SDK is not initialzied");
            return false;
        }
        boolean canLoad;
        String logMessage = "Check can load ad from interstitial waterfall with ID ".concat(unitID);

        switch (type) {
            case 1:
                InterstitialWaterfall interstitialWaterfall = getInterstitialWaterfall(unitID);
                // A missing waterfall counts as loadable, because loadAd creates one on demand.
                canLoad = interstitialWaterfall == null
                        || interstitialWaterfall.canLoad();
                if (canLoad) {
                    Log.i(TAG, logMessage + " — true");
                } else {
                    Log.i(TAG, logMessage + " — false");
                }
                return canLoad;
            case 2:
                BannerWaterfall bannerWaterfall = getBannerWaterfall(unitID);
                canLoad = bannerWaterfall == null
                        || bannerWaterfall.canLoad();
                if (canLoad) {
                    Log.i(TAG, logMessage.replace("interstitial", "banner") + " — true");
                } else {
                    Log.i(TAG, logMessage.replace("interstitial", "banner") + " — false");
                }
                return canLoad;
            case 3:
                RewardedWaterfall rewardedWaterfall = getRewardedWaterfall(unitID);
                canLoad = rewardedWaterfall == null
                        || rewardedWaterfall.canLoad();
                if (canLoad) {
                    Log.i(TAG, logMessage.replace("interstitial", "rewarded") + " — true");
                } else {
                    Log.i(TAG, logMessage.replace("interstitial", "rewarded") + " — false");
                }
                return canLoad;
            default:
                Log.i(TAG, "Can not load ads. Undefined ad type — " + type);
                return false;
        }
    }

    /**
     * Initializes the SDK with a publisher ID and listener.
     *
     * @param publisherId The publisher ID to initialize the SDK with.
     * @param listener Callback for initialization events.
     */
    public void initialize(
            final String publisherId,
            final InitializationListener listener
    ) {
        // publisherId must not be null, since isEmpty() is called on it first. Repeating a
        // non-empty ID that already matches reports success at once, with no network call.
        if (!publisherId.isEmpty() && publisherId.equals(this.publisherId)) {
            Log.i(TAG, "SDK already initialized (" + getVersion() + ")");
            listener.onInitializeSuccess();
        } else if (publisherId.isEmpty()) {
            Log.e(TAG, "SDK not initialized. You must set publisherID from your account.");
            // Error code 10 identifies a missing publisher ID.
            AdException error = new AdException(
                    10,
                    "SDK not initialized. You must set publisherID from your account."
            );
            listener.onInitializeFailed(error);
        } else {
            // The base URL is decoded from a constant at run time and then suffixed with
            // "/api/versions2.json".
            byte[] decodedServerUrl = Base64.decode(
                    "aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=",
                    Base64.DEFAULT
            );
            String serverUrl = new String(decodedServerUrl).concat("/api/versions2.json");
            OkHttpClient client = createHttpClient();
            Request request = new Request.Builder()
                    .url(serverUrl)
                    .get()
                    .build();
            // The error service is set up before the request is sent. This overload takes no
            // activity, unlike the one in loadAd.
            UnexpectedErrorService.getInstance().initialize(
                    publisherId,
                    (String) customParams.get("CABINET")
            );
            // enqueue runs the request off the calling thread, so the listener is notified later
            // through InitializationCallback. This method never assigns this.publisherId itself, so
            // isInitialized() stays false until setPublisherId is called.
            Call call = client.newCall(request);
            call.enqueue(new InitializationCallback(this, listener, publisherId));
        }
    }
}

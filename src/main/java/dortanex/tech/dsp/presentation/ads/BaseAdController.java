/*
 * Runs the shared load-and-show lifecycle for ad formats, while subclasses supply the ad type,
 * layout, fetch and show steps. A load resets the controller, marks it LOADING and starts a chain
 * of asynchronous steps, beginning with layout inflation whose callback is an IfaLoader. The
 * identifier and location steps cache values that createAdRequest reads, and createRequest turns
 * that object into the JSON POST that fetchAd sends. The state field gates what callers may do,
 * and the success and failure hooks move it between NOT_LOADED, LOADING, LOADED and SHOWING.
 * Listener and reporter events are posted through runOnUiThread.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.net.RetryInterceptor;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.domain.usecases.AdJsonConverter;
import dortanex.tech.dsp.domain.usecases.IfaGetter;
import dortanex.tech.dsp.domain.usecases.IpAddressGetter;
import dortanex.tech.dsp.domain.usecases.LayoutProvider;
import dortanex.tech.dsp.domain.usecases.LocationProvider;
import dortanex.tech.dsp.domain.usecases.PermissionChecker;
import dortanex.tech.dsp.presentation.AdRequester;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.dsp.unfiled.GeoLocation;
import dortanex.tech.dsp.unfiled.LoadState;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.ResultCallback;
import dortanex.tech.dsp.unfiled.StringTriple;
import dortanex.tech.dsp.unfiled.AdListener;

public abstract class BaseAdController implements AnalyticReporter {

    protected final String uuid;
    protected final AdConfig adConfig;

    /**
     * Built in a field initializer, which runs before the constructor body, so both trackers below
     * get this client; createHttpClient reads no instance fields, so calling it this early works.
     */
    protected final OkHttpClient httpClient = this.createHttpClient();

    /**
     * Held weakly so the controller does not keep a finished activity alive; runOnUiThread falls
     * back to the main looper once it is gone.
     */
    protected final WeakReference<Activity> activity;
    private final AdRequester trackerClick;
    private final AdRequester trackerView;
    private AnalyticReporter analyticReporter;
    protected AdListener listener;
    protected View view;
    private String ifa;
    private Location location;
    private final String deviceAddress;
    /**
     * NOT_LOADED and LOADED allow loading, only LOADED allows showing, and destroyAd returns the
     * state to NOT_LOADED.
     */
    protected LoadState state;
    /**
     * Empty until the first loadAd, then replaced with a fresh id at the start of every load.
     */
    private String randomRequestID;
    /**
     * Starts false, so location is never requested until setHasConsent(true) is called.
     */
    private boolean hasConsent;
    protected RequestInfo requestInfo;

    static final String TAG = "dortanex-dsp";

    public BaseAdController(AdConfig adConfig, Activity activity) {
        this.uuid = UUID.randomUUID().toString();

        this.state = LoadState.NOT_LOADED;
        this.randomRequestID = "";
        this.hasConsent = false;

        this.adConfig = adConfig;

        this.trackerClick = new AdRequester();
        this.trackerClick.setClient(httpClient);
        this.trackerView = new AdRequester();
        this.trackerView.setClient(httpClient);

        this.activity = new WeakReference<>(activity);

        IpAddressGetter ipAddressGetter = new IpAddressGetter();
        // Looked up once per controller; every request built later reuses this address.
        this.deviceAddress = ipAddressGetter.getIpAddress(new ParserConfig.IpAddressConfig());
    }

    public abstract int getAdType();
    public abstract int getLayoutId();

    public abstract void fetchAd(Activity activity);

    public abstract void showAd(Activity activity);

    /**
     * A labelRes of 0 means the label is not a string resource, so nonLocalizedLabel is used
     * instead of a localized lookup.
     */
    private String getAppName(Activity activity) {
        final ApplicationInfo applicationInfo = activity.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : activity.getString(stringId);
    }

    private OkHttpClient createHttpClient() {
        // Only a TLS connection spec is listed and CLEARTEXT is absent, so OkHttp refuses plain
        // http URLs; connect, write and read each time out after 10 seconds.
        OkHttpClient.Builder clientBuilder =
                new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        // Added as an application interceptor, so it wraps whole calls, covering both ad fetches
        // and tracker requests.
        clientBuilder.interceptors().add(new RetryInterceptor());
        return clientBuilder.build();
    }

    /**
     * Fetches the advertising identifier only when none is cached; otherwise the callback gets the
     * cached value at once, on the caller's thread.
     */
    final void loadIfa(Activity activity, ResultCallback<String> callback) {
        if (ifa == null) {
            IfaGetter ifaGetter = new IfaGetter();
            ifaGetter.fetchIfa(activity, new IfaResultCallback(this, callback), new ParserConfig.IfaConfig());
        } else {
            Log.i(TAG, "Ifa already loaded");
            callback.onSuccess(ifa);
        }
    }

    /**
     * Inflation runs only while no view is stored; LayoutLoadCallback stores the view through
     * setView, so a later load goes straight to the callback.
     */
    private void loadLayout(Activity activity, ResultCallback<Void> callback) {
        if (view == null) {
            LayoutProvider layoutProvider = new LayoutProvider();
            layoutProvider.provideLayout(activity, getLayoutId(),
                    new LayoutLoadCallback(this, callback), new ParserConfig.LayoutConfig());
        } else {
            Log.i(TAG, "Layout already loaded");
            callback.onSuccess(null);
        }
    }

    /**
     * A failure while SHOWING only reports a show failure and leaves the state alone; in any other
     * state the controller is reset to NOT_LOADED and a load failure is reported.
     */
    private void handleError(Throwable error) {
        if (state == LoadState.SHOWING) {
            if (listener != null) {
                runOnUiThread(() -> listener.onAdShowFailed(error));
            }
        } else {
            // destroyAd clears the request info, so the listener gets the one taken before.
            RequestInfo failedRequestInfo = requestInfo;
            destroyAd();
            if (listener != null) {
                runOnUiThread(() -> listener.onAdLoadFailed(error, failedRequestInfo));
            }
        }
    }

    /**
     * Runs on the activity's UI thread; once the activity is collected, the listener still hears
     * through the main looper.
     */
    protected final void runOnUiThread(Runnable action) {
        Activity current = activity.get();
        if (current != null) current.runOnUiThread(action);
        else new Handler(Looper.getMainLooper()).post(action);
    }

    private String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // For model "M1" and manufacturer "Maker" this returns "M1 | Maker".
        return model.concat(" | ").concat(manufacturer);
    }

    /**
     * Location needs both consent and the permission check; when either is missing the callback
     * still succeeds with null, so the load goes on without a location.
     */
    final void loadLocation(Activity activity, ResultCallback<Location> callback) {
        if (hasConsent) {
            PermissionChecker permissionChecker = new PermissionChecker();
            if (permissionChecker.hasPermission(activity, new ParserConfig.PermissionConfig())) {
                LocationProvider locationProvider = new LocationProvider();
                locationProvider.requestLocation(activity, new LocationResultCallback(this, callback), new ParserConfig.LocationConfig());
                return;
            }
        }
        Log.i(TAG, "Skip loading location");
        callback.onSuccess(null);
    }

    /**
     * LOADED counts as loadable, but loadAd answers that case with onAdLoaded instead of a new
     * request; LOADING, SHOWING and any other state refuse.
     */
    public boolean canLoadAd() {
        switch (state) {
            case NOT_LOADED:
            case LOADED:
                return true;
            case LOADING:
            case SHOWING:
            default:
                return false;
        }
    }

    public boolean canShowAd() {
        return state == LoadState.LOADED;
    }

    /**
     * AdResponse doubles as the request body.
     */
    public AdResponse createAdRequest(Activity activity, String requestId) {
        // Identifier and location come from fields filled by earlier load steps; a null location
        // leaves out the geo block, while the identifier is set even when null.
        AdResponse adResponse = new AdResponse();
        adResponse.setPublisherId(this.adConfig.publisherID);
        adResponse.setUnitId(this.adConfig.unitID);
        adResponse.setBundle(activity.getPackageName());
        adResponse.setIfa(this.ifa);
        adResponse.setUserAgent(System.getProperty("http.agent"));
        adResponse.setAppName(getAppName(activity));
        adResponse.setIpAddress(this.deviceAddress);

        adResponse.setRequestId(requestId);

        StringTriple sdk = new StringTriple();
        sdk.setFirstValue(this.adConfig.platform);
        sdk.setThirdValue("1.7.1");
        sdk.setSecondValue(this.getDeviceModel());

        adResponse.setSdk(sdk);

        if (this.location != null) {
            GeoLocation point = new GeoLocation();
            point.setLocation(this.location.getLatitude(),
                    this.location.getLongitude(),
                    this.location.getAccuracy());
            adResponse.setGeo(point);
        }

        return adResponse;
    }

    public Request createRequest(Activity activity, AdResponse adResponse) {
        AdJsonConverter converter = new AdJsonConverter();
        JSONObject jsonObject =  converter.toJson(adResponse, new ParserConfig.RequestConfig());
        String endpoint = new String(Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", 0)) + activity.getResources().getString(R.string.get_ad_endpoint);
        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.get("application/json; charset=utf-8"));
        return new Request.Builder().
                url(endpoint).
                post(body).
                build();
    }

    public void destroyAd() {
        // Clears only the request info and state; the stored view, identifier, location and
        // listener are kept for the next load.
        setRequestInfo(null);
        setState(LoadState.NOT_LOADED);
        Log.i(TAG, "Ad was destroyed");
    }

    public void fetchAd(Request request, ResultCallback<AdResponse> callback) {
        // enqueue returns at once; OkHttp calls AdResponseCallback later on one of its own
        // threads, not the UI thread.
        httpClient.newCall(request).enqueue(new AdResponseCallback(this, callback));
    }

    public String generateRandomRequestID() {
        SecureRandom secureRandom = new SecureRandom();
        // Twelve random bytes become 24 lowercase hex characters; %02x prints a negative byte as
        // its unsigned value, so byte -1 gives "ff" and byte 10 gives "0a".
        byte[] bytes = new byte[12];
        secureRandom.nextBytes(bytes);
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

    public String getRandomRequestID() {
        return randomRequestID;
    }

    public void loadAd(Activity activity) {
        // An already loaded ad is reported again without a network call; LOADING and SHOWING fall
        // through both branches and nothing happens.
        if (state == LoadState.LOADED) {
            Log.i(TAG, "Ad is already loaded");
            onAdLoaded();
        } else if (canLoadAd()) {
            Log.i(TAG, "Start load ad");
            // The new id is made before destroyAd, which does not touch it, so the load-start
            // event below carries this load's id.
            setRandomRequestID();
            destroyAd();
            setState(LoadState.LOADING);
            setRequestInfo(null);
            onTrackLoadStart(new ReporterPayload(getRandomRequestID(), ""));
            // Starts the asynchronous chain: once the layout is ready, IfaLoader continues it for
            // this activity.
            loadLayout(activity, new IfaLoader(this, activity));
        }
    }

    public void onAdClicked() {
        if (listener != null) {
            runOnUiThread(() -> listener.onAdClicked());
        }
    }

    public void onAdClosed() {
        // Reset first, so when the listener hears the ad closed the state is already NOT_LOADED
        // and a new load is allowed.
        destroyAd();
        if (listener != null) {
            runOnUiThread(() -> listener.onAdClosed());
        }
    }

    public void onAdLoadFailed(Throwable error, RequestInfo requestInfo) {
        // Stored first because handleError hands this request info to the listener before
        // destroyAd clears it.
        setRequestInfo(requestInfo);
        handleError(error);
    }

    public void onAdLoaded() {
        setState(LoadState.LOADED);
        if (listener != null) {
            runOnUiThread(() -> listener.onAdLoaded());
        }
    }

    public void onAdShowFailed(Throwable e) {
        handleError(e);
    }

    public void onAdShown() {
        // SHOWING blocks loadAd until onAdClosed resets the state; a show failure while SHOWING
        // leaves it unchanged.
        setState(LoadState.SHOWING);
        if (listener != null) {
            runOnUiThread(() -> listener.onAdShown());
        }
    }

    /**
     * Each tracking hook forwards to the reporter set through setAnalyticReporter, posted to the
     * UI thread, and does nothing while none is set.
     */
    @Override
    public void onTrackAdClicked(ReporterPayload payload) {
        if (analyticReporter != null) {
            runOnUiThread(() -> analyticReporter.onTrackAdClicked(payload));
        }
    }

    @Override
    public void onTrackAdLoadFailed(ReporterPayload payload, Throwable e) {
        if (analyticReporter != null) {
            runOnUiThread(() -> analyticReporter.onTrackAdLoadFailed(payload, e));
        }
    }

    @Override
    public void onTrackAdLoaded(ReporterPayload payload) {
        if (analyticReporter != null) {
            runOnUiThread(() -> analyticReporter.onTrackAdLoaded(payload));
        }
    }

    @Override
    public void onTrackAdShowFailed(ReporterPayload payload, Throwable e) {
        if (analyticReporter != null) {
            runOnUiThread(() -> analyticReporter.onTrackAdShowFailed(payload, e));
        }
    }

    @Override
    public void onTrackAdShown(ReporterPayload payload) {
        if (analyticReporter != null) {
            runOnUiThread(() -> analyticReporter.onTrackAdShown(payload));
        }
    }

    @Override
    public void onTrackLoadStart(ReporterPayload payload) {
        if (analyticReporter != null) {
            runOnUiThread(() -> analyticReporter.onTrackLoadStart(payload));
        }
    }

    public void setAnalyticReporter(AnalyticReporter analyticReporter) {
        this.analyticReporter = analyticReporter;
    }

    public void setHasConsent(boolean consent) {
        this.hasConsent = consent;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setRandomRequestID() {
        this.randomRequestID = generateRandomRequestID();
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setState(LoadState state) {
        this.state = state;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void trackClick(String clickTrackingUrl) {
        // A null URL is skipped; clicks and views use separate AdRequester instances that share
        // the controller's client.
        if (clickTrackingUrl == null) return;
        this.trackerClick.fetch(clickTrackingUrl);
    }

    public void trackView(String viewTrackingUrl) {
        if (viewTrackingUrl == null) return;
        this.trackerView.fetch(viewTrackingUrl);
    }
}

package dortanex.tech.core.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import dortanex.tech.analytics.EventsService;
import dortanex.tech.analytics.ISAnalyticService;
import dortanex.tech.core.AdEventListener;
import dortanex.tech.core.AdPayload;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.AnalyticPayload;
import dortanex.tech.unfiled.AnalyticTracker;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.AdapterListener;
import dortanex.tech.unfiled.MediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

/**
 * Base controller for one placement. It walks the shared WaterfallAdapterManager list by index
 * until an adapter loads, and subclasses do format-specific load, show and destroy. The state goes
 * NOT_LOADED, LOADING, LOADED, SHOWING, and returns to NOT_LOADED on close, final failure or
 * destroy.
 */
public abstract class MediationAdController implements AnalyticTracker, AdapterListener {

    private final String placementName;

    private final ISAnalyticService analyticService = new ISAnalyticService();
    private EventsService eventsService = new EventsService();

    //базовые параметры
    private HashMap<String, Object> serverParams = new HashMap<>();
    // параметры запроса (при слиянии перекрываются базовыми)
    private HashMap<String, Object> requestParams = new HashMap<>();

    //доп. параметры
    private HashMap<String, Object> extras = new HashMap<>();

    //Согласие
    private boolean userConsent = false;

    //Режим дебага
    private boolean debugMode = false;

    //индекс текущего адаптера в waterfall
    private int waterfallIndex = 0;


    //Текущее состояние mediation контроллера
    private LoadState loadState = LoadState.NOT_LOADED;

    //слушатель событий рекламы
    protected AdEventListener mediationHost;

    //ссылка на активити для перезагрузки через следующий адаптер
    protected WeakReference<Activity> activityRef;

    public MediationAdController(String placementName) {
        this.placementName = placementName;
        analyticService.setPlacementName(placementName);
    }

    //сброс состояния
    private void resetState() {
        // Only per-request state is cleared. serverParams, extras, consent, debug mode and the
        // stored activity survive a reset.
        setWaterfallIndex(0);
        setLoadState(LoadState.NOT_LOADED);
        setRequestParams(new HashMap<>());
        analyticService.reset();
    }

    // Загрузка дальше по waterfall через сохраненный Activity
    private void loadWithStoredActivity() {
        // A missing reference and a collected Activity both end the load as failed.
        if (activityRef == null || activityRef.get() == null) {
            Log.e(getLogTag(), "Can not load ad from active adapter. activity == null");
            onAdLoadFailed(new AdException(1, "Can not load ad from active adapter. activity == null"));
            return;
        }
        startLoad(activityRef.get());
    }

    // перейти к следующему адаптеру
    private void advanceWaterfall() {
        setWaterfallIndex(waterfallIndex + 1);
    }

    // установить индекс waterfall
    private void setWaterfallIndex(int index) {
        this.waterfallIndex = index;
    }

    // Инициализация адаптера при необходимости и запуск загрузки
    private void startLoad(Activity activity) {
        MediationAdapter adapter = getActiveAdapter();
        if (adapter == null) {
            String message = "Can not load ad from active adapter. adapter == null. waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" + WaterfallAdapterManager.getInstance().getAdapters().size();
            onAdLoadFailed(new AdException(1, message));
            return;
        }
        if (adapter.isInitialized()) {
            this.loadWithAdapter(activity, adapter);
        } else {
            // An adapter that is not yet initialized goes to the manager for initialization, with
            // an AdapterInitCallback holding this controller, the activity and the adapter.
            AdapterInitializationParameters params = createInitParams(getActiveAdapter());
            WaterfallAdapterManager.getInstance().initAdapter(activity, params, waterfallIndex, new AdapterInitCallback(this, activity, adapter));
        }
    }

    // установка параметров waterfall item
    private void setRequestParams(HashMap<String, Object> params) {
        this.requestParams = params;
    }

    private boolean isDortanexAdapter() {
        MediationAdapter adapter = this.getActiveAdapter();
        if (adapter == null) return false;
        // The match is by formatted class name, so only that exact class counts as the dortanex
        // adapter.
        return Objects.equals(SdkUtils.getFormattedClassName(adapter.getClass()), "dortanex.tech.adapters.dortanex.DortanexAdapter");
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    //инициализация EventService
    private void initEventsService(Context context) {
        this.eventsService = new EventsService(context);
        // Absent keys give null, and a non-String value makes these casts throw
        // ClassCastException.
        eventsService.setPublisherID((String) this.serverParams.get("publisherID"));
        eventsService.setPlacementName(placementName);
        eventsService.setCabinetName((String) this.serverParams.get("CABINET"));
        eventsService.setAdFormat(getAdType());
    }

    // установить состояние контроллера
    private void setLoadState(LoadState state) {
        this.loadState = state;
    }

    // установить в AnalyticService информацию о сетевом адаптере
    private void handleMediationInfo(MediationInfo info) {
        analyticService.setMediationInfo(info);
        // For IronSource networks LOADED is not set here. It is left to the AdRequestCallback
        // registered with the analytic service, while every other network is marked loaded at
        // once.
        if (info.getNetworkName().contains("IronSource")) {
            this.analyticService.registerRequest(new AdRequestCallback(this));
        } else {
            this.markLoaded();
        }
    }

    // является ли текущий индекс последним в очереди
    // (an empty list has no slot, so index 0 already ends it)
    private boolean isLastWaterfallItem(int index) {
        return WaterfallAdapterManager.getInstance().getAdapters().size() - 1 <= index;
    }

    // вернуть объединённые параметры запроса и базовые параметры
    public HashMap<String, Object> getMergedParams() {
        HashMap<String, Object> mergedParams = new HashMap<>();
        // Server params are put last, so they win on a duplicate key. Request {"requestID":"a"}
        // with server {"requestID":"b"} gives "b".
        mergedParams.putAll(requestParams);
        mergedParams.putAll(serverParams);
        return mergedParams;
    }

    // перевести состояние mediation в статус LOADED
    public void markLoaded() {
        setLoadState(LoadState.LOADED);
    }

    // Получить активный adapter
    public MediationAdapter getActiveAdapter() {
        return WaterfallAdapterManager.getInstance().getAdapter(waterfallIndex);
    }

    // Показ рекламы. Выполняется только при условии, что контроллер имеет статус LOADED
    public void show(Activity activity) {
        MediationAdapter adapter = getActiveAdapter();
        // The reset comes before the report. The state is then NOT_LOADED, so onAdShowFailed
        // resets once more.
        if (adapter == null) {
            this.resetState();
            String message = "Can not show ad from active adapter. adapter == null. waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" + WaterfallAdapterManager.getInstance().getAdapters().size();
            this.onAdShowFailed(new AdException(1, message));
        } else {
            // Outside LOADED the call is silently ignored. SHOWING is set before showWithAdapter,
            // so a show failure reported during the call does not reset the state.
            if (this.isLoaded()) {
                this.setLoadState(LoadState.SHOWING);
                this.showWithAdapter(activity, adapter);
            }
        }
    }

    // вернуть AdPayload
    public AdPayload getAdPayload() {
        return new AdPayload(placementName);
    }

    //параметры для адаптера
    public abstract AdapterParameters createAdapterParameters(MediationAdapter adapter);

    //загрузить рекламу через адаптер
    public abstract void loadWithAdapter(Activity activity, MediationAdapter adapter);

    //показать рекламу через адаптер
    public abstract void showWithAdapter(Activity activity, MediationAdapter adapter);

    //уничтожить рекламу адаптера
    public abstract void destroyAdapter(MediationAdapter adapter);

    //формат рекламы
    public abstract String getAdType();

    //тег для логов
    public abstract String getLogTag();

    //вернуть id рекламного реквеста
    public String getRequestId() {
        HashMap<String, Object> params = getMergedParams();
        return (String) params.get("requestID");
    }

    //включен ли режим дебага
    public boolean isDebugMode() {
        return debugMode;
    }

    // вызов уничтожения рекламы с активного эдаптера
    public void destroy() {
        MediationAdapter adapter = this.getActiveAdapter();
        if (adapter == null) {
            String message = "Can not destroy ad from active adapter. adapter == null. waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" + WaterfallAdapterManager.getInstance().getAdapters().size();
            Log.e(this.getLogTag(), message);
        } else {
            this.destroyAdapter(adapter);
        }
        // This runs even when no adapter was found, so the index always returns to 0.
        this.resetState();
    }

    // установка Activity для загрузки и показа рекламы
    public void setActivity(Activity activity) {
        // Held weakly, so this reference alone does not keep the Activity alive while the
        // waterfall advances.
        this.activityRef = new WeakReference<>(activity);
    }

    // установка дополнительных параметров рекламного запроса
    public void setExtras(HashMap<String, Object> extras) {
        // The caller's map itself is stored, so later changes by the caller are seen here.
        this.extras = extras;
    }

    //установка согласия юзера
    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    // Проверка статуса загруженности рекламы
    public boolean isLoaded() {
        switch (this.loadState) {
            case LOADED:
                return true;
            default:
                return false;
        }
    }

    // вернуть drumRequest, присвоенный запросу
    public String getDrumRequestId() {
        HashMap<String, Object> params = getMergedParams();
        return (String) params.get("drumRequestID");
    }

    /*********
     * AdapterListener
     ********/
    @Override
    public void onAdClosed() {
        resetState();
    }

    // Переход к следующему эдаптеру при невозможности загрузить рекламу
    @Override
    public void onAdLoadFailed(AdException e) {
        // For the dortanex adapter the error's external info becomes the request params. The request
        // ID from that failure is then used for analytics and later events.
        if (isDortanexAdapter()) {
            this.setRequestParams(e.getExternalInfo());
            analyticService.setRequestID(getRequestId());
        }
        // On the last slot everything is reset, otherwise the next adapter loads with the stored
        // Activity. With three adapters, a failure at 0 tries 1 and a failure at 2 resets.
        if (isLastWaterfallItem(this.waterfallIndex)) {
            resetOnError(e);
        } else {
            advanceWaterfall();
            loadWithStoredActivity();
        }
    }

    @Override
    public void onAdLoaded(MediationInfo mediationInfo) {
        this.handleMediationInfo(mediationInfo);
    }

    @Override
    public void onAdShowFailed(AdException e) {
        // While SHOWING, a show failure leaves the state untouched. In any other state the
        // controller resets.
        if (this.loadState != LoadState.SHOWING) {
            resetState();
        }
    }

    @Override
    public void onAdShown(MediationInfo info) {
        this.setLoadState(LoadState.SHOWING);
        this.analyticService.trackView();
    }

    @Override
    public void onClicked(MediationInfo info) {
        analyticService.trackClick();
    }

    /**********
     * AnalyticTracker
     ********/
    @Override
    public void onTrackAdClicked(AnalyticPayload payload) {
        trackEvent("ad_clicked", payload, "");
    }

    @Override
    public void onTrackAdLoadFailed(AnalyticPayload payload, AdException e) {
        trackEvent("ad_load_failed", payload, e.toJSONString());
    }

    @Override
    public void onTrackAdLoaded(AnalyticPayload payload) {
        trackEvent("ad_loaded", payload, "");
    }

    @Override
    public void onTrackAdShowFailed(AnalyticPayload payload, AdException e) {
        trackEvent("ad_show_failed", payload, e.toJSONString());
    }

    @Override
    public void onTrackAdShown(AnalyticPayload payload) {
        trackEvent("ad_shown", payload, "");
    }

    @Override
    public void onTrackLoadStart(AnalyticPayload payload) {
        trackEvent("ad_start_load", payload, "");
    }

    public LoadState getLoadState() {
        return this.loadState;
    }

    //Стандартный формат логов
    //если adapter != null: [logLevel. ]Root: value. Adapter: Adapter.getShortName()
    //если adapter == null: [logLevel. ]Root: value. Adapter: null
    public String buildLogMessage(String logLevel, String value) {
        MediationAdapter adapter = this.getActiveAdapter();
        if (adapter == null) {
            if (logLevel == null) {
                // String.concat throws NullPointerException on null, so value must not be null.
                // For example, ("E", "x") gives "E. Root: x. Adapter: " followed by the short
                // name.
                return "Root: ".concat(value).concat(". Adapter: null");
            } else {
                return logLevel.concat(". Root: ").concat(value).concat(". Adapter: null");
            }
        } else {
            if (logLevel == null) {
                return "Root: ".concat(value).concat(". Adapter: ").concat(adapter.getShortName());
            } else {
                return logLevel.concat(". Root: ").concat(value).concat(". Adapter: ").concat(adapter.getShortName());
            }
        }
    }

    // инициализировать параметры для адаптера
    public AdapterInitializationParameters createInitParams(MediationAdapter adapter) {
        return new AdapterInitParams(this, adapter);
    }

    // запуск загрузки рекламы
    public void load(Activity activity) {
        // A load while LOADED keeps the current ad and starts nothing. load does not check
        // canLoad, so in LOADING or SHOWING it resets and restarts from the first adapter.
        if (this.loadState == LoadState.LOADED) {
            this.markLoaded();
        } else {
            // The reset comes first, so the index is 0 and old request params are gone. The
            // activity is stored before startLoad because failed loads continue through
            // activityRef.
            this.resetState();
            this.initEventsService(activity);
            this.setActivity(activity);
            this.setLoadState(LoadState.LOADING);
            this.startLoad(activity);
        }
    }

    // Базовый метод отправки событий в аналитику
    public void trackEvent(String event, AnalyticPayload reqPayload, String error) {
        MediationAdapter adapter = this.getActiveAdapter();
        if (adapter == null) {
            return;
        } else {
            String adapterShortName = adapter.getShortName();
            // For the dortanex adapter the IDs come from the payload, and for other adapters they
            // come from the merged params.
            AnalyticPayload payload = new AnalyticPayload(this.isDortanexAdapter() ? reqPayload.requestID : getRequestId(), this.isDortanexAdapter() ? reqPayload.drumRequestID : getDrumRequestId());
            eventsService.makeEvent(event, payload, error, adapterShortName);
        }
    }

    // установить базовые параметры
    public void setServerParams(HashMap<String, Object> params) {
        this.serverParams = params;
    }

    public void setMediationHost(AdEventListener mediationHost) {
        this.mediationHost = mediationHost;
    }

    //Сброс состояния на ошибке
    public void resetOnError(AdException e) {
        this.resetState();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    // проверка состояния mediation. Если LOADED / NOT_LOADED можно загружать
    public boolean canLoad() {
        switch (loadState) {
            case LOADED:
            case NOT_LOADED:
                return true;
            default:
                return false;
        }
    }

    // проверка состояния загрузки
    public boolean isLoading() {
        return this.loadState == LoadState.LOADING;
    }

    public boolean hasUserConsent() {
        return this.userConsent;
    }
}

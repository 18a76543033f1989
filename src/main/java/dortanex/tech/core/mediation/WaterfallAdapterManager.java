/*
 * Process-wide registry of mediation adapters and of their initialization. loadAdapters creates
 * each known adapter class by reflection and keeps those that exist and are not below the
 * registry's deprecated version, logging the result for each. Positions in the kept list become
 * the indexes used by every other method. initAdapter starts initialization at most once per
 * index: callers that arrive while it runs are queued in pendingListeners. notifyInitFinished or
 * notifyInitFailed then drain that queue.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.MediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class WaterfallAdapterManager {
    /**
     * The order of this list sets each adapter's index, less any adapters skipped during
     * loadAdapters.
     */
    private final static List<String> adapterClassNames = Arrays.asList(
            "dortanex.tech.adapters.dortanex.DortanexAdapter",
            "dortanex.tech.adapters.applovin.ApplovinAdapter",
            "dortanex.tech.adapters.ironsource.IronSourceAdapter",
            "dortanex.tech.adapters.yandex.YandexAdapter",
            "dortanex.tech.adapters.mintegral.MintegralAdapter",
            "dortanex.tech.adapters.appnext.AppnextAdapter"
    );

    private static final String logTag = "dortanex-waterfall";

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static WaterfallAdapterManager instance = null;

    private final List<MediationAdapter> adapters = new ArrayList<>();

    /**
     * Keyed by adapter index. The presence of a key alone means that adapter is initializing, and
     * its list holds every caller waiting for the result.
     */
    private final HashMap<Integer, ArrayList<AdapterInitializationListener>> pendingListeners = new HashMap<>();

    public static WaterfallAdapterManager getInstance() {
        if (instance == null) {
            instance = new WaterfallAdapterManager();
        }

        return instance;
    }

    /**
     * Returns null when the class is absent or cannot be instantiated or cast, which loadAdapters
     * logs as not installed.
     */
    private MediationAdapter createAdapter(String adapterClass) {
        try {
            Class<?> adapterType = Class.forName(adapterClass);
            return (MediationAdapter) adapterType.newInstance();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The entry is removed, so the adapter is no longer initializing, then each waiting listener
     * is notified once; a listener may start the initialization again. An unknown index is
     * ignored.
     */
    public void notifyInitFinished(int index) {
        if (pendingListeners.containsKey(index)) {
            ArrayList<AdapterInitializationListener> listeners = pendingListeners.remove(index);

            if (listeners != null) {
                for (var listener : listeners) {
                    listener.onInitializationFinished();
                }
            }
        }
    }

    public boolean isInitializing(int index) {
        return pendingListeners.containsKey(index);
    }

    public List<MediationAdapter> getAdapters() {
        return adapters;
    }

    /**
     * An index at or past the list size returns null, but a negative index reaches List.get, which
     * throws.
     */
    public MediationAdapter getAdapter(int index) {
        if (adapters.size() > index) {
            return adapters.get(index);
        }

        return null;
    }

    /**
     * Mirrors notifyInitFinished: the entry is removed first, so the index stops counting as
     * initializing, and then each waiting listener receives the same error.
     */
    public void notifyInitFailed(int index, AdException error) {
        if (pendingListeners.containsKey(index)) {
            ArrayList<AdapterInitializationListener> listeners = pendingListeners.remove(index);

            if (listeners != null) {
                for (var listener : listeners) {
                    listener.onInitializationFailed(error);
                }
            }
        }
    }

    /**
     * Appends to an existing queue or creates a new one. Creating the entry is what marks the
     * index as initializing.
     */
    public void addInitListener(int index, AdapterInitializationListener listener) {
        if (pendingListeners.containsKey(index)) {
            var listeners = pendingListeners.get(index);

            if (listeners != null) {
                listeners.add(listener);
            }
        } else {
            var listeners = new ArrayList<AdapterInitializationListener>();
            listeners.add(listener);

            pendingListeners.put(index, listeners);
        }
    }

    public void loadAdapters(AdapterRegistry.AdapterVersions registry) {
        // Clearing both collections resets every index, and any pending listeners are dropped
        // without being notified.
        pendingListeners.clear();
        adapters.clear();

        Log.i(logTag, "-------- ADAPTERS --------");

        for (String adapterClassName : adapterClassNames) {
            MediationAdapter mediationAdapter = createAdapter(adapterClassName);

            if (mediationAdapter != null) {
                // Adapters whose short name contains "core" skip the version check entirely.
                if (mediationAdapter.getShortName().contains("core")) {
                    adapters.add(mediationAdapter);
                } else {
                    AdapterRegistry.AdapterVersionInfo versionInfo = registry.getVersionInfo(adapterClassName);

                    // An adapter that the registry does not know is still kept, and is only logged
                    // as unknown.
                    if (versionInfo == null) {
                        Log.e(logTag, mediationAdapter.getShortName().concat(" — INSTALLED (UNKNOWN)"));
                        adapters.add(mediationAdapter);
                        continue;
                    }

                    String latestVersion = versionInfo.latestVersion;
                    String deprecatedBelow = versionInfo.deprecatedBelow;

                    String adapterVersion = mediationAdapter.getAdapterVersion();
                    String adapterLog = mediationAdapter.getShortName().concat(" " + adapterVersion);

                    // A deprecated adapter is logged and left out, so each adapter after it in the
                    // list moves down one index.
                    if (SdkUtils.isDeprecatedVersion(deprecatedBelow, adapterVersion)) {
                        Log.e(logTag, adapterLog.concat(" — NOT INSTALLED (Deprecated version. Please update to " + latestVersion + ")"));
                    } else {
                        // An adapter with an update available is still kept. The two branches
                        // differ only in log level and message.
                        if (SdkUtils.isNewVersionAvailable(latestVersion, adapterVersion)) {
                            Log.e(logTag, adapterLog.concat(" — INSTALLED (Update avaliable. Latest version is " + latestVersion));
                            adapters.add(mediationAdapter);
                        } else {
                            Log.i(logTag, adapterLog.concat(" — INSTALLED"));
                            adapters.add(mediationAdapter);
                        }
                    }
                }
            } else {
                // The log strips the package prefix, so
                // "dortanex.tech.adapters.yandex.YandexAdapter" appears as "yandex.YandexAdapter".
                Log.e(logTag, adapterClassName.replace("dortanex.tech.adapters.", "").concat(" — NOT INSTALLED"));
            }
        }

        Log.i(logTag, "-------- -------- --------");
    }

    public void initAdapter(Activity activity,
                            AdapterInitializationParameters params,
                            int index,
                            AdapterInitializationListener listener) {
        var adapter = this.getAdapter(index);

        // The failure goes straight to this caller with code 10, and nothing is queued.
        if (adapter == null) {
            String err = "Can not init adapter with index ".concat(String.valueOf(index));
            Log.e(logTag, err);
            listener.onInitializationFailed(new AdException(10, err));
            return;
        }

        // An adapter that is already initialized answers at once, on the caller's thread.
        if (adapter.isInitialized()) {
            Log.i(logTag, "Adapter ".concat(adapter.getShortName()).concat(" already initialized"));
            listener.onInitializationFinished();
            return;
        }
        // Later callers only join the queue and are notified when the first initialization ends.
        if (this.isInitializing(index)) {
            Log.i(logTag, "Adapter ".concat(adapter.getShortName().concat(" is initializing")));
            this.addInitListener(index, listener);
            return;
        }

        Log.i(logTag, "Adapter ".concat(adapter.getShortName().concat(" start initializing")));
        // The listener is queued before initialize is called. A result that arrives synchronously
        // inside initialize therefore still finds the entry and reaches this listener.
        this.addInitListener(index, listener);

        adapter.initialize(activity, params, new InitCallback(this, adapter, index));
    }
}

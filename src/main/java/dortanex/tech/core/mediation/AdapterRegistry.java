package dortanex.tech.core.mediation;

import java.util.HashMap;

/**
 * The adapters' versions that the SDK server lists, read by WaterfallAdapterManager.loadAdapters.
 */
public final class AdapterRegistry {

    private AdapterRegistry() {}

    public static final class AdapterVersionInfo {
        public final String latestVersion;
        public final String deprecatedBelow;

        public AdapterVersionInfo(String latestVersion, String deprecatedBelow) {
            this.latestVersion = latestVersion;
            this.deprecatedBelow = deprecatedBelow;
        }
    }

    /**
     * Versions keyed by the adapter's class name.
     */
    public static class BannerParameters {
        private final HashMap<String, AdapterVersionInfo> states = new HashMap<>();

        protected void putLoadState(String adapterClassName, AdapterVersionInfo info) {
            states.put(adapterClassName, info);
        }

        /**
         * Null when the server names no such adapter.
         */
        public AdapterVersionInfo getLoadState(String adapterClassName) {
            return states.get(adapterClassName);
        }
    }
}

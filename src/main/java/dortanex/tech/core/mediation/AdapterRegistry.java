/*
 * A non-instantiable holder for two types. AdapterVersionInfo is an immutable pair: an adapter's
 * latest version and the version below which it is deprecated, either of which may be null.
 * AdapterVersions maps adapter class names to those pairs, and only subclasses and this package
 * can fill it.
 */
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
    public static class AdapterVersions {
        private final HashMap<String, AdapterVersionInfo> versions = new HashMap<>();

        /**
         * A later put for the same class name replaces the earlier info.
         */
        protected void putVersionInfo(String adapterClassName, AdapterVersionInfo info) {
            versions.put(adapterClassName, info);
        }

        /**
         * Null when the server names no such adapter.
         */
        public AdapterVersionInfo getVersionInfo(String adapterClassName) {
            return versions.get(adapterClassName);
        }
    }
}

/*
 * Holds fixed banner settings: a layout resource id and a close-button flag. A nested Builder
 * collects both values, and build() copies its current values into a new instance.
 */
package dortanex.tech.dsp.unfiled;

public class DortanexBannerSettings {
    private final int bannerLayoutID;
    private final boolean showCloseButton;

    private DortanexBannerSettings(Builder builder) {
        this.showCloseButton = builder.showCloseButton;
        this.bannerLayoutID = builder.bannerLayoutID;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The marker argument is never read, and build() passes null for it. Both fields come from the
     * builder's values at the moment of the call.
     */
    public DortanexBannerSettings(Builder builder, SettingsMarker settingsMarker) {
        this(builder);
    }

    public int getBannerLayoutID() {
        return this.bannerLayoutID;
    }

    public boolean isShowCloseButton() {
        return this.showCloseButton;
    }

    public static class Builder {
        /**
         * Defaults to false, while bannerLayoutID stays 0 unless setBannerLayoutID is called.
         */
        private boolean showCloseButton = false;
        private int bannerLayoutID;

        public DortanexBannerSettings build() {
            return new DortanexBannerSettings(this, null);
        }

        public Builder setBannerLayoutID(int bannerLayoutID) {
            this.bannerLayoutID = bannerLayoutID;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }
    }
}

/*
 * Immutable banner options built once through a builder: a layout resource ID and whether a close
 * button is shown.
 */
package dortanex.tech.unfiled;

public class BannerSettings {
    private final int bannerLayoutID;
    private final boolean showCloseButton;

    private BannerSettings(Builder builder) {
        showCloseButton = builder.showCloseButton;
        bannerLayoutID = builder.bannerLayoutID;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getBannerLayoutID() {
        return bannerLayoutID;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public static class Builder {
        /**
         * The close button stays off unless it is set, and bannerLayoutID stays 0 if it is never
         * set.
         */
        private boolean showCloseButton = false;
        private int bannerLayoutID;

        /**
         * Each build call copies the builder's current values, so later setter calls do not change
         * settings that are already built.
         */
        public BannerSettings build() {
            return new BannerSettings(this);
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

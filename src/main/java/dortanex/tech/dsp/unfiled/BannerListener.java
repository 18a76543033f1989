package dortanex.tech.dsp.unfiled;

/**
 * Adds impression and banner-teardown callbacks to UnfiledAdListener.
 */
public interface BannerListener extends UnfiledAdListener{
    void onImpression();

    void onBannerDestroy();
}

package dortanex.tech.dsp.unfiled;

/**
 * Adds impression and banner-teardown callbacks to AdListener.
 */
public interface BannerListener extends AdListener{
    void onImpression();

    void onBannerDestroy();
}

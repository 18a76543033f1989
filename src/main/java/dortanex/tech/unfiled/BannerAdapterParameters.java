/*
 * The banner load and show calls receive this richer parameter set.
 */
package dortanex.tech.unfiled;

/**
 * Adds the banner's settings and the view it is drawn into.
 */
public interface BannerAdapterParameters extends AdapterParameters {
    BannerSettings getBannerSettings();

    BannerView getBannerView();
}

/*
 * Banner callbacks for destruction and impressions, each carrying mediation info.
 */
package dortanex.tech.unfiled;

public interface BannerAdapterListener extends AdapterListener {
    void onBannerDestroy(MediationInfo mediation);

    void onImpression(MediationInfo mediation);
}

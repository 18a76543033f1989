package dortanex.tech.unfiled;

/**
 * What an adapter reports to the interstitial waterfall.
 */
public interface InterstitialAdapterListener extends AdapterListener {
}

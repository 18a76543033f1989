package dortanex.tech.core;

/**
 * Common type of the app's ad listeners (interstitial, rewarded, banner) that a waterfall reports
 * to.
 */
public interface AdEventListener {
}

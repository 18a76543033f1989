/*
 * Exposes a static entry point that loads an interstitial ad by handing the optional request and
 * the callback to a new InterstitialAdLoader.
 */
package com.braviria.ads

import com.braviria.internal.InterstitialAdLoader

public interface InterstitialAd: Advertising {
    public var onAdShowListener: InterstitialAdShowListener?
    public companion object {
        @JvmStatic
        @JvmOverloads
        public fun load(
            request: AdRequest? = null,
            callback: InterstitialAdLoadCallback
        ) {
            InterstitialAdLoader().load(request, callback)
        }
    }
}

/*
 * Exposes a static entry point that loads a rewarded ad by passing the optional request and the
 * callback to a fresh RewardedAdLoader.
 */
package com.braviria.ads

import com.braviria.internal.RewardedAdLoader

public interface RewardedAd: Advertising {
    public var onAdShowListener: RewardedAdShowListener?
    public companion object {
        @JvmStatic
        @JvmOverloads
        public fun load(
            request: AdRequest? = null,
            callback: RewardedAdLoadCallback
        ) {
            RewardedAdLoader().load(request, callback)
        }
    }
}

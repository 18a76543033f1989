/*
 * Holds an immutable ad request built from a mutable Builder, set up either through build() or
 * through the lambda constructor.
 */
package com.braviria.ads

public class AdRequest internal constructor(builder: Builder) {
    public val adUnitId: String? = builder.adUnitId
    /**
     * toMap copies the builder's map, so later edits to the builder don't change this request.
     */
    public val additionalData: Map<String, Any> = builder.additionalData.toMap()

    public constructor(builder: Builder.() -> Unit = {}) : this(Builder().apply(builder))

    public class Builder {
        public var adUnitId: String? = null
        public var additionalData: MutableMap<String, Any> = mutableMapOf()

        public fun build(): AdRequest = AdRequest(this)
    }

    override fun toString(): String {
        return "AdRequest(adUnitId=$adUnitId, additionalData=$additionalData)"
    }
}

// Stand-in for the Ogury SDK's start-up, which no registry here serves: the called members only. An
// empty asset key is refused, as the configuration builder's IllegalArgumentException.
package com.ogury.sdk

import android.content.Context

class OguryConfiguration private constructor(val context: Context, val assetKey: String) {
    class Builder(private val context: Context, private val assetKey: String) {
        fun build(): OguryConfiguration {
            require(assetKey.isNotBlank()) { "The asset key is empty." }
            return OguryConfiguration(context, assetKey)
        }
    }
}

object Ogury {
    internal var assetKey: String? = null

    @JvmStatic
    fun start(configuration: OguryConfiguration) {
        assetKey = configuration.assetKey
    }

    @JvmStatic
    fun getSdkVersion() = "5.0.5"
}

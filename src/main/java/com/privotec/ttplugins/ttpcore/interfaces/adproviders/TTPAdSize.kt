/*
 * Describes a requested banner size: adaptive or not, plus one of three fixed types.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

interface TTPAdSize {
    val isAdaptive: Boolean

    fun getAdSizeType(): TTPAdSizeType

    enum class TTPAdSizeType {
        BANNER,
        FULL_BANNER,
        LEADERBOARD
    }
}

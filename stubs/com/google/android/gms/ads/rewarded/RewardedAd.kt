// Stand-in for the Google Mobile Ads SDK's rewarded ad: the called members only. Every show that
// plays through earns the unit's reward, one "reward".
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.loadOnMain

interface RewardItem {
    val type: String
    val amount: Int
}

/**
 * The reward is fixed in this stub, unlike the real SDK, which takes the reward's type and amount
 * from the ad unit's settings.
 */
internal object UnitReward : RewardItem {
    override val type = "reward"
    override val amount = 1
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

class RewardedAd private constructor() : FullScreenAd() {
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present(activity) { listener.onUserEarnedReward(UnitReward) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: RewardedAdLoadCallback) =
            loadOnMain(adUnitId, callback) { RewardedAd() }
    }
}

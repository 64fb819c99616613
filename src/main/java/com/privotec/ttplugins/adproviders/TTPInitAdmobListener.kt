/*
 * One-method callback, admobInitialized, marked @Keep like the other host-facing types.
 */
package com.privotec.ttplugins.adproviders

import androidx.annotation.Keep

@Keep
interface TTPInitAdmobListener {
    fun admobInitialized()
}

/*
 * Holds one process-wide, insertion-ordered keyword map guarded by its own lock. Both setup and
 * startNewSession empty it.
 */
package com.privotec.adsmanager

import android.app.Activity
import com.privotec.ttplugins.ttpcore.TTPServiceManager

/**
 * Keywords that every ad request carries as custom targeting, until the next session starts.
 */
internal object TTPAdmobRequestKeywords {
    private const val CPM_KEYWORD = "cpm"
    private val mKeywords = LinkedHashMap<String, String>()

    /**
     * Returns a copy, so callers can read it without holding the lock.
     */
    val keywords: Map<String, String>
        get() = synchronized(mKeywords) { LinkedHashMap(mKeywords) }

    fun setup(serviceMap: TTPServiceManager.ServiceMap, activity: Activity) {
        startNewSession()
    }

    fun startNewSession() {
        synchronized(mKeywords) { mKeywords.clear() }
    }

    fun setKeyword(keyword: String, value: String) {
        synchronized(mKeywords) { mKeywords[keyword] = value }
    }

    fun setCpmKeyword(cpm: Float) {
        // Formats with two decimals in Locale.US, so 1.5f becomes "1.50" with a dot in every
        // locale.
        setKeyword(CPM_KEYWORD, String.format(java.util.Locale.US, "%.2f", cpm))
    }
}

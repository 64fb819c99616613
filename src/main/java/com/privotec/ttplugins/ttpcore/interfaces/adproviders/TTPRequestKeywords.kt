/*
 * Sets a named keyword, or the CPM one, for later ad requests.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

interface TTPRequestKeywords {
    fun setKeywordForRequest(keyword: String, value: String)
    fun setCpmKeywordForRequest(cpm: Float)
}

/*
 * Each entry holds the code, message and domain passed to AdMob's `AdError` constructor when a
 * banner load is reported as failed.
 */
package com.oblatec.adapters.admob

enum class OblatecAdsError(
    val errorCode: Int,
    val errorMessage: String,
    val errorDomain: String
) {
    AdLoaderFailedWithError(
        801,
        "Oblatec Ad Loader Failed With Error",
        "OblatecAdDomain"
    ),
    AdNotReady(
        805,
        "Oblatec Ad Not Ready",
        "OblatecAdDomain"
    )
}

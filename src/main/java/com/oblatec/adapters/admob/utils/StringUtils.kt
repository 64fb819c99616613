/*
 * Converts a dotted version string such as "2.2.3" into VersionInfo(2, 2, 3), using only the first
 * three parts.
 */
package com.oblatec.adapters.admob.utils

import com.google.android.gms.ads.mediation.VersionInfo

/**
 * Fewer than three parts, as in "1.2", gives VersionInfo(0, 0, 0); a non-numeric part among the
 * first three makes toInt throw NumberFormatException.
 */
fun String.toVersionInfo() =
        split("\\.".toRegex()).toTypedArray().let { versionStringArray ->
            if (versionStringArray.size >= 3) {
                versionStringArray[0].toInt().let { major ->
                    versionStringArray[1].toInt().let { minor ->
                        versionStringArray[2].toInt().let { micro ->
                            VersionInfo(major, minor, micro)
                        }
                    }
                }
            } else VersionInfo(0, 0, 0)
        }

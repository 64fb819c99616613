/*
 * A service that reports its own version as a string.
 */
package com.privotec.ttplugins.ttpcore.interfaces.internal

interface TTPService {
    fun getServiceVersion(): String
}

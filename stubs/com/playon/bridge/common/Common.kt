// Stand-in for the PlayOn audio-ad SDK's logging and start-up listener: the called members only.
package com.playon.bridge.common

interface SdkInitializationListener {
    fun onInitializationFinished()
    fun onInitializationFailed(errorCode: Int, errorMessage: String?)
}

object Log {
    enum class LogLevel { None, Error, Debug }

    var level = LogLevel.Error

    @JvmStatic
    fun e(tag: String, message: String) {
        if (level != LogLevel.None) android.util.Log.e(tag, message)
    }
}

/*
 * Enumerates three showing modes, each carrying an integer code.
 */
package com.privotec.ttplugins.tt_plugins_openads

enum class ShowingMode(val value: Int) {
    Regular(1),
    EveryNewSession(2),
    EveryAppStart(3);

    companion object {
        /**
         * Unknown codes such as 4 yield null.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value }
    }
}

/*
 * Runs a start-up action once and passes its completion to every listener. The first performOnce
 * caller's initCallback starts the work, and listeners are queued until onPerformEndCallback marks
 * the end. Callers that arrive after that get endCallback at once.
 */
package com.privotec.ttplugins.adproviders

import androidx.annotation.Keep

@Keep
internal object TTPAdProvidersInitializer {

    public interface Listener {
        public fun initCallback()
        public fun endCallback()
    }

    public fun performOnce(listener : Listener){
        synchronized(this){
            // endCallback may run here while this object's lock is held.
            if(!didEnd)
                performEndCallbacks.add(listener)
            else
                listener.endCallback()

            if(!didPerformOnce) {
                listener.initCallback()
                didPerformOnce = true
            }
        }
    }

    private var didPerformOnce : Boolean = false
    private var didEnd : Boolean = false
    private val performEndCallbacks: MutableList<Listener> = mutableListOf()

    public fun didFinishPerformOnce(): Boolean{
        return didEnd
    }

    public fun onPerformEndCallback(){
        synchronized(this){
            didEnd = true
            for(listener in performEndCallbacks)
                listener.endCallback()
            performEndCallbacks.clear()
        }
    }
}

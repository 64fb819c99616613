/*
 * Implements the core's empty TTPMediationProvider interface, taking the service map and adding no
 * members.
 */
package com.privotec.adsmanager

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPMediationProvider

internal class TTPMediationProviderImpl(serviceMap: TTPServiceManager.ServiceMap) : TTPMediationProvider

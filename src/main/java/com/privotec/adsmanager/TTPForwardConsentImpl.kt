/*
 * Implements the core's empty TTPForwardConsent interface, taking the service map and adding no
 * members.
 */
package com.privotec.adsmanager

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.interfaces.adproviders.TTPForwardConsent

internal class TTPForwardConsentImpl(serviceMap: TTPServiceManager.ServiceMap) : TTPForwardConsent

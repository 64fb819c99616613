/*
 * Banner listener type; adds nothing to TTPAdListener's callbacks.
 */
package com.privotec.ttplugins.ttpcore.interfaces.adproviders

interface TTPBannerAdListener : TTPAdListener

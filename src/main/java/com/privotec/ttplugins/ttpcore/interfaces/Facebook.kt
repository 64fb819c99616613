/*
 * Empty marker interface; the service manager stores the Facebook service under it.
 */
package com.privotec.ttplugins.ttpcore.interfaces

interface Facebook

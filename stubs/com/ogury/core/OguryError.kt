// Stand-in for the Ogury SDK's error type: the called members only.
package com.ogury.core

class OguryError(val errorCode: Int, val message: String)

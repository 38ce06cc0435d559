/*
 * Each setter writes straight into a SdkConstants static field and returns the same object, so a
 * value applies as soon as its setter runs; build() only returns this.
 */
package com.belnotra.sysdk.main

import com.belnotra.sysdk.common.java.SdkConstants

class BelnoTraConfig {
    fun setAppId(appId: String?) = apply { SdkConstants.APP_ID = appId }
    fun setClientKey(clientKey: String?) = apply { SdkConstants.CLIENT_KEY = clientKey }
    fun setLogEnable(logEnable: Boolean) = apply { SdkConstants.LOG_ENABLE = logEnable }
    fun setScreenType(screenType: Int) = apply { SdkConstants.SCREEN_TYPE = screenType }
    fun build() = this

    companion object {
        @JvmStatic fun create() = BelnoTraConfig()
    }
}

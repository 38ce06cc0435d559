/*
 * Interfaces the game implements so the SDK's top-level functions can report login, payment,
 * account switching and exit confirmation.
 */
package com.belnotra.sysdk.callback

import com.belnotra.sysdk.entity.UserInfo

interface ExitGameCallback { fun onExitGame() }

interface LoginCallback {
    fun onLoginSuccess(userInfo: UserInfo)
    fun onLoginCancel()
}

interface PayCallback {
    fun onPaySuccess()
    fun onPayFail(msg: String)
}

interface SwitchAccountCallback { fun onSwitchAccount() }

/*
 * Lets init report success, or a failure message, to the game.
 */
package com.belnotra.sysdk.http.callback

interface InitCallback {
    fun onSuccess()
    fun onFailed(msg: String)
}

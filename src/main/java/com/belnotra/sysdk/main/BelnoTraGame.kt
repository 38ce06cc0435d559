/*
 * Top-level entry points for the game, exposed to Java as static methods of BelnoTraGame. They
 * call the server through RetrofitClient, track the user in UserHelper and manage the floating
 * ball through FloatViewManager. The switch-account and exit callbacks live in file-level
 * variables and do nothing until they are registered.
 */
@file:JvmName("BelnoTraGame")

package com.belnotra.sysdk.main

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import com.belnotra.sysdk.callback.*
import com.belnotra.sysdk.common.java.SdkConstants.*
import com.belnotra.sysdk.database.*
import com.belnotra.sysdk.entity.*
import com.belnotra.sysdk.http.*
import com.belnotra.sysdk.http.callback.InitCallback
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.utils.MD5Util

private var switchAccountCallback: SwitchAccountCallback? = null
private var exitGameCallback: ExitGameCallback? = null
private val api get() = RetrofitClient.getApi()

fun init(activity: Activity, config: BelnoTraConfig, callback: InitCallback) {
    // The sign is the MD5 of "appid=" followed by the app id and the client key, and a null id or
    // key enters the string as "null"; on success the returned text is kept in KF_TEXT for the
    // service dialog.
    val sign = MD5Util.md5("appid=$APP_ID$CLIENT_KEY")
    api.init(APP_ID, sign).send(callback::onFailed) {
        KF_TEXT = it
        callback.onSuccess()
    }
}

/**
 * Any failure is reported as onLoginCancel. On success the user is stored, the ball is re-created
 * and the red-point query is sent, but onLoginSuccess runs before that query answers; if the query
 * fails, the badge stays hidden.
 */
fun login(activity: Activity, callback: LoginCallback) =
    api.login(APP_ID).send({ callback.onLoginCancel() }) { user ->
        UserHelper.setUserInfo(user)
        UserInfoDao(activity).save(user)
        val floatView = FloatViewManager.show(activity)
        api.getRedPoint(user.uid).send({}) {
            floatView.redPointEntity = it
            floatView.handleNewInfoUI()
        }
        callback.onLoginSuccess(user)
    }

fun registerSwitchAccountCallback(callback: SwitchAccountCallback) {
    switchAccountCallback = callback
}

fun switchAccount(activity: Activity) {
    UserHelper.setUserInfo(null)
    FloatViewManager.remove(activity)
    switchAccountCallback?.onSwitchAccount()
}

fun pay(activity: Activity, payParams: PayParams, callback: PayCallback) =
    api.pay(payParams).send(callback::onPayFail) { callback.onPaySuccess() }

fun submitRoleInfo(activity: Activity, roleInfo: RoleInfo) = api.submitRoleInfo(roleInfo).send({}) {}

fun registerExitGameCallback(callback: ExitGameCallback) {
    exitGameCallback = callback
}

fun exitGame(activity: Activity) = AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
    .setPositiveButton("确定") { _, _ -> exitGameCallback?.onExitGame() }.setNegativeButton("取消", null).show()

fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    if (LOG_ENABLE) Log.i("BelnoTra", "onRequestPermissionsResult $requestCode")
}

fun onDestroyed(activity: Activity) = FloatViewManager.remove(activity)

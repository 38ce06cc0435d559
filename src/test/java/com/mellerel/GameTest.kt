/*
 * Robolectric tests that drive BelnotraDo against a local PlatformServer and check how the SDK
 * reacts: login and red point, role and payment requests, logout and account switching, the exit
 * dialog, lifecycle calls, and the notice list and detail screens. The server starts once, when
 * GameTest first reads it, and its URL goes into BASE_URL before BelnotraDo is built, because the
 * Retrofit service reads BASE_URL only once. Replies are posted to the main looper, so every wait
 * goes through waitUntil.
 */
package com.mellerel

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.*
import android.widget.*
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.*
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.user.*
import com.mellerel.common.bean.*
import com.mellerel.common.listen.*
import com.mellerel.presenter.BelnotraDo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import platform.PlatformServer

// The manifest's app id and key.
val server = PlatformServer("1001", "mellerel-local-key").apply { serviceText = "客服QQ" }.start().also { SdkConstants.BASE_URL = it.url }

/**
 * Runs up to 200 rounds of idling the main looper, which runs queued network callbacks, each
 * followed by a 25 ms sleep: about 5 seconds before it fails.
 */
fun waitUntil(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    fail("timed out")
}

@RunWith(RobolectricTestRunner::class)
abstract class GameTest {
    val platform = server
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val game = BelnotraDo(activity)
    val floatView get() = FloatViewManager.floatView
    val alert get() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message

    fun dialog(tag: String) = activity.fragmentManager.findFragmentByTag(tag) as BaseDialog?

    fun text(tag: String, name: String) = (dialog(tag)?.findView(name) as TextView).text.toString()

    fun logs(tag: String = "Mellerel") = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Replaces any loginListen, starts a login and returns the first non-empty data string that
     * arrives.
     */
    fun login(): String {
        var data = ""
        game.loginListen = LoginListen { data = it }
        game.login()
        waitUntil { data != "" }
        return data
    }
}

/** The game's part, run by `mvn -q test-compile exec:exec`; GameTest makes the activity and BelnotraDo. */
class GameExample : GameTest() {
    @Test
    fun play() {
        ShadowLog.stream = System.out
        game.logoutListen = LogoutListen { println("logout: $it") }
        game.activity_creat(activity, null)
        println("login: ${login()}")
        game.game_info(GameInfor("createrole", "100", "r1", "勇者", "1", "s1", "一区", "0"))
        game.pay(MellerelPay("6", "g1", "60钻石"))
        // PlatformServer refuses pay while paid is false, so this waits for the role record and
        // for the failure log.
        waitUntil { platform.roles.size > 0 && "支付失败" in logs() }
        println("role: ${platform.roles}\norder: ${platform.orders}")
        game.logout()
        game.logout_game(null)
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        waitUntil { false } // confirm ends the process
    }
}

class ChannelTest : GameTest() {
    @Test
    fun initIsRefusedForAWrongSign() {
        platform.clientKey = "wrong"
        BelnotraDo(activity)
        waitUntil { "BelnoTraGame 初始化失败" in logs() }
        platform.clientKey = "mellerel-local-key"
    }

    @Test
    fun loginRolesPayLogoutAndSwitch() {
        val data = login()
        assertTrue(UserHelper.getUserInfo()!!.token in data)
        assertNotNull(UserInfoDao(activity).queryByUserId(game.super_user_id))
        val types = mapOf("createrole" to 2, "levelup" to 4, null to 1)
        types.keys.forEach { game.game_info(GameInfor(role_type = it, role_id = "$it")) }
        // Expected dataType per role_type: 2 for createrole, 4 for levelup and 1 for a null type.
        // Gson leaves out null fields, so with no money set the body reads
        // "dataType":"2","roleID":"createrole" even though moneyNum sits between those two fields
        // in RoleInfo.
        waitUntil { types.all { (k, v) -> platform.roles.any { "\"dataType\":\"$v\",\"roleID\":\"$k\"" in it } } }
        game.pay(MellerelPay())
        waitUntil { "支付失败" in logs() }
        assertTrue(game.order_id in platform.orders.last())
        // Turning paid on makes the server accept pay; it is turned off again for later tests.
        platform.paid = true
        game.pay(MellerelPay())
        waitUntil { "支付成功" in logs() }
        platform.paid = false
        var out = ""
        game.logoutListen = LogoutListen { out = it }
        // Logout is expected to show "注销成功" followed by the data, to give logoutListen the same
        // login data, and to null every session field.
        game.logout()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("注销成功$out", alert)
        assertEquals(data, out)
        // The Elvis chain is null only if all three fields are null.
        assertNull(game.joData ?: game.gameInfor ?: game.super_user_id)
        val again = login()
        floatView.performClick()
        // Retries until the dialog's view exists, because performClick returns true only once a
        // click listener has been set.
        waitUntil { dialog("AccountDialog")?.findView("mw_btn_switch")?.performClick() == true }
        assertEquals(again, out)
        assertNull(UserHelper.getUserInfo() ?: floatView.parent)
        AccountDialog().show(activity.fragmentManager, "none")
        waitUntil { text("none", "mw_tv_account") == "" }
    }

    @Test
    fun exitAndLifecycleReachTheSdk() {
        game.activity_creat(activity, null)
        game.logout_game(null)
        assertEquals("确定退出游戏吗？", alert)
        SdkConstants.LOG_ENABLE = true
        game.activity_RequestPermissionsResult(7, arrayOf(), intArrayOf())
        assertEquals(1, logs("BelnoTra").size)
        login()
        game.activity_destroy()
        assertNull(floatView.parent)
    }
}

class ScreensTest : GameTest() {
    /**
     * Resets the shared server's notices: a titled notice first, then ids 9, 7 and 2, each with a
     * level equal to its id. The server reports the last notice as newest with is_new 1 - is_read
     * = 1, so the badge turns visible after login.
     */
    init {
        platform.readTypes.clear()
        platform.activities.clear()
        platform.activities += ActivityEntity("10", "停服", "<p>维护</p>", "2026-12-01", 0)
        listOf(9, 7, 2).forEach { platform.activities += ActivityEntity("$it", "", "", "1700000000", it) }
        login()
        waitUntil { floatView.redPoint.visibility == View.VISIBLE }
    }

    private fun firstInList(): View {
        waitUntil { (dialog("ActivityListDialog")?.findView("mw_ll_activity") as ViewGroup?)?.childCount == 4 }
        return (dialog("ActivityListDialog")!!.findView("mw_ll_activity") as ViewGroup).getChildAt(0)
    }

    /**
     * Shows a detail for an entity that carries only an id, tagged with that id, then waits until
     * either a refusal toast appears or the time text fills in.
     */
    private fun open(id: String): BaseDialog {
        ActivityDetailDialog.newInstance(ActivityEntity(id, "", "", "", 1)).show(activity.fragmentManager, id)
        waitUntil { ShadowToast.shownToastCount() > 0 || text(id, "mw_tv_time") != "" }
        return dialog(id)!!
    }

    @Test
    fun floatViewOpensTheListAndBackShowsTheDetailRead() {
        val name = UserHelper.getUserInfo()!!.user_name
        floatView.performClick()
        waitUntil { text("AccountDialog", "mw_tv_account") == name }
        dialog("AccountDialog")!!.findView("mw_btn_activity")!!.performClick()
        firstInList().also { assertEquals("● 停服", (it as TextView).text) }.performClick()
        waitUntil { platform.readTypes == listOf("1") }
        val detail = dialog("ActivityDetailDialog") as ActivityDetailDialog
        assertEquals("发布时间：2026-12-01", text("ActivityDetailDialog", "mw_tv_time"))
        assertEquals(ActivityDetailDialog.WEB_STYLE + "<p style=\"margin:0 auto;\">维护</p>", shadowOf(detail.mWebView).lastLoadDataWithBaseURL.data)
        detail.findView("mw_tv_kf")!!.performClick()
        assertEquals(platform.serviceText, alert)
        detail.findView("mw_iv_back")!!.performClick()
        assertEquals("停服", (firstInList() as TextView).text)
        assertFalse(detail.isAdded)
        assertEquals(View.VISIBLE, floatView.redPoint.visibility)
    }

    @Test
    fun fetchedDetailShowsItsTagAndTheNewestClearsTheRedPoint() {
        for ((id, label) in mapOf("9" to "游戏攻略", "7" to "公告")) {
            val tag = open(id).findView("mw_tv_detail_tag") as TextView
            assertEquals(label, tag.text)
            assertEquals(0xFF2D9E98.toInt(), (tag.background as GradientDrawable).color!!.defaultColor)
        }
        val newest = open("2")
        assertEquals("发布时间：2023-11-14 22:13:20", text("2", "mw_tv_time"))
        waitUntil { floatView.redPoint.visibility == View.GONE && platform.readTypes == listOf("2", "2", "2") }
        assertEquals(newest.getDialogHeight(), newest.dialog!!.window!!.attributes.height)
        // A back press, key down then key up, reaches BaseDialog.onBackPressed; the test expects
        // the detail to close and the list to return.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { newest.dialog!!.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        firstInList()
        assertFalse(newest.isAdded)
        // The server has no notice with id 99, so it refuses with "拒绝：" plus the path, and request
        // shows that msg as a toast.
        open("99").findView("mw_tv_dismiss")!!.performClick()
        assertEquals("拒绝：/activity/detail", ShadowToast.getTextOfLatestToast())
        waitUntil { dialog("99") == null }
    }
}

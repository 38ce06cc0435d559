/*
 * The account dialog opened from the float ball, and the notice list it leads to; each one hands
 * off by showing the next dialog and dismissing itself, and the switch button ends the session
 * through switchAccount.
 */
package com.belnotra.sysdk.ui.user

import android.widget.LinearLayout
import android.widget.TextView
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.main.switchAccount
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DialogUtils

class AccountDialog : BaseDialog() {
    val userInfoDao by lazy(CreateUserInfoDao(this))

    override fun getLayoutName() = "mw_account"

    override fun initListener() {
        setClickListener("mw_btn_activity") {
            DialogUtils.showActivityDialog(mActivity)
            dismissAllowingStateLoss()
        }
        setClickListener("mw_btn_switch") {
            switchAccount(mActivity)
            dismissAllowingStateLoss()
        }
    }

    /**
     * A null result from QueryByUserId leaves the TextView empty.
     */
    override fun initData() {
        (findView("mw_tv_account") as TextView).text = QueryByUserId(this)()?.user_name
    }
}

class ActivityListDialog : BaseDialog() {
    override fun getLayoutName() = "mw_activity_list"

    /**
     * Adds one row per entity, in server order, to whatever the layout already holds; an unread
     * entity (is_read 0) gets a leading dot.
     */
    override fun initData() = request(RetrofitClient.getApi().getActivityList()) { list ->
        list.forEach { entity ->
            (findView("mw_ll_activity") as LinearLayout).addView(TextView(mActivity).apply {
                text = if (entity.is_read == 0) "● ${entity.title}" else entity.title
                setTextColor(0xFF333333.toInt())
                setOnClickListener {
                    ActivityDetailDialog.newInstance(entity).show(mActivity.fragmentManager, "ActivityDetailDialog")
                    dismissAllowingStateLoss()
                }
            })
        }
    }
}

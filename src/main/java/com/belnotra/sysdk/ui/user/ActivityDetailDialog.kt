/*
 * Shows the detail of one activity entry passed in through the fragment arguments. Loading the
 * data first reports the entry as read, then either renders the entry's own HTML (level 0) or
 * fetches the full detail from the server and fills the title, time, tag and body. Both paths
 * rebuild a fresh WebView inside the same container. The back button reopens the activity dialog
 * before closing this one.
 */
package com.belnotra.sysdk.ui.user

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.ext.initSetting
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.FloatViewManager
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.DateFormatUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ScreenUtils

class ActivityDetailDialog : BaseDialog() {

    private val tvActivityTitle by lazy {
        findView("mw_tv_activity_title") as TextView
    }
    private val tvTime by lazy {
        findView("mw_tv_time") as TextView
    }
    private val flWebView by lazy {
        findView("fl_webView") as FrameLayout
    }
    var mWebView: WebView? = null

    /**
     * Background colors for the detail tag, keyed by level; any level not listed falls back to the
     * default color in getShape.
     */
    val levelColorMap = mapOf(
        Pair(1, "#cdFF7A00"),
        Pair(2, "#cd00DABF"),
        Pair(3, "#cdA870FF"),
        Pair(4, "#cd0092FF"),
        Pair(5, "#cdF7B500")
    )

    /**
     * Requires the dialog to be built through newInstance, because a missing argument makes the
     * non-null cast throw.
     */
    private val activityEntity by lazy {
        arguments?.getSerializable("activityEntity") as ActivityEntity
    }

    companion object {
        const val WEB_STYLE = "<style>p {color:#666666;} </style>"
        fun newInstance(activityEntity: ActivityEntity): ActivityDetailDialog {
            val dialog = ActivityDetailDialog()
            dialog.arguments = Bundle().apply {
                putSerializable("activityEntity", activityEntity)
            }
            return dialog
        }
    }

    override fun getLayoutName(): String {
        return "mw_activity_detail"
    }

    /**
     * A screen type of 1 sizes by width, otherwise by height; for example, a width of 1080 gives
     * 918 pixels.
     */
    override fun getDialogHeight(): Int {
        return (if (SdkConstants.SCREEN_TYPE == 1) SdkConstants.getScreenWidth() * 0.85f else SdkConstants.getScreenHeight() * 0.55f).toInt()
    }

    override fun initListener() {
        setClickListener("mw_iv_back") {
            onBackPressed()
        }
        setClickListener("mw_tv_dismiss") {
            dismissAllowingStateLoss()
        }
    }

    override fun initView() {
        setClickListener("mw_tv_kf") {
            DialogUtils.showKfDialog(mActivity, true)
        }
    }

    /**
     * readActivity runs before either branch, so the entry is marked read even when the detail
     * request later fails.
     */
    override fun initData() {
        readActivity()
        if (activityEntity.level != 0) {
            getDetailInfo(activityEntity)
        } else {
            tvActivityTitle.text = activityEntity.title
            tvTime.text = "发布时间：" + activityEntity.add_time
            // The container is cleared first so that reloading does not stack a second WebView
            // over the old one.
            flWebView.removeAllViews()
            mWebView = WebView(mActivity)
            mWebView?.setVerticalScrollBarEnabled(false)
            mWebView?.initSetting()
            val content =
                WEB_STYLE + adaptation(activityEntity.content)
            mWebView?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            flWebView.addView(mWebView, 0, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
    }

    /**
     * Adds inline styles to every img and p tag so that images shrink to the view width and
     * paragraphs lose their default margins.
     */
    private fun adaptation(text: String): String {
        return text.replace(
            "<img",
            "<img style=\"display:        ;max-width:100%;\""
        ).replace("<p", "<p style=\"margin:0 auto;\"")
    }

    private fun getDetailInfo(entity: ActivityEntity) {
        // The sign is the MD5 of the query string with CLIENT_KEY appended straight after the id,
        // with no separator.
        val params = "appid=${SdkConstants.APP_ID}&activity_id=${entity.id}${SdkConstants.CLIENT_KEY}"
        val sign = MD5Util.md5(params)
        request(RetrofitClient.getApi().getActivityDetail(entity.id, sign)) {
            tvActivityTitle.visible()
            tvTime.visible()
            tvActivityTitle.text = it.title
            // Non-zero levels treat add_time as seconds and multiply it by 1000 to get
            // milliseconds for the formatter. Level 0 shows the raw string.
            tvTime.text = "发布时间：${if (it.level != 0) DateFormatUtils.formatTimeStamp(
                it.add_time.toLong() * 1000,
                "yyyy-MM-dd HH:mm:ss"
            ) else it.add_time}"
            val tvDetailTag = findView("mw_tv_detail_tag") as TextView
            // Levels such as 9 have a label but no map entry, so they get the fallback color.
            tvDetailTag.background = getShape(levelColorMap[it.level])
            tvDetailTag.text = when (it.level) {
                1 -> "节日活动"
                3 -> "其它活动"
                4 -> "转游活动"
                9 -> "游戏攻略"
                2 -> "开服活动"
                5 -> "充值活动"
                else -> "公告"
            }

            flWebView.removeAllViews()
            mWebView = WebView(mActivity)
            mWebView?.setVerticalScrollBarEnabled(false)
            mWebView?.initSetting()
            val content =
                WEB_STYLE + adaptation(it.content)
            mWebView?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            flWebView.addView(mWebView, 0, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
    }

    /**
     * Builds a rounded 2dp tag background. A null color string falls back to a fixed default.
     */
    private fun getShape(colorString: String?): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(colorString ?: "#2D9E98"))
        drawable.cornerRadius = ScreenUtils.dp2px(mActivity, 2f)
        return drawable
    }

    private fun readActivity() {
        // Leveled entries are reported with type 2, and level 0 entries with type 1.
        val type = if (activityEntity.level != 0) 2 else 1
        val str = "appid=${SdkConstants.APP_ID}&target_id=${activityEntity.id}&type=${type}&uid=${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}"
        val sign = MD5Util.md5(str)
        // The entity and the red-point state are updated locally before the request, so the UI
        // does not wait on the network.
        activityEntity.is_read = 1
        FloatViewManager.floatView.redPointEntity?.readActivity()
        // Runs silently, with no loader and no toast. The callback clears the float view's
        // new-activity marker only when this entry's id matches new_activity_id.
        request(RetrofitClient.getApi().readActivity(target_id = activityEntity.id, request_type = type, sign = sign), isShowLoading = false, isShowToast = false, onLocalFinish = {
            FloatViewManager.floatView?.let {
                if (activityEntity.id == it.redPointEntity.new_activity_id.toString()) {
                    it.redPointEntity.readActivity()
                    FloatViewManager.floatView?.handleNewInfoUI()
                }
            }
        })
    }

    /**
     * The activity dialog is shown before super closes this one.
     */
    override fun onBackPressed() {
        DialogUtils.showActivityDialog(mActivity)
        super.onBackPressed()
    }
}

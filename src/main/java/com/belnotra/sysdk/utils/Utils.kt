/*
 * Small helpers for opening the notice list, showing the service text in an alert, formatting
 * timestamps, making hex MD5 digests and converting dp to pixels.
 */
package com.belnotra.sysdk.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.ui.user.ActivityListDialog
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.*

object DialogUtils {
    fun showActivityDialog(activity: Activity) = ActivityListDialog().show(activity.fragmentManager, "ActivityListDialog")

    fun showKfDialog(activity: Activity, cancelable: Boolean) =
        AlertDialog.Builder(activity).setMessage(SdkConstants.KF_TEXT).setCancelable(cancelable)
            .setPositiveButton("确定", null).show()
}

object DateFormatUtils {
    fun formatTimeStamp(ms: Long, pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ms))
}

object MD5Util {
    /**
     * Kotlin encodes the text as UTF-8; each byte becomes two lowercase hex digits, so the 16-byte
     * digest gives 32 characters.
     */
    fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

object ScreenUtils {
    /**
     * Returns an unrounded Float: 10 dp at density 2.0 gives 20.0.
     */
    fun dp2px(context: Context, dp: Float) = dp * context.resources.displayMetrics.density
}

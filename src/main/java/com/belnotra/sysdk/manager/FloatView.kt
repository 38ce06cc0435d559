/*
 * A floating ball built from named drawables, with a red-point badge at its end edge, placed over
 * the activity's content view; tapping it opens AccountDialog. FloatViewManager holds the current
 * ball and removes any earlier one before it shows a new one.
 */
package com.belnotra.sysdk.manager

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.belnotra.sysdk.entity.RedPointEntity
import com.belnotra.sysdk.ext.resId
import com.belnotra.sysdk.ui.user.AccountDialog

class FloatView(activity: Activity) : FrameLayout(activity) {
    var redPointEntity = RedPointEntity()
    val redPoint = image("mw_red_point")

    init {
        addView(image("mw_float_ball"))
        addView(redPoint, LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END))
        handleNewInfoUI()
        setOnClickListener { AccountDialog().show(activity.fragmentManager, "AccountDialog") }
    }

    private fun image(name: String) = ImageView(context).apply { setImageResource(context.resId(name, "drawable")) }

    fun handleNewInfoUI() {
        // The default entity has is_new 0, so a new ball starts with the badge hidden until a
        // red-point answer replaces the entity and this is called again.
        redPoint.visibility = if (redPointEntity.is_new == 1) VISIBLE else GONE
    }
}

object FloatViewManager {
    /**
     * Unset until the first show; remove checks this before touching it.
     */
    lateinit var floatView: FloatView

    fun show(activity: Activity): FloatView {
        remove(activity)
        floatView = FloatView(activity)
        content(activity)?.addView(floatView, ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        return floatView
    }

    fun remove(activity: Activity) {
        if (::floatView.isInitialized) content(activity)?.removeView(floatView)
    }

    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)
}

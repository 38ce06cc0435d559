/*
 * Small view helpers; resId looks a resource up by name and type in the app's own package, and
 * Android's getIdentifier gives 0 when nothing matches.
 */
package com.belnotra.sysdk.ext

import android.content.Context
import android.view.View
import android.webkit.WebView

fun View.visible() {
    visibility = View.VISIBLE
}

fun WebView.initSetting() {
    settings.defaultTextEncodingName = "utf-8"
}

fun Context.resId(name: String, type: String) = resources.getIdentifier(name, type, packageName)

/*
 * Base for the SDK's full-width dialogs: a subclass names its layout resource and may fill in
 * initView, initListener and initData, which run in that order once the view is created. Views are
 * found by resource name, and request wraps a server call with an optional loading spinner and an
 * error toast.
 */
package com.belnotra.sysdk.ui.base

import android.app.*
import android.os.Bundle
import android.view.*
import android.widget.Toast
import com.belnotra.sysdk.ext.resId
import com.belnotra.sysdk.http.Resp
import com.belnotra.sysdk.http.send
import retrofit2.Call

abstract class BaseDialog : DialogFragment() {
    lateinit var mActivity: Activity

    abstract fun getLayoutName(): String
    open fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT
    open fun initView() {}
    open fun initListener() {}
    open fun initData() {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // mActivity is set here, ahead of onCreateView and the init hooks that use it; the back
        // key goes to this fragment's onBackPressed, which dismisses the dialog unless a subclass
        // overrides it.
        mActivity = activity
        return object : Dialog(mActivity) {
            override fun onBackPressed() = this@BaseDialog.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(mActivity.resId(getLayoutName(), "layout"), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        initData()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getDialogHeight())
    }

    fun findView(name: String): View? = view?.findViewById(mActivity.resId(name, "id"))

    fun setClickListener(name: String, listener: () -> Unit) = findView(name)?.setOnClickListener { listener() }

    open fun onBackPressed() = dismissAllowingStateLoss()

    fun <T> request(
        call: Call<Resp<T>>, isShowLoading: Boolean = true, isShowToast: Boolean = true,
        onLocalFinish: () -> Unit = {}, onSuccess: (T) -> Unit = {}
    ) {
        // Both outcomes dismiss the spinner first and call onLocalFinish last: after onSuccess, or
        // after the optional toast with the failure message.
        val loading = if (isShowLoading) ProgressDialog.show(mActivity, null, "加载中…") else null
        call.send({
            loading?.dismiss()
            if (isShowToast) Toast.makeText(mActivity, it, Toast.LENGTH_SHORT).show()
            onLocalFinish()
        }) {
            loading?.dismiss()
            onSuccess(it)
            onLocalFinish()
        }
    }
}

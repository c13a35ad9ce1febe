/*
 * Singleton wrapper around the Tencent SDK login. setQQListener stores the caller's callback and
 * exposes uiListener through listener. login starts the flow with scope "all", and uiListener
 * forwards completion, error and cancel to that callback.
 */
package com.edu.eduapp.third.login

import android.app.Activity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * QQ登录，结果通过setQQListener的回调返回：成功时msg为返回的数据，失败时为错误信息
 */
class QQLogin private constructor() {

    companion object {
        private const val APP_ID = "YOUR_QQ_APP_ID"
        private val instance = QQLogin()

        @JvmStatic
        fun get() = instance
    }

    /** 调用setQQListener后才有值，交给Tencent.onActivityResultData */
    var listener: IUiListener? = null
    private var callBack: ((success: Boolean, msg: String?) -> Unit)? = null

    /**
     * Success passes the SDK response as text, and cancel reports failure with a null message.
     * While no callback is set, every outcome is dropped.
     */
    private val uiListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            callBack?.invoke(true, response?.toString())
        }

        override fun onError(error: UiError) {
            callBack?.invoke(false, error.errorMessage)
        }

        override fun onCancel() {
            callBack?.invoke(false, null)
        }
    }

    fun login(activity: Activity) {
        Tencent.createInstance(APP_ID, activity.applicationContext).login(activity, "all", uiListener)
    }

    fun setQQListener(callBack: (success: Boolean, msg: String?) -> Unit) {
        this.callBack = callBack
        listener = uiListener
    }
}

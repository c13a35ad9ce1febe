/*
 * Starts WeChat authorisation: it checks that the app is installed, registers the app id, and
 * sends a SendAuth request for the user-info scope.
 */
package com.edu.eduapp.third.login

import android.content.Context
import com.edu.eduapp.R
import com.edu.eduapp.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信授权登录
 */
class WeChatUtil {

    fun openWx(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        // Without the app, a toast is shown and no request is sent.
        if (!api.isWXAppInstalled) {
            ToastUtil.show(R.string.foundation_wx_not_installed)
            return
        }
        api.registerApp(APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "edu_login"
        api.sendReq(req)
    }

    companion object {
        private const val APP_ID = "YOUR_WX_APP_ID"
    }
}

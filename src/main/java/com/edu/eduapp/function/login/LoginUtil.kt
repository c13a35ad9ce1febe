/*
 * Shows the account help text in a dialog, and opens the login screen that matches the stored
 * login way, passing account and keyId to it as extras.
 */
package com.edu.eduapp.function.login

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.edu.eduapp.http.bean.LoginWays
import com.edu.eduapp.koltin.extend.showTitlePrompt
import com.edu.eduapp.utils.share_data.ConfigUtil

object LoginUtil {

    /**
     * 账号提示（登录遇到问题）
     */
    fun accountTip(activity: FragmentActivity, accountReminder: String?) {
        activity.supportFragmentManager.showTitlePrompt("提示", accountReminder, "好的")
    }

    /**
     * 按保存的登录方式打开登录页：人脸（支持时）或账号密码
     */
    fun intentLogin(activity: Activity, account: String?, keyId: String?) {
        // Face login is picked only when the stored "loginWays" is 3 and LoginWays.isSupportFace
        // holds; any other value, or no face support, opens PWLoginActivity.
        val face = ConfigUtil.getInt(activity, "loginWays") == 3 && LoginWays.isSupportFace(activity)
        activity.startActivity(Intent(activity, if (face) FaceLoginActivity::class.java else PWLoginActivity::class.java)
            .putExtra("account", account).putExtra("keyId", keyId))
    }
}

package com.edu.eduapp.function.login

import androidx.fragment.app.FragmentActivity
import com.edu.eduapp.koltin.extend.showTitlePrompt

object LoginUtil {

    /**
     * 账号提示（登录遇到问题）
     */
    fun accountTip(activity: FragmentActivity, accountReminder: String?) {
        activity.supportFragmentManager.showTitlePrompt("提示", accountReminder, "好的")
    }
}

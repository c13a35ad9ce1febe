/*
 * Runs the privacy step of the splash screen. It fetches the policy through HttpHelper, and the
 * outcome decides whether SplashActivity starts timing and initializes at once, asks the user
 * first, or takes the fallback path. Results arrive on the main thread, and they are dropped once
 * the splash screen's lifecycle disposes the subscription.
 */
package com.edu.eduapp.manage

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.edu.eduapp.function.login.SplashActivity
import com.edu.eduapp.http.CallBack
import com.edu.eduapp.http.HttpHelper
import com.edu.eduapp.http.RxJavaUtils
import com.edu.eduapp.http.bean.PrivacyBean
import com.edu.eduapp.http.bean.Result
import com.edu.eduapp.third.mmkv.ConfigMMKV
import com.edu.eduapp.utils.LanguageUtil

/**
 * 隐私政策：服务器的版本号与本地同意过的（ConfigMMKV "privacyCodeLocal"）不同时弹窗请用户同意，
 * 同意后（或之前已同意）启动页开始计时（8秒超时）并初始化；获取不到时也计时，再走备用流程；不同意则退出
 */
class PrivacyManager(private val splash: SplashActivity) {

    /**
     * Dialogs are built on this activity; it starts as the splash screen and setValue can replace
     * it.
     */
    private var activity: Activity = splash
    private var manager: FragmentManager? = null

    fun setValue(activity: Activity, manager: FragmentManager) {
        this.activity = activity
        this.manager = manager
    }

    /**
     * @param agree 用户刚在弹窗中同意
     * @param fallback 隐私政策获取不到时继续
     */
    fun getPrivacyInfo(agree: () -> Unit, fallback: () -> Unit) {
        HttpHelper.getInstance().getPrivacyInfo(LanguageUtil.getLanguage(activity))
            .compose(RxJavaUtils.applySchedulers())
            .`as`(RxJavaUtils.autoDispose(splash))
            .subscribe(object : CallBack<Result<PrivacyBean>>() {
                override fun onSuccess(result: Result<PrivacyBean>) {
                    val bean = result.result
                    when {
                        // A status other than 1000, or a missing body, goes through onFail, so a
                        // bad reply and a network error share the fallback path.
                        result.status != 1000 || bean == null -> onFail(result.msg)
                        // A matching stored version skips the dialog and agree is not called; when
                        // nothing is stored, the comparison uses 0.
                        bean.code == ConfigMMKV.getInt("privacyCodeLocal", 0) -> settled()
                        else -> AlertDialog.Builder(activity)
                            .setTitle(bean.title)
                            .setMessage(bean.content)
                            .setCancelable(false)
                            .setPositiveButton("同意") { _, _ ->
                                agree()
                                // agree runs first, and then the agreed version is stored, so the
                                // dialog is not shown again for that version.
                                ConfigMMKV.putInt("privacyCodeLocal", bean.code)
                                settled()
                            }
                            .setNegativeButton("不同意") { _, _ -> activity.finish() }
                            .show()
                    }
                }

                override fun onFail(msg: String?) {
                    // Timing starts here too, so the splash screen still times out when the policy
                    // cannot be fetched.
                    splash.startTimingTask()
                    fallback()
                }
            })
    }

    private fun settled() {
        splash.startTimingTask()
        splash.initView()
    }
}

/*
 * Returns a user to the account saved under "loginAccount" and lets them log in again. The login
 * button calls LoginPresenter.checkAccount. For loginType 1 with the "openCas" flag set, the
 * answer triggers an asynchronous CAS user-info fetch whose result reaches callBack. Every other
 * case goes straight to LoginUtil.intentLogin. accountExist stores the returned key id in
 * accountKeyId, and intentActivity reads it, so that assignment must come first. The screen
 * registers with EventBus and finishes when any LoginEvent arrives, such as the one
 * FaceLoginActivity posts on success.
 */
package com.edu.eduapp.function.login

import android.content.Intent
import android.view.View
import com.edu.eduapp.LogUtil
import com.edu.eduapp.R
import com.edu.eduapp.base.ViewActivity
import com.edu.eduapp.databinding.ActivityLoginOutBinding
import com.edu.eduapp.dialog.DialogUtil
import com.edu.eduapp.event.LoginEvent
import com.edu.eduapp.http.bean.LoginWays
import com.edu.eduapp.http.bean.reminderBean
import com.edu.eduapp.third.qmui.QMUIUtil
import com.edu.eduapp.utils.GlideUtil
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.hrface.CasSDK
import net.edu.facefingerprint.httpnetwork.CasStatusListener
import net.edu.facefingerprint.httpnetwork.InterfaceCode
import net.edu.facefingerprint.httpnetwork.InterfaceData
import net.edu.facefingerprint.httpnetwork.bean.CheckBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginOutActivity : ViewActivity<ActivityLoginOutBinding>(), CasStatusListener {

    private var account: String? = null
    /**
     * Two separately built presenters are used: this one for checkAccount, loginPresenter for the
     * tips request.
     */
    var presenter: LoginPresenter? = null
    private var loginPresenter: LoginPresenter? = null
    private var accountKeyId: String? = null

    override fun setLayout() {
        setBind(ActivityLoginOutBinding.inflate(this.layoutInflater))
    }

    override fun onCreateViewBefore() {
        super.onCreateViewBefore()
        QMUIUtil.setBlack(this)
    }

    /**
     * Returning true registers this activity with EventBus so loginEvent receives LoginEvent
     * posts.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        loginPresenter = LoginPresenter(this, this)
        this.account = ConfigUtil.getString(this,"loginAccount")
        bind.account.setText(account)
        GlideUtil.setLoginHead(bind.headPortrait,getContext(),ConfigUtil.getString(this,"loginAccount"))
        bind.changeLoginWay.setOnClickListener { onClick(it) }
        bind.accountLogin.setOnClickListener { onClick(it) }
        bind.doubt.setOnClickListener { onClick(it) }
        presenter = LoginPresenter(this, this)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.close -> finish()
            R.id.doubt -> {
                showPromptDialog()
                loginPresenter?.getTips(object : LoginPresenter.tipsListener {
                    override fun tips(data: reminderBean?, msg: String?) {
                        dismissPromptDialog()
                        if (data != null) {
                            LoginUtil.accountTip(this@LoginOutActivity,data.accountReminder)
                        }else{
                            showToast(msg)
                        }
                    }
                })
            }
            R.id.accountLogin -> {
                loginAccount()
            }
            R.id.changeLoginWay -> {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("close",true)
                startActivity(intent)
            }
        }
    }

    /**
     * 收到登录事件后关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginEvent) {
        finish()
    }

    private fun loginAccount() {
        // This dialog is closed on error, in the direct-navigation branches, or in callBack once
        // the CAS request answers.
        showPromptDialog()
        presenter?.checkAccount(account, supportFragmentManager,
            object : LoginPresenter.CheckListener {
                override fun error(msg: String) {
                    dismissPromptDialog()
                    showToast(msg)
                }

                override fun accountExist(loginType: Int, keyId: String) {
                    accountKeyId = keyId
                    // Only loginType 1 with "openCas" true waits on the network; navigation then
                    // happens in callBack, and the dialog stays open until then.
                    if (loginType == 1) {
                        if (CASSPUtil.getBoolean(
                                getContext(),
                                "openCas"
                            )
                        ) {
                            // This activity is passed as the CasStatusListener, so the result
                            // arrives in callBack.
                            InterfaceData.getInstance().getUserInfo(keyId, this@LoginOutActivity)
                        } else {
                            setLoginType(account)
                            dismissPromptDialog()
                            intentActivity()
                        }
                    } else {
                        setLoginType(account)
                        dismissPromptDialog()
                        intentActivity()
                    }
                }
            })
    }

    private fun intentActivity() {
        LoginUtil.intentLogin(this, account, accountKeyId)
    }

    /**
     * 获取用户信息的结果回调
     */
    override fun callBack(interfaceCode: Int, status: Int, msg: String?, obj: Any?) {
        // The dialog is dismissed first, whatever the status.
        dismissPromptDialog()
        if (status == 1000) {
            setLoginType(account)
            // This runs after setLoginType, so for a switched account the PASSWORD reset is
            // overwritten with FACE when both the SDK face status and "isOpenFace" are true.
            if (InterfaceCode.getFaceStatus(getContext()) && ConfigUtil.getBoolean(
                    getContext(),
                    "isOpenFace"
                )
            ) {
                ConfigUtil.putInt(getContext(), "loginWays", LoginWays.FACE)
                CASSPUtil.putBoolean(getContext(), "face", true)
            }
            // On status 1000, obj must be a CheckBean; any other type makes this cast throw.
            val bean = obj as CheckBean
            // SMS support is saved as true only when MOBLE_MSG equals 1; a null mobileLoginType
            // stores false.
            if (bean.mobileLoginType != null) {
                ConfigUtil.putBoolean(
                    getContext(),
                    "isSupportSms",
                    bean.mobileLoginType.getMOBLE_MSG() == 1
                )
            } else {
                ConfigUtil.putBoolean(getContext(), "isSupportSms", false)
            }
            intentActivity()
        } else if (status == 1200) {
            // Status 1200 builds a diagnostic text showing whether the SDK token and
            // CasSDK.context are present, and shows it in a dialog tagged "errorts".
            val error = StringBuilder()
            val sdkAccessToken = InterfaceCode.getSdkToken(this)
            if (sdkAccessToken == null) {
                error.append("sdkAccessToken：").append("null")
            } else {
                error.append("sdkAccessToken：").append(sdkAccessToken)
            }
            if (CasSDK.context == null) {
                error.append("context：").append("null")
            } else {
                error.append("context：").append("非空")
                if (InterfaceCode.getSdkToken(CasSDK.context) == null) {
                    error.append("sdkAccessToken：").append("null")
                } else {
                    error.append("sdkAccessToken：").append(sdkAccessToken)
                }
            }
            DialogUtil.showDialog("请立即联系管理人员 错误信息：$error", supportFragmentManager, "errorts")
        } else {
            showToast(msg)
        }
    }

    /**
     * 换了账号将之前缓存的登录方式重置为1
     */
    private fun setLoginType(account: String?) {
        // Any exception while reading or writing the config is only logged, which leaves the saved
        // login way unchanged.
        try {
            val oldAccount = ConfigUtil.getString(getContext(),"loginAccount")
            // Compares by string value: with "a" saved and "b" passed, "loginWays" becomes
            // PASSWORD; if both are null or equal, nothing is written.
            if (account != oldAccount) {
                ConfigUtil.putInt(this,"loginWays",LoginWays.PASSWORD)
            }
        } catch (e: Exception) {
            LogUtil.e(getTAG(), e.message)
        }
    }
}

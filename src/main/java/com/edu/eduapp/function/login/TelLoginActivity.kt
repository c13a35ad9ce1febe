/*
 * Runs the phone-check step of login for an account passed in the launching intent. initView works
 * out the bound phone number and shows it masked. The account-login button sends the unmasked
 * number to the server and, on status 1000, opens TelAuthActivity with the same account. EventBus
 * registration lets a LoginEvent close this screen on the main thread.
 */
package com.edu.eduapp.function.login

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.edu.eduapp.R
import com.edu.eduapp.base.ViewActivity
import com.edu.eduapp.databinding.ActivityTelLoginBinding
import com.edu.eduapp.event.LoginEvent
import com.edu.eduapp.http.CallBack
import com.edu.eduapp.http.HttpHelper
import com.edu.eduapp.http.RxJavaUtils
import com.edu.eduapp.http.bean.LoginWays
import com.edu.eduapp.http.bean.Result
import com.edu.eduapp.http.bean.TelBody
import com.edu.eduapp.http.bean.reminderBean
import com.edu.eduapp.koltin.extend.showTitlePrompt
import com.edu.eduapp.third.qmui.QMUIUtil
import com.edu.eduapp.utils.GlideUtil
import com.edu.eduapp.utils.LanguageUtil
import com.edu.eduapp.utils.TelUtil
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.httpnetwork.InterfaceCode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TelLoginActivity : ViewActivity<ActivityTelLoginBinding>() {
    private var  account:String?=null
    private var presenter: LoginPresenter?=null
    /**
     * Unmasked bound phone number: the screen shows only the masked form, while checkTel sends
     * this value.
     */
    private var checkTel:String?=null
    private var isOpen=false
    override fun isRegisterEventBus(): Boolean {
        return true
    }
    override fun isConfigRequired(): Boolean {
        return false
    }
    override fun onCreateViewBefore() {
        super.onCreateViewBefore()
        QMUIUtil.setBlack(this)
    }
    override fun setLayout() {
        bind=ActivityTelLoginBinding.inflate(layoutInflater)
    }

    override fun initView() {
        presenter= LoginPresenter(this,this)
        account= intent.getStringExtra("account")
        bind.accountKey.setText(account)
        GlideUtil.setLoginHead(bind.head,context,account)
        isOpen= CASSPUtil.getBoolean(context,"openCas")
        // With openCas false the number comes from the stored checkTel config value; either source
        // may give null or empty, which the display below and the check both handle.
        checkTel=if (isOpen) InterfaceCode.getCasTel(this) else ConfigUtil.getString(context,"checkTel")
        // Show the masked bound phone number, or the account when none is known
        bind.editTel.setText(if (TextUtils.isEmpty(checkTel)) account else TelUtil.phoneHide(checkTel))
    }

    fun onClick(view: View) {
        when(view.id){
            R.id.accountLogin->{
                // An empty number makes checkTel return before any request, so the button does
                // nothing for an account with no known phone.
                checkTel(checkTel)
            }
            R.id.changeLogin->{
                // Opens the login-way chooser for this account, marking phone login as the current
                // way.
                LoginWays.showLoginWay(this,account,LoginWays.TEL)
            }
            R.id.doubt->{
                // The tips callback dismisses the loading dialog on both outcomes; a null result
                // falls back to a toast of the message.
                showPromptDialog()
                presenter?.getTips(object : LoginPresenter.tipsListener {
                    override fun tips(result: reminderBean?, msg: String?) {
                        dismissPromptDialog()
                        result?.let { LoginUtil.accountTip(this@TelLoginActivity, it.accountReminder) }?:showToast(msg)
                    }

                })
            }
            R.id.close->{
                finish()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginEvent){
        // Any LoginEvent closes this screen; it is delivered only because isRegisterEventBus
        // returns true.
        finish()
    }
    private fun checkTel(tel:String?){
        if(TextUtils.isEmpty(tel))return
        showPromptDialog()
        HttpHelper.getInstance().checkAccountTel(LanguageUtil.getLanguage(),
            TelBody(tel))
            .compose(RxJavaUtils.applySchedulers())
            .`as`(RxJavaUtils.autoDispose(this))
            .subscribe(object : CallBack<Result<Boolean>>() {
                override fun onSuccess(result: Result<Boolean>) {
                    dismissPromptDialog()
                    // Status 1000 moves on to TelAuthActivity carrying the account, 1002 shows the
                    // server message in a titled prompt dialog, and any other status only toasts
                    // the message; each path first dismisses the loading dialog.
                    when(result.status){
                        1002->{
                            supportFragmentManager.showTitlePrompt("提示", result.msg, "好的")
                        }
                        1000->{
                            val intent=Intent(context,TelAuthActivity::class.java)
                            intent.putExtra("account",account)
                            startActivity(intent)
                        }
                        else->{
                            showToast(result.msg)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    // Failures reported by CallBack close the loading dialog the same way
                    // onSuccess does, then toast the message.
                    dismissPromptDialog()
                    showToast(msg)
                }
            })
    }

}

/*
 * Login entry screen: the user enters an account number, ticks the agreement box when it is shown,
 * and is sent on to a password or face login screen. initView resets session state from any
 * earlier login, restores the last account and wires the listeners. A tap on the login button runs
 * login(), which asks LoginPresenter.checkAccount about the account. For CAS accounts,
 * InterfaceData.getUserInfo is called next and its answer comes back through callBack. Both paths
 * end in intentActivity, whose handler reads the "loginWays" setting (possibly rewritten by
 * setLoginType) and accountKeyId to pick and start the next screen. A LoginEvent on the EventBus
 * closes this screen.
 */
package com.edu.eduapp.function.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View

import androidx.core.app.ActivityOptionsCompat

import butterknife.OnClick

import com.edu.eduapp.CombAppConfig
import com.edu.eduapp.DebugActivity
import com.edu.eduapp.LogUtil
import com.edu.eduapp.R
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.base.TextChangeListener
import com.edu.eduapp.base.ViewActivity
import com.edu.eduapp.databinding.ActivityLoginBinding
import com.edu.eduapp.dialog.DialogUtil
import com.edu.eduapp.dialog.TipsDialog
import com.edu.eduapp.dialog.download.DownloadUtil
import com.edu.eduapp.event.LoginEvent
import com.edu.eduapp.function.home.vmy.app.AppPolicyActivity
import com.edu.eduapp.function.other.BadgeUtils
import com.edu.eduapp.function.other.webview.CheckUpdate
import com.edu.eduapp.http.bean.CasBean
import com.edu.eduapp.http.bean.LoginWays
import com.edu.eduapp.http.bean.reminderBean
import com.edu.eduapp.koltin.TalkingTools
import com.edu.eduapp.koltin.extend.showAnimator
import com.edu.eduapp.koltin.extend.getResourcesColor
import com.edu.eduapp.koltin.extend.intent
import com.edu.eduapp.koltin.extend.toText
import com.edu.eduapp.third.mmkv.ConfigMMKV
import com.edu.eduapp.third.qmui.QMUIUtil
import com.edu.eduapp.utils.GlideUtil
import com.edu.eduapp.utils.InputUtil
import com.edu.eduapp.utils.ToastUtil
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import com.edu.pushlib.PushInterface

import net.edu.facefingerprint.hrface.CasSDK
import net.edu.facefingerprint.httpnetwork.CasStatusListener
import net.edu.facefingerprint.httpnetwork.InterfaceCode
import net.edu.facefingerprint.httpnetwork.InterfaceData
import net.edu.facefingerprint.httpnetwork.bean.CheckBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录界面
 */
class LoginActivity : ViewActivity<ActivityLoginBinding>(), LoginPresenter.tipsListener, CasStatusListener {

    /**
     * Set in accountExist from the checkAccount result and sent as the "keyId" extra by the
     * handler; stays null until an account check succeeds.
     */
    private var accountKeyId: String? = null

    /**
     * Taken from the PRIVACY extra, default true; when false the agreement row is hidden and the
     * login button no longer requires isCheck.
     */
    private var isShowApp = true

    /**
     * nowTime is the start of the current ten-second tapping window and count the taps in it;
     * developer() is the only method that uses both.
     */
    private var nowTime: Long = 0L
    private var count = 1
    var presenter: LoginPresenter? = null


    /**
     * Agreement checkbox state, flipped by tapping either the text or the image; setImageStatus
     * must run after each change to keep the icon in step.
     */
    private var isCheck = false

    companion object {
        /**
         * 是否显示应用隐私条款
         */
        const val PRIVACY = "privacy"
    }

    override fun onCreateViewBefore() {
        super.onCreateViewBefore()
        // With no exit transition, only the shared "headPicture" element started by the handler
        // animates when the next login screen opens.
        window.exitTransition = null
        QMUIUtil.setBlack(this)
    }

    override fun setLayout() {
        bind = ActivityLoginBinding.inflate(layoutInflater)
    }

    override fun initView() {
        bind?.close?.setOnClickListener(this::onClick)
        bind?.readStatus?.setOnClickListener(this::onClick)
        bind?.imgReadStatus?.setOnClickListener(this::onClick)
        bind?.accountLogin?.setOnClickListener(this::onClick)//下一步登录
        bind?.doubt?.setOnClickListener(this::onClick)

        // Entering this screen clears state left by a previous session: push info here, then the
        // badge count, cookies and CAS data below.
        MyApplication.getInstance().clearPushInfo()

        try {
            // The close button is shown only when the caller passes "close" = true; otherwise the
            // screen cannot be dismissed from this button.
            if (intent.getBooleanExtra("close", false)) {
                bind?.close?.visibility = View.VISIBLE
            } else {
                bind?.close?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        BadgeUtils.setClearNumber(this)
        MyApplication.getInstance().removeAllCookie()
        try {
            // Failures while clearing CAS data are ignored so the screen still opens.
            InterfaceData.getInstance().initCasData(null)
        } catch (e: Exception) {
        }
        presenter = LoginPresenter(this, this)
        // "loginAccount" holds the last stored account; it prefills the field and is also what
        // setLoginType compares against.
        val account = ConfigUtil.getString(this, "loginAccount")
        // 打开输入法
        InputUtil.openInput(this, bind?.editAccount)
        if (!TextUtils.isEmpty(account)) {
            bind?.editAccount?.setText(account)
            // The cursor goes to the end of the prefilled text; when there is no stored account
            // the button starts in its gray look instead.
            bind?.editAccount?.setSelection(account!!.length)
        } else {
            bind?.accountLogin?.setTextColor(getResourcesColor(context, R.color.edu_default_text_gary_color))
            bind?.accountLogin?.setBackgroundResource(R.drawable.theme_rounded_corners_background_gray)
        }
        GlideUtil.setLoginHead(bind?.head!!, context, account)

        bind?.editAccount?.apply {
            // Only the keyboard type is set to numeric; no key listener is installed, so the field
            // itself does not reject other characters.
            setRawInputType(InputType.TYPE_CLASS_NUMBER)
            addTextChangedListener(object : TextChangeListener() {
                // On every edit, an empty field gives the button its gray look and any text gives
                // it the white-on-theme look, and the head image reloads for the typed account.
                override fun afterTextChanged(s: String) {
                    if (TextUtils.isEmpty(s)) {
                        bind?.accountLogin?.setTextColor(getResourcesColor(this@LoginActivity, R.color.edu_default_text_gary_color))
                        bind?.accountLogin?.setBackgroundResource(R.drawable.theme_rounded_corners_background_gray)
                    } else {
                        bind?.accountLogin?.setTextColor(getResourcesColor(this@LoginActivity, R.color.white))
                        bind?.accountLogin?.setBackgroundResource(R.drawable.theme_rounded_corners_background)
                    }
                    GlideUtil.setLoginHead(bind?.head!!, this@LoginActivity.context, s)
                }
            })
        }

        updateInfo()

        //反注册推送
        PushInterface.getInstance().unRegister(CombAppConfig.getCombPushUnRegister())

        if (intent != null) {
            // The default of true means the agreement row shows unless a caller explicitly passes
            // PRIVACY = false.
            isShowApp = intent.getBooleanExtra(PRIVACY, true)
            if (!isShowApp) bind?.textLayout?.visibility = View.GONE
        }


        // The result comes back through tips(), which may replace the account field's hint.
        presenter?.getTips(this)

        val str = getString(R.string.edu_alumni_read)
        // Span offsets are counted on this combined text: the first span covers str.length to
        // str.length + 6, which is the six characters of 《隐私政策》. The second span runs from
        // str.length + 7 to str.length + 13 and covers 《用户协议》. For a ten-character str that gives
        // 10..16 and 17..23, leaving 和 at 16 unclickable.
        val spannableString = SpannableString(str + "《隐私政策》和《用户协议》")
        //设置文字的单击事件
        spannableString.setSpan(ClickText(object : BoxOnClick {
            override fun onClick() {
                TalkingTools.onEventCount("登录-协议-隐私政策")
                intent(AppPolicyActivity::class.java)
            }
        }), str.length, str.length + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        //用户隐私单击事件
        spannableString.setSpan(ClickText(object : BoxOnClick {
            override fun onClick() {
                TalkingTools.onEventCount("登录-协议-用户协议")
                val intent = Intent(context, AppPolicyActivity::class.java)
                // The same policy screen is opened here with the extra type = 1; the privacy link
                // above passes no type extra.
                intent.putExtra("type", 1)
                startActivity(intent)
            }
        }), (str + "《隐私政策》和").length, (str + "《隐私政策》和《用户协议》").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //SpannableString对象设置给TextView
        bind?.readStatus?.apply {
            text = spannableString
            //TextView设置MovementMethod事件
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = getResourcesColor(this@LoginActivity, R.color.Grey_200) //设置点击后的颜色
        }
        setImageStatus()
    }


    /**
     * @isCheck 按钮集合状态
     */
    private fun setImageStatus() {
        if (isCheck)
            bind?.imgReadStatus?.setImageResource(R.drawable.edu_select_login)
        else
            bind?.imgReadStatus?.setImageResource(R.drawable.edu_select_un_login)
    }

    /**
     * 更新软件升级提醒
     */
    private fun updateInfo() {
        // A stored pending update in ConfigMMKV.updateApp brings up the update view each time this
        // screen opens.
        if (ConfigMMKV.updateApp != null) CheckUpdate(this, this, supportFragmentManager).setUpdateView(null)
        val extras = intent.extras
        // Callers that pass "finish" = true get a dialog showing their "error" text, and its
        // button closes this screen.
        if (extras != null && extras.getBoolean("finish")) {
            val error = extras.getString("error")
            val dialog = TipsDialog()
            val bundle = Bundle()
            bundle.putString("text", error)
            bundle.putString("btn", getString(R.string.edu_sign_out))
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "FINISH")
            dialog.setOkListener(object : TipsDialog.OkListener {
                override fun ok() {
                    finish()
                }
            })
        }
    }

    @OnClick(R.id.accountLogin, R.id.close, R.id.readStatus, R.id.imgReadStatus, R.id.doubt)
    fun onClick(view: View) {
        when (view.id) {

            R.id.accountLogin -> {
                InputUtil.hideInput(this)
                // The keyboard is hidden first. If the agreement is shown but unticked, the
                // agreement row is animated after 200 ms, and only if it is still unticked then.
                // Otherwise login() runs, but only when "cas_info" config data exists; without it
                // a restart message is shown.
                if (isShowApp && !isCheck)
                    Handler().postDelayed({
                        if (!isCheck) showAnimator(bind.textLayout)
                    }, 200)//先让软键盘隐藏
                else {
                    if (ConfigUtil.getData(this, "cas_info", CasBean::class.java) == null) showToast("登录错误，请重启应用！") else login()
                }
            }
            R.id.close -> finish()

            R.id.doubt -> {
                showPromptDialog()
                // The loading dialog is closed before the result is used: a returned bean shows
                // its accountReminder, and a null bean shows msg as a toast.
                presenter?.getTips { bean, msg ->
                    dismissPromptDialog()
                    if (bean != null) LoginUtil.accountTip(this@LoginActivity, bean.accountReminder) else showToast(msg)
                }
            }
            R.id.imgReadStatus, R.id.readStatus -> {
                isCheck = isCheck.not()
                setImageStatus()
            }
        }
    }

    private fun login() {
        // An empty account produces a toast and animates the button; otherwise the loading dialog
        // stays open until an error, the SDK callback or the handler closes it.
        val account = bind.editAccount.toText()
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.edu_please_input_account)
            showAnimator(findViewById<View>(R.id.accountLogin))
        } else {
            showPromptDialog()
            presenter?.checkAccount(account, supportFragmentManager, object : LoginPresenter.CheckListener {
                override fun error(msg: String) {
                    dismissPromptDialog()
                    showToast(msg)
                }

                // loginType 1 with "openCas" enabled goes through InterfaceData.getUserInfo with
                // this activity as listener, so navigation continues in callBack. Every other case
                // resets the login way if needed and navigates at once.
                override fun accountExist(loginType: Int, keyId: String) {
                    accountKeyId = keyId
                    if (loginType == 1) {
                        if (CASSPUtil.getBoolean(context, "openCas")) {
                            InterfaceData.getInstance().getUserInfo(keyId, this@LoginActivity)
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
    }

    override fun callBack(interfaceCode: Int, status: Int, msg: String, result: Any?) {
        // The loading dialog opened by login() is closed first, whatever the status.
        dismissPromptDialog()
        when (status) {
            1000 -> {
                setLoginType(bind.editAccount.toText())
                // This comes after setLoginType, so an enabled face login overrides the reset to password login
                // made for a different account.
                if (InterfaceCode.getFaceStatus(context) && ConfigUtil.getBoolean(context, "isOpenFace")) {
                    ConfigUtil.putInt(context, "loginWays", LoginWays.FACE)
                    CASSPUtil.putBoolean(context, "face", true)
                }
                // On status 1000 the result is cast to CheckBean; any other result type would
                // throw here.
                val bean = result  as CheckBean
                if (bean.mobileLoginType != null) {
                    val mobile = bean.mobileLoginType
                    // SMS support is stored as true only when getMOBLE_MSG() returns 1; a missing
                    // mobileLoginType stores false.
                    ConfigUtil.putBoolean(context, "isSupportSms", mobile.getMOBLE_MSG() == 1)
                } else ConfigUtil.putBoolean(context, "isSupportSms", false)
                intentActivity()
            }
            1200 -> {
                // On status 1200 a diagnostic string is built from the SDK token read with this
                // activity and the state of CasSDK.context, then shown in an error dialog.
                val sb = StringBuilder()
                val token = InterfaceCode.getSdkToken(this)
                if (token == null) sb.append("sdkAccessToken：").append("null") else
                    sb.append("sdkAccessToken：").append(token)
                if (CasSDK.context == null) {
                    sb.append(" context：").append("null")
                } else {
                    sb.append(" context：").append("非空")
                    if (InterfaceCode.getSdkToken(CasSDK.context) == null)
                        sb.append(" sdkAccessToken：").append("null")
                    else sb.append(" sdkAccessToken：").append(token)
                }
                DialogUtil.showDialog("请立即联系管理人员 错误信息：$sb", supportFragmentManager, "errorts")
            }
            else -> showToast(msg)
        }
    }

    private fun intentActivity() {
        // Navigation is posted as message 0. It runs on the handler's looper, which is the main
        // thread that constructed the activity, even when the request comes from an SDK callback.
        handler.sendEmptyMessage(0)
    }

    private val handler = Handler(Handler.Callback { msg: Message? ->
        dismissPromptDialog()
        val intent = Intent()
        intent.putExtra("account", bind!!.editAccount.toText())
        intent.putExtra("keyId", accountKeyId)
        // FACE opens FaceLoginActivity only when LoginWays.isSupportFace agrees and falls back to
        // PWLoginActivity otherwise; every other value opens PWLoginActivity.
        when (ConfigUtil.getInt(context, "loginWays")) {
            LoginWays.TEL ->
                if (LoginWays.supportSms(context)) {
                    intent.setClass(this, PWLoginActivity::class.java)
                } else intent.setClass(this, PWLoginActivity::class.java)

            LoginWays.FACE ->
                if (LoginWays.isSupportFace(context)) {
                    //人脸登录
                    intent.setClass(this, FaceLoginActivity::class.java)
                } else intent.setClass(this, PWLoginActivity::class.java)

            else ->
                //账号和密码登录
                intent.setClass(this, PWLoginActivity::class.java)
        }

        // The head image is the shared element, matched by the transition name "headPicture".
        val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this@LoginActivity, bind!!.head, "headPicture")
        startActivity(intent, compat.toBundle())
        // Returning false leaves the message to Handler.handleMessage as well.
        false
    })

    /**
     * The hint is replaced only by a non-empty commonTips; a null bean shows msg instead.
     */
    override fun tips(bean: reminderBean?, msg: String) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.commonTips)) bind!!.editAccount!!.hint = bean.commonTips
        } else showToast(msg)
    }

    override fun isConfigRequired() = false

    /**
     * Registration is needed for loginEvent to receive LoginEvent.
     */
    override fun isRegisterEventBus() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2000 installs the package at DownloadUtil.INSTANT_PATH whatever resultCode
        // is.
        if (requestCode == 2000) {
            Log.e(TAG, "onActivityResult: $resultCode")
            DownloadUtil.install(DownloadUtil.INSTANT_PATH, this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginEvent) {
        finish()
    }

    /**
     * 账号与上次登录的账号不同时，重置为账号密码登录
     */
    private fun setLoginType(account: String) {
        try {
            // A different account resets "loginWays" to PASSWORD, while the same account keeps its
            // earlier way; errors are only logged.
            if (account != ConfigUtil.getString(context, "loginAccount")) {
                ConfigUtil.putInt(this, "loginWays", LoginWays.PASSWORD)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message)
        }
    }

    /**
     * 十秒内连续点击十次进入调试
     */
    fun developer(view: View) {
        // The first tap, or any tap after more than ten seconds, opens a new window with count 1.
        // Each later tap adds one, and taps 4 to 9 show how many remain, so tap 4 says 6. Tap 10
        // resets both fields and shows TestDialog, whose confirm opens DebugActivity.
        if (System.currentTimeMillis() - nowTime >= 10 * 1000) {
            count = 1
            nowTime = System.currentTimeMillis()
        } else {
            count++
            when (count) {
                in 4..9 -> ToastUtil.show("再按${(10 - count)}次，即可进入调试页面")
            }
            if (count >= 10) {
                nowTime = 0
                count = 1
                val dialog = TestDialog()
                dialog.sure = {
                    intent(DebugActivity::class.java)
                }
                dialog.show(supportFragmentManager, "count")
            }
        }
    }

    /**
     * Link span that draws in the default button color without an underline; a tap redraws the
     * widget and then runs the given BoxOnClick.
     */
    inner class ClickText(private val onClick: BoxOnClick) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = getResourcesColor(context, R.color.edu_default_button_color)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            //更新textView的状态
            widget.invalidate()
            //设置具体的点击动作
            onClick.onClick()
        }

    }

    /**
     * Callback through which each ClickText span runs its own action.
     */
    interface BoxOnClick {
        fun onClick()
    }
}

/*
 * A debug screen that lets a developer choose the two server base URLs, persist two CAS switches,
 * check the server's CAS status and try QQ, WeChat and face-capture flows. onCreate loads the
 * saved URLs or CombAppConfig defaults into the fields, restores the switches and calls getCas.
 * Pressing start copies the edited URLs into CombAppConfig and DebugUtil, wipes stored user and
 * config data when either URL changed, then relaunches the app and kills the current process. The
 * class is a CoroutineScope backed by MainScope, so the restart coroutine runs on the main thread.
 */
package com.edu.eduapp

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ch.ielse.view.SwitchView
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.databinding.ActivityDebugBinding
import com.edu.eduapp.dialog.LoadingDialog
import com.edu.eduapp.function.other.face.CollectFaceActivity
import com.edu.eduapp.http.CallBack
import com.edu.eduapp.http.HttpHelper
import com.edu.eduapp.http.RxJavaUtils
import com.edu.eduapp.http.bean.CasBean
import com.edu.eduapp.http.bean.Result
import com.edu.eduapp.koltin.extend.intent
import com.edu.eduapp.koltin.extend.permissionDialog
import com.edu.eduapp.koltin.extend.showToast
import com.edu.eduapp.third.login.QQLogin
import com.edu.eduapp.third.login.WeChatUtil
import com.edu.eduapp.third.mmkv.ConfigMMKV
import com.edu.eduapp.utils.LanguageUtil
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import com.edu.eduapp.utils.share_data.UserSPUtil
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.connect.common.Constants
import com.tencent.tauth.Tencent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.edu.facefingerprint.Utils.SPUtils

class DebugActivity : AppCompatActivity() ,CoroutineScope by MainScope(){
    lateinit var bind: ActivityDebugBinding
    /**
     * Holds the loading dialog from showPromptDialog until dismissPromptDialog, which always
     * resets it to null.
     */
    private var dialog: LoadingDialog? = null
    /**
     * The URL in effect when the screen opened; onClick compares the edited value against it to
     * decide whether stored data must be cleared.
     */
    private var combUrl = ""
    private var combImUrl = ""
    private var TAG = DebugActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(bind.root)
        // An empty saved value counts as nothing saved, so the built-in default from CombAppConfig
        // is shown instead.
        combUrl = DebugUtil.getString(baseContext, "COMB_URL")
        if (combUrl.isEmpty()) {
            combUrl = CombAppConfig.getComb()
        }
        combImUrl = DebugUtil.getString(baseContext, "COMB_IM_URL")
        if (combImUrl.isEmpty()) {
            combImUrl = CombAppConfig.getCombIM()
        }

        bind.combUrl.setText(combUrl)
        bind.combImUrl.setText(combImUrl)

        // Saved states are applied before the listeners are attached, so restoring them cannot
        // trigger the listeners' writes.
        bind.locationCas.setOpened(DebugUtil.getBoolean(baseContext, "location_cas"))
        bind.openCas.setOpened(DebugUtil.getBoolean(baseContext, "CAS_TEST"))
        // Each callback sets isOpened itself and persists the new state; location_cas also
        // controls whether openCasLayout is visible.
        bind.locationCas.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                view.isOpened = true
                bind.openCasLayout.visibility = View.VISIBLE
                DebugUtil.putBoolean(baseContext, "location_cas", true)
            }

            override fun toggleToOff(view: SwitchView) {
                view.isOpened = false
                bind.openCasLayout.visibility = View.GONE
                DebugUtil.putBoolean(baseContext, "location_cas", false)
            }
        })
        bind.openCas.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                view.isOpened = true
                DebugUtil.putBoolean(baseContext, "CAS_TEST", true)
            }

            override fun toggleToOff(view: SwitchView) {
                view.isOpened = false
                DebugUtil.putBoolean(baseContext, "CAS_TEST", false)
            }
        })
        // The listener is not called for the restored state, so openCasLayout's visibility is
        // matched to it once here.
        if (bind.locationCas.isOpened) {
            bind.openCasLayout.visibility = View.VISIBLE
        } else {
            bind.openCasLayout.visibility = View.GONE
        }
        // Marks permission as granted in the Tencent SDK before any QQ login can be started from
        // this screen.
        Tencent.setIsPermissionGranted(true)
        getCas()

    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.startApp -> {
                // Values are trimmed and given a trailing slash, for example "host/api " becomes
                // "host/api/". A loaded URL without a trailing slash therefore counts as changed
                // even if it was not edited.
                CombAppConfig.COMB = bind.combUrl.text.toString().trim()
                CombAppConfig.COMB_IM = bind.combImUrl.text.toString().trim()

                if (!CombAppConfig.COMB.endsWith("/")){
                    CombAppConfig.COMB = CombAppConfig.COMB + "/"
                }
                if (!CombAppConfig.COMB_IM.endsWith("/")){
                    CombAppConfig.COMB_IM = CombAppConfig.COMB_IM + "/"
                }
                // A different server means the saved config, CAS, user and face data no longer
                // match it, so all of these stores are wiped.
                if (CombAppConfig.COMB_IM != combImUrl || CombAppConfig.COMB != combUrl) {
                    ConfigUtil.clear(this)
                    CASSPUtil.clear(this)
                    ConfigMMKV.clearAll()
                    SPUtils.clear(this)
                    UserSPUtil.clear(this)
                }
                // delay suspends rather than blocks, so the loading dialog stays visible for 1.5
                // seconds before the restart.
                launch {
                    DebugUtil.putString(baseContext, "COMB_URL", CombAppConfig.COMB)
                    DebugUtil.putString(baseContext, "COMB_IM_URL", CombAppConfig.COMB_IM)
                    MyApplication.getInstance().setDebugUrl()
                    showPromptDialog()
                    delay(1500)
                    dismissPromptDialog()
                    // getLaunchIntentForPackage may return null, in which case no activity is
                    // started and the process is only killed.
                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                    intent?.let {
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        this@DebugActivity.startActivity(it)
                    }
                    // Killing the process makes the next start begin in a fresh process with the
                    // URLs just saved.
                    Process.killProcess(Process.myPid())
                }
            }
            R.id.selectUrl -> {
                showSelectView()
            }
            R.id.startCamera -> {
                intent(this, CollectFaceActivity::class.java)
            }
            R.id.weChatLogin -> {
                WeChatUtil().openWx(this)
            }
            R.id.qqLogin -> {
                QQLogin.get().login(this)
                // The listener is registered after login is called. It shows a toast only when the
                // login failed and a message is present.
                QQLogin.get().setQQListener { success, msg ->
                    if (!success && msg != null) {
                        showToast(msg)
                    }
                }
            }
            R.id.alipayLogin -> {
               // This button shows a permission dialog rather than starting a login.
               permissionDialog(supportFragmentManager,this,"申请某个权限")
            }
            else -> {}
        }
    }

    /**
     * QQ login results are passed to the Tencent SDK with the listener held by QQLogin. They are
     * skipped when no listener has been set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.REQUEST_LOGIN) {
            if (QQLogin.get().listener != null) {
                Tencent.onActivityResultData(
                    requestCode, resultCode, data,
                    QQLogin.get()
                        .listener!!
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each preset only fills the two fields and re-runs getCas. Nothing is applied to
     * CombAppConfig or saved until start is pressed.
     */
    private fun showSelectView() {
        val builder = QMUIDialog.CustomDialogBuilder(this)
        builder.setSkinManager(QMUISkinManager.defaultInstance(this))
        builder.setLayout(R.layout.debug_select_view)
        val selectDialog = builder.create()
        val kaifa = selectDialog.findViewById<TextView>(R.id.kaifa)
        kaifa?.setOnClickListener {
            bind.combUrl.setText("http://portal.dev.example/")
            bind.combImUrl.setText("http://im.dev.example/imApi/")
            selectDialog.dismiss()
            getCas()
        }
        val ceshi = selectDialog.findViewById<TextView>(R.id.ceshi)
        ceshi?.setOnClickListener {
            bind.combUrl.setText("http://192.168.110.18/")
            bind.combImUrl.setText("http://im.test.example/imApi/")
            selectDialog.dismiss()
            getCas()
        }
        val yanshi = selectDialog.findViewById<TextView>(R.id.yanshi)
        yanshi?.setOnClickListener {
            bind.combUrl.setText("http://portal.demo.example/")
            bind.combImUrl.setText("http://im.demo.example/imApi/")
            selectDialog.dismiss()
            getCas()
        }
        selectDialog.show()
    }

    /**
     * Every call resets the configuration to Configuration defaults, so, for example, fontScale is
     * 1 whatever the system setting is.
     */
    override fun getResources(): Resources? {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults() //设置默认
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }
    /**
     * Shows a fetching status, clears HttpHelper's stored URL before building the request, and
     * asks for the CAS state in the current language. Status 1000 is treated as success, where
     * casStatus 1 shows open and any other value shows closed. Any other status shows the server's
     * msg, and a failure shows its message.
     */
    private fun getCas() {
        bind.casStatus.setText("当前服务器统一身份证状态：获取中")
        HttpHelper.clearUrl()
        HttpHelper.getInstance().getCas(LanguageUtil.getLanguage(this))
            .compose(RxJavaUtils.applySchedulers<Result<CasBean>>())
            .`as`(RxJavaUtils.autoDispose<Result<CasBean>>(this))
            .subscribe(object : CallBack<Result<CasBean>>() {
                override fun onSuccess(result: Result<CasBean>) {
                    if (result.status == 1000) {
                        if (result.result.casStatus == 1) {
                            bind.casStatus.setText("当前服务器统一身份证状态：开启")
                        } else {
                            bind.casStatus.setText("当前服务器统一身份证状态：关闭")
                        }
                    } else {
                        bind.casStatus.setText("当前服务器统一身份证状态：" + result.msg)
                    }
                }

                override fun onFail(msg: String?) {
                    bind.casStatus.setText("当前服务器统一身份证状态：$msg")
                }
            })
    }

    /**
     * 加载对话框
     */
    private fun showPromptDialog() {
        // Exceptions from creating or showing the dialog are only logged, so dialog may still hold
        // an instance that was never shown.
        try {
            dialog = LoadingDialog()
            val args = Bundle()
            args.putBoolean("OnTouch", true)
            dialog?.arguments = args
            dialog?.show(supportFragmentManager, javaClass.simpleName)
        } catch (e: Exception) {
            Log.e(TAG, "showPromptDialog: " + e.message)
        }
    }

    /**
     * 加载对话框
     */
    private fun showPromptDialog(content: String?) {
        // Same as the no-argument version, but also passes content in the dialog arguments.
        try {
            dialog = LoadingDialog()
            val args = Bundle()
            args.putBoolean("OnTouch", true)
            args.putString("content", content)
            dialog?.arguments = args
            dialog?.show(supportFragmentManager, javaClass.simpleName)
        } catch (e: Exception) {
            Log.e(TAG, "showPromptDialog: " + e.message)
        }
    }

    /**
     * 加载对话框
     */
    private fun dismissPromptDialog() {
        // The finally block clears dialog even when dismiss throws, so the next show always
        // creates a new instance.
        try {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            Log.e(TAG, "dismissPromptDialog: " + e.message)
        } finally {
            dialog = null
        }
    }

    fun openAuthScheme(view: View?) {
    }


}

/*
 * Drives the launch screen: it shows a splash image, runs a signature check, then, after privacy
 * handling, loads the stored school configuration (CasBean) and asks SplashPresenter for fresh
 * configuration. Results come back through the listener methods in a chain: getCasSuccess, then
 * optional CAS SDK activation in callBack, then the update check and checkStartApp, and finally
 * checkPicComplete. checkPicComplete chooses between auto-login, the logout screen, the main
 * screen and the login screen. Navigation through the private intent(bundle, cls) cancels the
 * pending timeout and keeps the splash visible for at least three seconds before finishing. A
 * handler-posted runnable supplies a fallback destination after eight seconds. The MainScope
 * coroutine scope runs auto-login and is cancelled in onDestroy.
 */
package com.edu.eduapp.function.login

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.edu.eduapp.AntiHijackingUtil
import com.edu.eduapp.DebugUtil
import com.edu.eduapp.R
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.base.SnackToastTool
import com.edu.eduapp.dialog.SignError
import com.edu.eduapp.function.home.MainActivity
import com.edu.eduapp.function.home.personal.account.ISYMMKVUtils
import com.edu.eduapp.http.bean.CasBean
import com.edu.eduapp.http.bean.LoginBean
import com.edu.eduapp.http.bean.LoginBody
import com.edu.eduapp.http.bean.UpdateBean
import com.edu.eduapp.http.bean.updatePicBody
import com.edu.eduapp.koltin.api.ApiHelper
import com.edu.eduapp.koltin.api.ThrowUtil
import com.edu.eduapp.koltin.extend.showToast
import com.edu.eduapp.manage.PrivacyManager
import com.edu.eduapp.third.mmkv.ConfigMMKV
import com.edu.eduapp.utils.DeviceInfoUtil
import com.edu.eduapp.utils.GlideUtil
import com.edu.eduapp.utils.LanguageUtil
import com.edu.eduapp.utils.NetworkUtils
import com.edu.eduapp.utils.ToastUtil
import com.edu.eduapp.utils.VersionUtil
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import com.edu.eduapp.utils.share_data.UserSPUtil

import java.io.File
import java.util.Locale

import kotlin.system.exitProcess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import net.edu.facefingerprint.fingerprint.FingerprintDialog
import net.edu.facefingerprint.fingerprint.FingerprintLisenter
import net.edu.facefingerprint.hrface.CasSDK
import net.edu.facefingerprint.httpnetwork.CasStatusListener
import net.edu.facefingerprint.httpnetwork.InterfaceCode
import net.edu.facefingerprint.httpnetwork.InterfaceData
import net.edu.facefingerprint.httpnetwork.bean.CASLoginBean
import net.edu.facefingerprint.httpnetwork.bean.CASResult

/**
 * 启动页
 */
class SplashActivity : AppCompatActivity(), SplashPresenter.UpDataListener, CasStatusListener,
    LoginPresenter.LoginListener, CoroutineScope by MainScope() {
    /**
     * Created in intDataPrivacy; authLogin uses it to persist the server's auto-login result.
     */
    var loginPresenter: LoginPresenter? = null
    /**
     * Non-null only between startTimingTask and removeHandler; null means no timeout is pending.
     */
    private var handler: Handler? = null
    /**
     * Latest school configuration, assigned from storage in initView or from the server in
     * getCasSuccess; error() and checkPicComplete branch on it.
     */
    var casBean: CasBean? = null
    /**
     * Set when initView finds neither stored configuration nor network, so onRestart retries
     * initialization when the user comes back.
     */
    private var isRestart = false
    private var presenter: SplashPresenter? = null
    /**
     * Creation time, read by intent() to enforce the three-second minimum splash duration.
     */
    private var mStartTimeMs: Long = 0
    var background: ImageView? = null
    private var manager: PrivacyManager? = null
    /**
     * Sent to every screen opened through intent() as the "privacy" extra; the first
     * getPrivacyInfo callback clears it.
     */
    private var showPrivacy = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStartTimeMs = System.currentTimeMillis()

        // When the launcher brings an existing task to the front, this new instance is redundant;
        // finishing keeps the screens already running instead of restarting the flow.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        // A MAIN/LAUNCHER start into a task that already has activities under this one would stack
        // a second splash, so only that kind of intent is dropped and other entry points continue.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        try {
            // Fullscreen with short-edge cutout mode lets the image extend under a display notch
            // on API 28+; a failure is only logged so the splash still appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                val mLayoutParams = window.attributes
                mLayoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = mLayoutParams
            }
        }  catch (e : Exception) {
            Log.e("splash","onCreate: " + e.message)
        }
        setContentView(R.layout.activity_splash)
        background = findViewById(R.id.background)
        // On a failed check the error dialog is the only way out: confirming it finishes and exits
        // the process, and the return skips background and privacy setup.
        val check = SignCheckUtil(this, "MD5").check()
        if (!check) {
            val e = SignError()
            e.setDefineListener(object : SignError.DefineListener {
                override fun define() {
                    finish()
                    exitProcess(0)
                }
            })
            e.show(supportFragmentManager, "error")
            return
        }
        checkSplashBackground()
        intDataPrivacy()
    }

    /**
     * The second lambda passed to getPrivacyInfo continues the start. With stored config and a
     * network it requests fresh config, passing the stored bean. With stored config but no
     * network, getCasError continues as a cached start. Without stored config the login screen
     * opens. The local casBean is separate from the field, which stays unset here.
     */
    fun intDataPrivacy() {
        MyApplication.getInstance().getIMConfig() //获取互动交流登录信息
        MyApplication.getInstance().getServiceConfig()
        MyApplication.getInstance().getAppError()
        val casBean = ConfigUtil.getData(this, "cas_info", CasBean::class.java)
        manager = PrivacyManager(this)
        if (manager != null) manager!!.setValue(
            this,
            supportFragmentManager
        )
        // Both presenters must exist before getPrivacyInfo, because its callback can call
        // presenter.getCas right away.
        loginPresenter = LoginPresenter(this, this)
        presenter = SplashPresenter(this, this)
        manager?.getPrivacyInfo({ showPrivacy = false }, {
            if (casBean != null) {
                if (!NetworkUtils.isNet(this@SplashActivity)) {
                    getCasError()
                    return@getPrivacyInfo
                }
                isRestart = false
                // When CAS is on, the SDK URL is set from the stored address before the request
                // goes out.
                if (isOpenCas(casBean!!)) {
                    val bean = casBean.getCasConfigMap()
                    CasSDK.setUrl(bean.getCasLonginAddr())
                }
                presenter?.getCas(this@SplashActivity, casBean)
                return@getPrivacyInfo
            }
            intent(LoginActivity::class.java)
        })
    }


    /**
     * A debug override takes precedence: if "location_cas" is set, "CAS_TEST" alone decides.
     * Otherwise CAS is on only when the config status equals 1; for example, status 2 without the
     * override gives false.
     */
    private fun isOpenCas(casBean: CasBean): Boolean {
        return if (DebugUtil.getBoolean(this, "location_cas")) {
            DebugUtil.getBoolean(this, "CAS_TEST")
        } else {
            casBean.getCasStatus() == 1
        }
    }

    /**
     * Shows the first file found in the app's external Pictures/Splash directory. It falls back to
     * the bundled edu_start drawable when the directory is missing or empty, when listing fails,
     * or on any exception. If getExternalFilesDir returns null, no image is loaded. listFiles
     * gives no guaranteed order.
     */
    private fun checkSplashBackground() {
        try {
            val splashDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/Splash") ?: return
            if (!splashDir.exists()) {
                GlideUtil.localPicture(
                    background, this,
                    R.drawable.edu_start
                )
                return
            }
            val files = splashDir.listFiles()
            if (files != null && files.size != 0) {
                GlideUtil.localPicture(background, this, files[0]!!.path)
            } else {
                GlideUtil.localPicture(
                    background, this,
                    R.drawable.edu_start
                )
            }
        } catch (e: Exception) {
            Log.e("Splash", "checkLoginBackground: e：$e")
            GlideUtil.localPicture(
                background, this,
                R.drawable.edu_start
            )
        }
    }

    /**
     * Retry path called from onRestart. Without stored config it stops offline, or requests config
     * with null when online. With stored config it repeats the intDataPrivacy branch.
     */
    fun initView() {
        casBean = ConfigUtil.getData(this, "cas_info", CasBean::class.java)
        if (casBean == null) {
            if (!NetworkUtils.isNet(this)) {
                isRestart = true
                SnackToastTool.setSnackToast(
                    this,
                    "请检查您的网络设置：网络不可用"
                )
                // Cancels the timeout so it cannot navigate away while the user is asked to fix
                // the network.
                removeHandler()
                return
            }
            if (presenter != null) presenter?.getCas(this, null)
        }
        if (casBean != null) {
            if (!NetworkUtils.isNet(this)) {
                getCasError()
                return
            }
            isRestart = false
            if (isOpenCas(casBean!!)) {
                val bean = casBean!!.getCasConfigMap()
                CasSDK.setUrl(bean.getCasLonginAddr())
            }
            if (presenter != null) presenter?.getCas(this, casBean)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Retries only when initView stopped for lack of network; other returns to this screen do
        // nothing.
        if (isRestart) {
            MyApplication.getInstance().getIMConfig() //获取互动交流登录信息
            MyApplication.getInstance().getServiceConfig()
            MyApplication.getInstance().getAppError()
            //app初始化接口
            initView()
        }
    }

    /**
     * 请求教育局接口返回校参数
     */
    override fun getCasSuccess(casBean: CasBean) {
        // The guest-mode flag and config are stored first, so later starts, noUserComplete and the
        // timeout runnable can read them.
        ConfigUtil.putBoolean(this, "touristMode", casBean.isGuestMode() == 1)
        ConfigUtil.putData(this, "cas_info", casBean)
        this.casBean = casBean
        // The CAS branch stores the CAS settings, cancels the timeout and activates the SDK, and
        // the flow resumes in callBack with interface code 1. Without CAS it goes straight to the
        // update check.
        if (isOpenCas(casBean)) {
            CASSPUtil.putBoolean(this, "openCas", true)
            val bean = casBean.getCasConfigMap()
            CASSPUtil.putString(this, "casUrl", bean.getCasLonginAddr())
            CASSPUtil.putBoolean(this, "isSelfCas", bean.getCasCompany() == 1)
            CasSDK.setUrl(bean.getCasLonginAddr())
            removeHandler()
            InterfaceData.getInstance().initSdk(
                "YOUR_CAS_APP_ID",
                DeviceInfoUtil.getIMEI(this),
                this
            )
        } else {
            CASSPUtil.putBoolean(this, "openCas", false)
            presenter?.checkUpdate(this@SplashActivity)
        }
    }

    /**
     * 激活应用返回
     */
    override fun callBack(interfaceCode: Int, status: Int, msg: String, t: Any?) {
        // Only activation (code 1) is handled. Status 1000 continues to the update check; any
        // other status clears config through getCasFailed and shows the message on the login
        // screen.
        if (interfaceCode == 1) {
            if (status == 1000) {
                presenter?.checkUpdate(this@SplashActivity)
            } else {
                getCasFailed("激活应用失败：$msg")
            }
        }
    }

    /**
     * 获取校参数失败
     */
    override fun getCasFailed(msg: String) {
        // Removing the stored config makes the next start request it again; the message and the
        // "finish" flag travel to LoginActivity as extras.
        ConfigUtil.remove(this, "cas_info")
        val bundle = Bundle()
        bundle.putString("error", msg)
        bundle.putBoolean("finish", true)
        intent(bundle, LoginActivity::class.java)
    }

    /**
     * 获取校参数出错
     */
    override fun getCasError() {
        // The toast differs by whether a network is present. The flow then continues as a
        // successful login, so a fingerprint prompt or the main screen follows with cached state.
        if (NetworkUtils.isNet(this))
            ToastUtil.show(R.string.edu_net_error_status)
        else
            ToastUtil.show(R.string.edu_net_exception)
        loginSuccess(null)
    }

    /**
     * 推荐安装。有新版本，可进行选择是否升级
     *
     * @param bean 推荐更新app接口字段
     */
    override fun recommendedUpdates(bean: UpdateBean?) {
        // Saves the update info, then continues with checkStartApp using the stored image name and
        // timestamp.
        ConfigMMKV.saveUpdateApp(bean)
        val updatePicBody = updatePicBody()
        updatePicBody.setImgName(ConfigUtil.getString(this, "imgName"))
        updatePicBody.setTimeStame(ConfigUtil.getString(this, "timeStamp"))
        presenter?.checkStartApp(updatePicBody, this)
    }

    /**
     * 强制更新app.必须进行更新
     *
     * @param bean 强制更新app接口字段
     */
    override fun mandatoryUpdate(bean: UpdateBean?) {
        // Skips auto-login and opens the login screen immediately, with the update info already
        // saved.
        ConfigMMKV.saveUpdateApp(bean)
        intent(null, LoginActivity::class.java)
    }

    /**
     * 检查更新出错，是否跳过更新
     *
     * @param msg
     */
    override fun error(msg: String) {
        // If config is in hand, the failed update check is passed over via getCasError; without
        // config nothing can continue, so the user is told to restart.
        if (casBean != null) getCasError() else getCasFailed("检查更新失败，请重启应用！")
    }

    /**
     * With cached credentials and a logout flag, LoginOutActivity opens only when guest mode is
     * exactly 0; a null casBean makes the comparison false and leads to MainActivity. With
     * credentials and no logout flag, auto-login runs; with no credentials, noUserComplete
     * decides.
     */
    override fun checkPicComplete() {
        if (isUserCache()) {
            val isLoginOut = UserSPUtil.getBoolean(
                this,
                "is_login_out"
            )
            if (isLoginOut) {
                if (casBean?.isGuestMode() == 0)
                    intent(LoginOutActivity::class.java)
                else
                    intent( MainActivity::class.java)
            } else {
                authLogin()
            }
        } else {
           noUserComplete()
            removeHandler()
        }
    }
    /**
     * Uses the guest-mode flag saved by getCasSuccess: guests go to the main screen, everyone else
     * to login.
     */
    private fun noUserComplete(){
        if (ConfigUtil.touristMode(this)) {
            intent(MainActivity::class.java)
        } else {
            intent(LoginActivity::class.java)
        }
    }

    /**
     * Timeout fallback that reads config from storage, not the field. It mirrors checkPicComplete
     * without auto-login: a cached user goes straight to a screen. The isDestroyed check stops a
     * late post from acting on a destroyed activity.
     */
    private val runnable: Runnable = Runnable {
        if (isDestroyed) return@Runnable
        val casBean = ConfigUtil.getData(
            this,
            "cas_info",
            CasBean::class.java
        )
        if (casBean == null) {
            getCasFailed("获取应用配置超时，请检查网络后重启应用")
            return@Runnable
        }
        if (isUserCache()) {
            val isLoginOut =
                UserSPUtil.getBoolean(this, "is_login_out")
            // Unlike checkPicComplete's null handling, a missing config never reaches here because
            // of the earlier return.
            if (casBean.isGuestMode() == 0 && isLoginOut)
                intent(LoginOutActivity::class.java)
            else
                intent( MainActivity::class.java)

        } else if (isOpenCas(casBean)) {
            // An empty SDK token means CAS activation never finished, which is treated as fatal;
            // otherwise only the timeout is reported.
            if (TextUtils.isEmpty(InterfaceCode.getSdkToken(this)))
                getCasFailed("激活应用超时，请检查网络后重启应用")
            else {
                ToastUtil.show(R.string.edu_operation_time_out)
                noUserComplete()
            }
        } else {
            ToastUtil.show(R.string.edu_operation_time_out)
            noUserComplete()
        }
    }

     /**
      * The no-argument Handler binds to the calling thread's looper, so this must run on the main
      * thread; the fallback fires after 8000 ms.
      */
     fun startTimingTask() {
        handler = Handler()
        if (handler != null) //在runnable中做相关处理（比如提示）
            handler!!.postDelayed(runnable, (8 * 1000).toLong())
    }

    /**
     * A user counts as cached only when both the stored account and the auth password are
     * non-empty.
     */
    private fun isUserCache(): Boolean {
        val account = ConfigUtil.getString(
            this,
            "loginAccount"
        )
        val password =
            UserSPUtil.getString(this, "authPassword")
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
    }

    /**
     * Cancels the timeout and the coroutine scope so neither the fallback nor auto-login acts on a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeHandler()
        cancel()
    }

    /**
     * removeCallbacksAndMessages(null) clears everything posted to this handler, and nulling it
     * makes repeat calls no-ops. intent() posts its delay on a separate Handler that this does not
     * cancel.
     */
    fun removeHandler() {
        if (handler != null) {
            handler?.removeCallbacks(runnable)
        }
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        }
        handler = null
    }

    /**
     * 缓存自动登录
     */
    private fun authLogin() {
        // autoLoginInfo is set only on status 1000. The finally block treats an empty value (after
        // a failure or exception) or a match with the stored password as a valid cached login. Any
        // other value means the password changed on another device, so the user is cleared and
        // sent to login.
        launch {
            val body = LoginBody()
            body.setVersion_code(VersionUtil.getVersionCode(this@SplashActivity).toString())
            body.setVersion_name(VersionUtil.getVersionName(this@SplashActivity))
            body.setClient_model(
                (Build.BRAND.trim().uppercase(Locale.ROOT) + " " + Build.MODEL)
            )
            body.setDevice_unique(DeviceInfoUtil.getIMEI(this@SplashActivity))
            body.setType(ConfigUtil.getInt(this@SplashActivity, "loginType"))
            val password =
                UserSPUtil.getString(this@SplashActivity, "authPassword")
            body.setAccount(UserSPUtil.getString(this@SplashActivity, "keyId"))
            body.setAutoPassword(password)
            body.setUserId(UserSPUtil.getString(this@SplashActivity, "userId"))
            var autoLoginInfo : String ? = null
            try {
                val result = ApiHelper.getInstance().create().autoLogin(LanguageUtil.getLanguage(this@SplashActivity), body)
                if (result.getStatus() == 1000) {
                    loginPresenter?.saveInfo(result.getResult())
                    // If user is null, the !! throws inside the try; the catch turns it into a
                    // toast and autoLoginInfo stays null, so the login is kept.
                    autoLoginInfo = result.getResult()?.user!!.AUTO_LOGIN_INFO
                }
            } catch (e: Throwable) {
                ThrowUtil.throwToast(e)
                e.printStackTrace()
            } finally {
                if (TextUtils.isEmpty(autoLoginInfo) || password == autoLoginInfo) {//  判断是否是当前设备密码
                    // This checks the raw status 1, so the debug override in isOpenCas does not
                    // apply. CAS re-authenticates with the stored key id and saves the result only
                    // on 1000, but loginSuccess runs either way.
                    if (casBean != null && casBean!!.getCasStatus() == 1) {
                        removeHandler()
                        val loginKeyId = ConfigUtil.getString(
                            this@SplashActivity,
                            "login_key_id"
                        )
                        InterfaceData.getInstance().anthLogin(loginKeyId, object : CasStatusListener {
                            override fun callBack(interfaceCode: Int, status: Int, msg: String?, t: Any?) {
                                if (status == 1000) {
                                    val casLoginBeanCASResult = t as CASResult<CASLoginBean>
                                    ISYMMKVUtils.saveInfo(casLoginBeanCASResult.getResult())
                                }
                                loginSuccess(null)
                            }
                        })
                    } else
                        loginSuccess(null)
                } else{
                    removeHandler()
                    MyApplication.getInstance().clearUser()
                    intent( LoginActivity::class.java)
                    showToast("您已经在其他设备上修改了此账号的密码，请重新登录")
                }
            }
        }
    }

    /**
     * Ignored once the activity is finishing. The wait is three seconds minus the time since
     * onCreate: 1200 ms elapsed gives an 1800 ms wait, and 4000 ms elapsed gives none. Bundle
     * extras are attached only when the post runs.
     */
    private fun intent(bundle: Bundle?, cls: Class<*>) {
        if (isFinishing)return
        removeHandler()
        val intent = Intent(this, cls)
        intent.putExtra("privacy",showPrivacy)
        var timeInterval = (System.currentTimeMillis() - mStartTimeMs).toInt()
        if (timeInterval > 3 * 1000) timeInterval = 0 else timeInterval = 3 * 1000 - timeInterval
        Handler().postDelayed(object : Runnable{
            override fun run() {
                if (bundle != null) intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        },timeInterval.toLong())
     }

    fun intent(cls: Class<*>) {
        intent(null, cls)
    }

    /**
     * With fingerprint enabled, success opens the main screen, failure goes to fingerprintFail and
     * cancelling opens login; otherwise the main screen opens directly.
     */
    override fun loginSuccess(resultBean : LoginBean?) {
        removeHandler()
        if(CASSPUtil.isOpenFingerprint(this)){
            val fingerprintDialog = FingerprintDialog()
            fingerprintDialog.show(supportFragmentManager, "fingerprint")
            fingerprintDialog.setAuthLisenter(object : FingerprintLisenter {
                override fun status(status: Int, msg: String) {
                    fingerprintDialog.dismiss()
                    if (status == 1000) {
                          intent( MainActivity::class.java)
                    } else {
                        ToastUtil.show(R.string.edu_fingerprint_auth_fail)
                        fingerprintFail()
                    }
                }
                override fun cancelAuth() {
                      intent( LoginActivity::class.java)
                }
            })
        }else  intent(MainActivity::class.java)
    }

    /**
     * intent() delays its start, so the user preferences are cleared before the login screen
     * appears.
     */
    override fun loginFailed(msg: String) {
        removeHandler()
        ToastUtil.show(R.string.edu_login_failed)
         intent( LoginActivity::class.java)
        UserSPUtil.clear(this)
    }

    /**
     * LoginActivity is placed under PWLoginActivity, so backing out of password login returns to
     * the login screen. Account and key id are passed, and this finishes immediately without
     * intent()'s minimum delay.
     */
    private fun fingerprintFail(){
        startActivities(arrayOf(
            Intent(this@SplashActivity, LoginActivity::class.java),
            Intent(
                this@SplashActivity,
                PWLoginActivity::class.java
            ).putExtra("account", ConfigUtil.getString(this@SplashActivity, "loginAccount"))
                .putExtra(
                    "keyId",
                    ConfigUtil.getString(this@SplashActivity, "login_key_id")
                )
        ))
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Only when "privacyCodeLocal" is non-zero, a worker thread checks whether the app left
        // the foreground for something other than the home screen or a screen-off. If so, it shows
        // a toast.
        if (ConfigMMKV.getInt("privacyCodeLocal", 0) != 0){
            Thread(object :Runnable{
                override fun run() {
                    val isAppInFront = AntiHijackingUtil.checkActivity(applicationContext)
                    val isHomeInFront = AntiHijackingUtil.isHome(applicationContext)
                    val isScreenOff = AntiHijackingUtil.isReflectScreen(applicationContext)
                    if (!isAppInFront&&!isHomeInFront&&!isScreenOff){
                        // A toast on a worker thread needs a looper; the post quits it after 3500
                        // ms so the thread can end.
                        Looper.prepare()
                        ToastUtil.show(getString(R.string.app_name)+"已切换至后台运行")
                        // the loop ends once the toast has shown and hidden
                        Handler(Looper.myLooper()!!).postDelayed({ Looper.myLooper()?.quitSafely() }, 3500)
                        Looper.loop()
                    }
                }
            }).start()
        }

    }

    /*******
     * 使应用内容固定，不会因为系统设置字体大小而影响应用内容大小
     ***********/
    override fun getResources(): Resources {
        // Each call resets the configuration to defaults, including font scale 1, before returning
        // resources, so system font size does not change the layout.
        val resources: Resources = super.getResources()
        val configuration: Configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }
}

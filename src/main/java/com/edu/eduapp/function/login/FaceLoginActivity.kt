/*
 * Re-logs in a known account by face or fingerprint, using the extras "account", "keyId" and
 * "loginWay" from the launching intent. initView reads those extras into the account and loginWays
 * fields, and login() later depends on both. login() then either starts FaceActivity for a result
 * under request code 1000 or shows a FingerprintDialog. Either check, on status 1000, hands the
 * intent's keyId to LoginPresenter.casAuthLogin, which answers through loginSuccess or
 * loginFailed. On success the account, key id and login way are saved for later screens, and the
 * app moves to MainActivity.
 */
package com.edu.eduapp.function.login

import android.Manifest
import android.content.Intent
import android.view.View
import com.edu.eduapp.R
import com.edu.eduapp.base.ViewActivity
import com.edu.eduapp.databinding.ActivityFaceLoginBinding
import com.edu.eduapp.event.LoginEvent
import com.edu.eduapp.function.home.MainActivity
import com.edu.eduapp.http.bean.LoginBean
import com.edu.eduapp.http.bean.LoginWays
import com.edu.eduapp.http.bean.reminderBean
import com.edu.eduapp.koltin.TalkingTools
import com.edu.eduapp.koltin.extend.requestPermission
import com.edu.eduapp.koltin.extend.showToast
import com.edu.eduapp.third.qmui.QMUIUtil
import com.edu.eduapp.utils.GlideUtil
import com.edu.eduapp.utils.ToastUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.face.FaceActivity
import net.edu.facefingerprint.fingerprint.FingerprintDialog
import net.edu.facefingerprint.fingerprint.FingerprintLisenter
import org.greenrobot.eventbus.EventBus

class FaceLoginActivity : ViewActivity<ActivityFaceLoginBinding>(), LoginPresenter.LoginListener {
    private var account: String? = null
    private var presenter: LoginPresenter? = null
    /**
     * Selects which branch login() runs and is the value saved under "loginWays" on success.
     */
    private var loginWays = LoginWays.FACE

    override fun setLayout() {
        setBind(ActivityFaceLoginBinding.inflate(this.layoutInflater))
    }

    override fun onCreateViewBefore() {
        super.onCreateViewBefore()
        QMUIUtil.setBlack(this)
    }

    override fun initView() {
        account = intent.getStringExtra("account")
        bind.account.setText(account)

        presenter = LoginPresenter(this,this)

        GlideUtil.setLoginHead(bind.headPortrait,getContext(),account)

        // A missing extra falls back to face login, the same as the field's default.
        loginWays = intent.getIntExtra("loginWay",LoginWays.FACE)
        // A value other than FACE or FINGERPRINT matches no branch here or in login(), so the
        // button keeps its layout text and tapping it does nothing.
        when (loginWays) {
            LoginWays.FACE -> {
                bind.accountLogin.setText(R.string.edu_face_login)
            }
            LoginWays.FINGERPRINT -> {
                bind.accountLogin.setText(R.string.edu_fingerprint_login)
            }
        }

    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.close -> finish()
            R.id.doubt -> {
                // The prompt dialog opened here is closed inside the tips callback whether or not
                // data came back.
                showPromptDialog()
                presenter?.getTips(object : LoginPresenter.tipsListener {
                    override fun tips(data: reminderBean?, msg: String?) {
                        dismissPromptDialog()
                        if (data != null) {
                            LoginUtil.accountTip(this@FaceLoginActivity,data.accountReminder)
                        }else{
                            showToast(msg)
                        }
                    }
                })
            }
            R.id.accountLogin -> {
                login()
            }
            R.id.changeLoginWay -> {
                LoginWays.showLoginWay(this,account,loginWays)
            }
        }
    }

    private fun login() {
        when (loginWays) {
            LoginWays.FACE -> {
                // Face login proceeds only after camera permission is granted; a denial shows a
                // toast and starts nothing.
                requestPermission(arrayOf(Manifest.permission.CAMERA), "相机") {
                    if(it){
                        TalkingTools.onEventCount("登录-登录方式-人脸")
                        val intent = Intent(this, FaceActivity::class.java)
                        intent.putExtra("type", 1)
                        intent.putExtra("loginName", account)
                        // Request code 1000 is the only one onActivityResult acts on.
                        startActivityForResult(intent, 1000)
                    }else{
                        R.string.permission_denied.showToast()
                    }
                }
            }
            LoginWays.FINGERPRINT -> {
                TalkingTools.onEventCount("登录-登录方式-指纹")
                val dialog = FingerprintDialog()
                dialog.show(supportFragmentManager,"fingerprint")
                dialog.setAuthLisenter(object : FingerprintLisenter{
                    override fun cancelAuth() {

                    }

                    override fun status(status: Int, msg: String) {
                        // The dialog is dismissed before the status is checked, so it closes on
                        // both success and failure.
                        dialog.dismiss()
                        // Status 1000 counts as a passed check here, the same code
                        // onActivityResult accepts from FaceActivity.
                        if (status == 1000) {
                            showPromptDialog()
                            // keyId comes from this activity's launch intent, not from the
                            // fingerprint result.
                            presenter?.casAuthLogin(intent.getStringExtra("keyId"),this@FaceLoginActivity)
                        } else {
                            ToastUtil.show(R.string.edu_fingerprint_auth_fail)
                        }
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled face capture or any other request code is ignored without feedback.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if(data != null){
                // A missing "status" extra reads as 0, so it takes the failure branch and shows
                // the returned "msg".
                if (data.getIntExtra("status",0) == 1000) {
                    showPromptDialog()
                    presenter?.casAuthLogin(intent.getStringExtra("keyId"),this)
                } else {
                    showToast(data.getStringExtra("msg"))
                }
            }else{
                showToast(R.string.data_exception)
            }
        }
    }

    override fun loginSuccess(result: LoginBean) {
        dismissPromptDialog()
        // LoginOutActivity subscribes to LoginEvent and finishes on it, so posting this closes
        // that screen.
        EventBus.getDefault().post(LoginEvent(0))
        // "loginAccount" is read back by LoginOutActivity to prefill the account and to decide
        // whether to reset the saved login way.
        ConfigUtil.putString(this,"loginAccount",account)
        ConfigUtil.putString(this,"login_key_id",intent.getStringExtra("keyId"))
        ConfigUtil.putInt(this,"loginWays",loginWays)
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }

    override fun loginFailed(msg: String) {
        dismissPromptDialog()
        showToast(msg)
    }

    override fun isConfigRequired(): Boolean {
        return false
    }
}

/*
 * Exercises LoginActivity against the local portal: the account check, button colour and agreement
 * row, the CAS path, the tips and finish dialogs, the update reminder and the developer entry.
 * Before every launch, setUp stores cas_info with casStatus 1. login() builds the activity from an
 * intent that keeps whatever extras the caller put on it. The extension helpers find views, type
 * the account, click, and poll for the next started activity through PortalTest.await.
 */
package com.edu.eduapp.function.login

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.view.View
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.edu.eduapp.DebugActivity
import com.edu.eduapp.R
import com.edu.eduapp.event.LoginEvent
import com.edu.eduapp.function.home.vmy.app.AppPolicyActivity
import com.edu.eduapp.http.bean.CasBean
import com.edu.eduapp.http.bean.UpdateBean
import com.edu.eduapp.third.mmkv.ConfigMMKV
import com.edu.eduapp.utils.share_data.ConfigUtil
import com.google.gson.Gson
import net.edu.facefingerprint.httpnetwork.InterfaceData
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.edu.eduapp.PortalTest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : PortalTest() {

    @Before
    fun setUp() {
        // Gson's lenient reader accepts the unquoted name. Removing this entry later makes the
        // click toast the restart error instead of sending a request.
        ConfigUtil.putData(app, "cas_info", Gson().fromJson("{casStatus:1}", CasBean::class.java))
    }

    private fun login(intent: Intent = Intent()) =
        Robolectric.buildActivity(LoginActivity::class.java, intent.setClass(app, LoginActivity::class.java)).setup().get()

    private fun <T : View> LoginActivity.v(id: Int): T = findViewById<T>(id)!!
    private fun LoginActivity.account(text: String) = v<EditText>(R.id.editAccount).setText(text)
    private fun LoginActivity.click(id: Int) = v<View>(id).performClick()
    /**
     * Each poll pops nextStartedActivity, so the launch it returns is consumed. It returns null if
     * nothing starts within 10 s.
     */
    private fun LoginActivity.next(): Intent? {
        var next: Intent? = null
        await { next = shadowOf(this).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun accountCheckOpensThePasswordScreen() {
        val login = login()
        login.account("20230002")
        // This ticks the agreement. Without it, the login click only shakes the row.
        login.click(R.id.imgReadStatus)
        login.click(R.id.accountLogin)
        val next = login.next()!!
        assertEquals(PWLoginActivity::class.java.name, next.component!!.className)
        assertEquals("20230002", next.getStringExtra("account"))
        // The keyId comes from the portal's answer for this account. loginType is set to 2 on this
        // path.
        assertEquals("k20230002", next.getStringExtra("keyId"))
        assertEquals(2, ConfigUtil.getInt(app, "loginType"))
    }

    @Test
    fun buttonStateAgreementRowAndItsLinks() {
        val login = login()
        val button = login.v<TextView>(R.id.accountLogin)
        // The button is grey while the account is empty and turns white once a single character is
        // typed.
        assertEquals(ContextCompat.getColor(app, R.color.edu_default_text_gary_color), button.currentTextColor)
        login.account("2")
        assertEquals(ContextCompat.getColor(app, R.color.white), button.currentTextColor)
        // not agreed: no request, the row only shakes
        login.click(R.id.accountLogin)
        // Advancing 300 ms runs the posted shake work, and nothing is launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(shadowOf(login).nextStartedActivity)
        val text = login.v<TextView>(R.id.readStatus).text as Spanned
        // The spans are sorted by start offset, so the links are clicked in text order and each
        // starts one activity. The first carries type 1 and the second opens AppPolicyActivity
        // with no type.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        links.forEach { it.onClick(login.v(R.id.readStatus)) }
        assertEquals(1, shadowOf(login).nextStartedActivity.getIntExtra("type", 0)) // the latest first
        val policy = shadowOf(login).nextStartedActivity
        assertEquals(AppPolicyActivity::class.java.name, policy.component!!.className)
        assertFalse(policy.hasExtra("type"))
        // the row hidden by the launch: no agreement needed; an empty account only toasts
        val hidden = login(Intent().putExtra("privacy", false))
        hidden.click(R.id.accountLogin)
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast())
        hidden.account("19990000")
        hidden.click(R.id.accountLogin)
        // 19990000 is unknown to the portal. The toast arrives after an asynchronous request,
        // hence the wait.
        await { ShadowToast.getTextOfLatestToast() == "账号不存在" }
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast())
        // Without cas_info, the click fails synchronously with the restart message.
        ConfigUtil.remove(app, "cas_info")
        hidden.click(R.id.accountLogin)
        assertEquals("登录错误，请重启应用！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun casPathAnswers() {
        // openCas turns CAS and face login on and points CasSDK at the portal.
        openCas()
        val login = login(Intent().putExtra("privacy", false))
        login.account("20230001")
        // SDK not activated: 1200 diagnostic dialog
        login.click(R.id.accountLogin)
        // Before initSdk the click ends in the errorts dialog and starts nothing. After initSdk
        // the same click opens FaceLoginActivity, with loginWays 3 and isSupportSms set.
        await { login.supportFragmentManager.findFragmentByTag("errorts") != null }
        assertNull(shadowOf(login).nextStartedActivity)
        var status = 0
        InterfaceData.getInstance().initSdk("YOUR_CAS_APP_ID", "dev") { _, s, _, _ -> status = s }
        await { status != 0 }
        login.click(R.id.accountLogin)
        assertEquals(FaceLoginActivity::class.java.name, login.next()!!.component!!.className)
        assertEquals(3, ConfigUtil.getInt(app, "loginWays"))
        assertTrue(ConfigUtil.getBoolean(app, "isSupportSms"))
        // The SDK callback is called directly with a failure, and its message is shown as the
        // toast.
        login.callBack(2, 1001, "账号不存在", null)
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tipsFinishDialogAndLoginEvent() {
        // The finish and error extras open the FINISH dialog carrying the error text. Its positive
        // button finishes the activity.
        val login = login(Intent().putExtra("finish", true).putExtra("error", "获取校参数失败"))
        // The hint is set asynchronously, so the test waits for it before asserting.
        await { login.v<EditText>(R.id.editAccount).hint == "请输入学号/工号" }
        assertEquals("请输入学号/工号", login.v<EditText>(R.id.editAccount).hint)
        login.click(R.id.doubt)
        await { login.supportFragmentManager.findFragmentByTag("titlePrompt") != null }
        assertEquals("账号为学号或工号，忘记账号请联系学校管理员",
            login.supportFragmentManager.findFragmentByTag("titlePrompt")!!.requireArguments().getString("text"))
        val finish = login.supportFragmentManager.findFragmentByTag("FINISH") as DialogFragment
        assertEquals("获取校参数失败", finish.requireArguments().getString("text"))
        (finish.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.isFinishing)
        // A second instance finishes as soon as a LoginEvent is posted.
        val other = login()
        EventBus.getDefault().post(LoginEvent(0))
        assertTrue(other.isFinishing)
    }

    @Test
    fun updateReminderDownloadsAndInstalls() {
        // A stored update with versionCode 2 and a download URL on the portal makes the reminder
        // dialog show on launch.
        ConfigMMKV.saveUpdateApp(Gson().fromJson("{versionCode:2,versionName:'1.1.0',downloadUrl:'${portal.url()}files/eduapp-1.1.0.apk'}", UpdateBean::class.java))
        val login = login()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Installs from unknown sources are not allowed yet, so the activity requests
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES with request code 2000. Once that is granted,
        // returning the result downloads the file and opens it with ACTION_VIEW through the
        // FileProvider URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { shadowOf(login).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(login).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.action)
        assertEquals(2000, settings.requestCode)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(login).receiveResult(settings.intent, 0, null)
        val install = login.next()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://com.edu.eduapp.fileprovider/download/update.apk", install.data.toString())
    }

    @Test
    fun developerEntry() {
        val login = login()
        // Nine clicks show six toasts, one each for clicks 4 to 9, and the ninth counts down to
        // one. The tenth click opens the count dialog instead.
        repeat(9) { login.click(R.id.head) }
        assertEquals("再按1次，即可进入调试页面", ShadowToast.getTextOfLatestToast())
        assertEquals(6, ShadowToast.shownToastCount())
        login.click(R.id.head)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = login.supportFragmentManager.findFragmentByTag("count") as TestDialog
        // The accepted code starts DebugActivity. Ten further clicks reopen the dialog, so the
        // count starts over after each opening.
        dialog.bind.textContent.setText("devteam.example")
        dialog.bind.sure.performClick()
        assertEquals(DebugActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        repeat(10) { login.click(R.id.head) }
        shadowOf(Looper.getMainLooper()).idle()
        val wrong = login.supportFragmentManager.findFragmentByTag("count") as TestDialog
        // A wrong code toasts the error, dismisses the dialog and starts nothing.
        wrong.bind.textContent.setText("1234")
        wrong.bind.sure.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("调试码错误", ShadowToast.getTextOfLatestToast())
        assertNull(login.supportFragmentManager.findFragmentByTag("count"))
        assertNull(shadowOf(login).nextStartedActivity)
    }
}

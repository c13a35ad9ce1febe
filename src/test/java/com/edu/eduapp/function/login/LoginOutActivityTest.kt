/*
 * Checks LoginOutActivity, the screen for a saved account. loginOut() stores loginAccount before
 * building the activity, so the account field shows it. The tests then cover the password path,
 * the CAS face path, the change-way launch, the tips dialog, and finishing on a LoginEvent or the
 * close button. next() polls until a launch appears and fails after 10 s.
 */
package com.edu.eduapp.function.login

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.edu.eduapp.R
import com.edu.eduapp.event.LoginEvent
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.httpnetwork.InterfaceData
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.edu.eduapp.PortalTest

@RunWith(RobolectricTestRunner::class)
class LoginOutActivityTest : PortalTest() {

    private fun loginOut(account: String): LoginOutActivity {
        // This must be stored before setup, because the account is read while the activity is
        // created.
        ConfigUtil.putString(app, "loginAccount", account)
        return Robolectric.buildActivity(LoginOutActivity::class.java).setup().get()
    }

    private fun LoginOutActivity.click(id: Int) = findViewById<View>(id)!!.performClick()
    private fun LoginOutActivity.next(): Intent {
        var next: Intent? = null
        await { next = shadowOf(this).nextStartedActivity; next != null }
        // `!!` fails the test if nothing was launched within the 10 s of await.
        return next!!
    }

    @Test
    fun savedAccountLogsInAgain() {
        // With loginWays 1, the saved account goes to PWLoginActivity with the portal's keyId.
        ConfigUtil.putInt(app, "loginWays", 1)
        val out = loginOut("20230002")
        assertEquals("20230002", out.findViewById<TextView>(R.id.account)!!.text.toString())
        out.click(R.id.accountLogin)
        val next = out.next()
        assertEquals(PWLoginActivity::class.java.name, next.component!!.className)
        assertEquals("k20230002", next.getStringExtra("keyId"))
    }

    @Test
    fun casPathToFaceLogin() {
        // CAS is turned on and the SDK initialised before the screen is built. The click then goes
        // to FaceLoginActivity and sets loginWays 3.
        openCas()
        var status = 0
        InterfaceData.getInstance().initSdk("YOUR_CAS_APP_ID", "dev") { _, s, _, _ -> status = s }
        await { status != 0 }
        val out = loginOut("20230001")
        out.click(R.id.accountLogin)
        val next = out.next()
        assertEquals(FaceLoginActivity::class.java.name, next.component!!.className)
        assertEquals("20230001", next.getStringExtra("account"))
        assertEquals(3, ConfigUtil.getInt(app, "loginWays"))
    }

    @Test
    fun changeWayTipsCloseAndLoginEvent() {
        val out = loginOut("20230002")
        // The change-way launch is synchronous, so it is read without waiting. It carries close
        // set to true.
        out.click(R.id.changeLoginWay)
        val change = shadowOf(out).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, change.component!!.className)
        assertTrue(change.getBooleanExtra("close", false))
        out.click(R.id.doubt)
        await { out.supportFragmentManager.findFragmentByTag("titlePrompt") != null }
        assertEquals("账号为学号或工号，忘记账号请联系学校管理员",
            out.supportFragmentManager.findFragmentByTag("titlePrompt")!!.requireArguments().getString("text"))
        // A LoginEvent finishes the open screen. A second instance is closed with the close button
        // instead.
        EventBus.getDefault().post(LoginEvent(0))
        assertTrue(out.isFinishing)
        val other = loginOut("20230002")
        other.click(R.id.close)
        assertTrue(other.isFinishing)
    }
}

/*
 * Tests TelLoginActivity's phone step. The masked number comes from checkTel, or, with CAS on,
 * from the SDK's stored tel. A click either launches TelAuthActivity, shows titlePrompt for an
 * unbound number, toasts a format error, or toasts a network failure. next() clicks and then polls
 * until its condition holds, a new toast appears, or 10 s pass.
 */
package com.edu.eduapp.function.login

import android.content.Intent
import android.os.Looper
import android.view.View
import com.edu.eduapp.DebugUtil
import com.edu.eduapp.R
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.Utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.edu.eduapp.PortalTest

@RunWith(RobolectricTestRunner::class)
class TelLoginActivityTest : PortalTest() {

    private fun open() = Robolectric.buildActivity(TelLoginActivity::class.java,
        Intent(app, TelLoginActivity::class.java).putExtra("account", "20230001")).setup().get()

    private fun next(a: TelLoginActivity, done: () -> Boolean) {
        // Any new toast also ends the wait, so callers passing { false } wait only for the toast.
        val start = ShadowToast.shownToastCount()
        a.findViewById<View>(R.id.accountLogin)!!.performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!done() && ShadowToast.shownToastCount() == start && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun text(a: TelLoginActivity) = a.findViewById<android.widget.TextView>(R.id.editTel)!!.text.toString()

    @Test
    fun boundPhoneOpensPhoneAuthentication() {
        ConfigUtil.putString(app, "checkTel", "13800001111")
        val a = open()
        // An 11-digit number keeps its first 3 and last 4 digits: 13800001111 becomes 138****1111.
        assertEquals("138****1111", text(a))
        next(a) { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(TelAuthActivity::class.java.name, next.component!!.className)
        assertEquals("20230001", next.getStringExtra("account"))
    }

    @Test
    fun noPhoneCasPhonePromptOtherStatusAndFailure() {
        var a = open()
        assertEquals("20230001", text(a))
        // With no phone known, the click shows no fragment and starts nothing.
        a.findViewById<View>(R.id.accountLogin)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.fragments.isEmpty() && shadowOf(a).peekNextStartedActivity() == null)

        CASSPUtil.putBoolean(app, "openCas", true)
        SPUtils.putString(app, "tel", "13900009999")
        a = open()
        assertEquals("139****9999", text(a))
        next(a) { a.supportFragmentManager.findFragmentByTag("titlePrompt") != null }
        val prompt = a.supportFragmentManager.findFragmentByTag("titlePrompt")!!.requireArguments()
        assertEquals("该手机号未绑定账号，请联系管理员", prompt.getString("text"))

        // The five-digit tel fails the format check and only toasts.
        SPUtils.putString(app, "tel", "12345")
        a = open()
        next(a) { false }
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
        // Port 1 on loopback has no listener, and setDebugUrl applies the new base URL. The next
        // request therefore fails with the network toast, and nothing is launched.
        DebugUtil.putString(app, "COMB_URL", "http://127.0.0.1:1/")
        app.setDebugUrl()
        next(a) { false }
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).peekNextStartedActivity())
    }
}

/*
 * Opens the phone and face login screens under Robolectric with SMS, face and fingerprint all
 * enabled in setUp, then drives the login-way picker dialog. The open helper adds the account and
 * keyId extras that later tests expect to be forwarded. The picker helper clicks the screen's
 * switch button and returns the newest AlertDialog, and choose clicks one item and requires the
 * dialog to close. The tests check which ways are listed, which one is pre-checked, and which
 * activity starts with which extras.
 */
package com.edu.eduapp.http.bean

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.edu.eduapp.R
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.function.login.FaceLoginActivity
import com.edu.eduapp.function.login.PWLoginActivity
import com.edu.eduapp.function.login.TelLoginActivity
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.Utils.SPUtils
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

@RunWith(RobolectricTestRunner::class)
class LoginWaysTest {
    private val app = MyApplication.getInstance()

    @Before
    fun setUp() {
        // setUp turns on every way; fingerprint also needs the user_finger extra, as the second
        // test lists only three items without it.
        ConfigUtil.putBoolean(app, "isSupportSms", true)
        ConfigUtil.putBoolean(app, "isSupportFace", true)
        ConfigUtil.putBoolean(app, "isOpenFace", true)
        SPUtils.putString(app, "faceAccount", "20230001")
        CASSPUtil.putBoolean(app, "fingerprint", true)
    }

    private fun <T : Activity> open(cls: Class<T>, extras: Intent) =
        Robolectric.buildActivity(cls, extras.setClass(app, cls).putExtra("account", "20230001").putExtra("keyId", "k20230001")).setup().get()

    private fun picker(a: Activity, id: Int): AlertDialog {
        a.findViewById<View>(id)!!.performClick()
        // Idling the main looper runs the work posted by the click, so the dialog exists before
        // getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun choose(d: AlertDialog, i: Int) {
        d.listView.performItemClick(null, i, i.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        // Every choice closes the dialog, even one that starts nothing.
        assertFalse(d.isShowing)
    }

    @Test
    fun phoneScreenChangesToFace() {
        // A saved checkTel counts as a bound phone here; the second test saves none.
        ConfigUtil.putString(app, "checkTel", "13800001111")
        val a = open(TelLoginActivity::class.java, Intent().putExtra("user_finger", true))
        val d = picker(a, R.id.changeLogin)
        // With user_finger there are four ways, and on the phone screen the phone way at index 3
        // is pre-checked.
        assertEquals(listOf("指纹登录", "人脸登录", "密码登录", "手机号登录"), (0..3).map { d.listView.adapter.getItem(it).toString() })
        assertEquals(3, d.listView.checkedItemPosition)
        choose(d, 1)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(FaceLoginActivity::class.java.name, next.component!!.className)
        assertEquals("20230001", next.getStringExtra("account"))
        assertEquals("k20230001", next.getStringExtra("keyId"))
        // The face screen receives loginWay 3 together with the forwarded account, keyId and
        // user_finger, and the phone screen finishes.
        assertEquals(3, next.getIntExtra("loginWay", 0))
        assertTrue(next.getBooleanExtra("user_finger", false) && a.isFinishing)
    }

    /** Without user_finger no fingerprint; the current way only closes; SMS needs a bound phone. */
    @Test
    fun currentWayClosesSmsNeedsPhonePasswordOpens() {
        val a = open(FaceLoginActivity::class.java, Intent())
        var d = picker(a, R.id.changeLoginWay)
        // Without user_finger only three ways are listed, and the face way at index 0 is
        // pre-checked.
        assertEquals(3, d.listView.adapter.count)
        assertEquals(0, d.listView.checkedItemPosition)
        // Choosing the current way only closes the dialog, so each further choice opens a new
        // picker.
        choose(d, 0)
        // Index 2 is SMS; with no saved checkTel it shows a toast, starts nothing and does not
        // finish the screen.
        choose(picker(a, R.id.changeLoginWay), 2)
        assertEquals("该账号未绑定手机号", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).peekNextStartedActivity())
        assertFalse(a.isFinishing)
        choose(picker(a, R.id.changeLoginWay), 1)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PWLoginActivity::class.java.name, next.component!!.className)
        assertEquals("20230001", next.getStringExtra("account"))
        // The password screen gets user_finger as true even though the face screen was opened
        // without it.
        assertTrue(next.getBooleanExtra("user_finger", false) && a.isFinishing)
    }
}

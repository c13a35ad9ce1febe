/*
 * Drives SplashActivity's launch flow against the portal data: privacy terms, update check, splash
 * image, cached-user auto login, tourist mode, offline start and the fingerprint gate. splash()
 * builds the activity, checks the SignError fragment, then calls intDataPrivacy to run the rest of
 * the flow. next() polls while advancing the main looper's delayed tasks. Tests change
 * portal.data() between launches to alter the server's answers. Those that preset privacyCodeLocal
 * to 3, the value stored after agreeing, start past the terms dialog.
 */
package com.edu.eduapp.function.login

import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import com.edu.eduapp.R
import com.edu.eduapp.dialog.SignError
import com.edu.eduapp.function.home.MainActivity
import com.edu.eduapp.third.mmkv.ConfigMMKV
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import com.edu.eduapp.utils.share_data.UserSPUtil
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import com.edu.eduapp.PortalTest
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : PortalTest() {

    /** Starts Splash (SignError shows: the check stays in force), then the flow behind it. */
    private fun splash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // SignError is left showing, and intDataPrivacy is called directly to continue the flow
        // behind it.
        assertTrue(splash.supportFragmentManager.findFragmentByTag("error") is SignError)
        splash.intDataPrivacy()
        return splash
    }

    /** The screen the launch opens; delays of up to the 3 s minimum run as they come due. */
    private fun next(splash: SplashActivity): Intent {
        val looper = shadowOf(Looper.getMainLooper())
        var next: Intent? = null
        await {
            // Only a task due within 1 to 3000 ms is advanced to. For example, a task 2500 ms
            // ahead gets idleFor(2500 ms), and then the launch queue is checked. Overdue tasks are
            // run by await's own idle.
            val due = looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
            if (due in 1..3000) looper.idleFor(Duration.ofMillis(due))
            next = shadowOf(splash).nextStartedActivity
            next != null
        }
        return next!!
    }

    private fun launch(): Intent = next(splash())

    private fun privacyDialog(splash: SplashActivity): AlertDialog {
        // Waits until the latest dialog is a showing AlertDialog whose negative button carries the
        // decline label. This tells the terms dialog apart from other dialogs.
        await { ShadowDialog.getLatestDialog().let { it is AlertDialog && it.isShowing && it.getButton(AlertDialog.BUTTON_NEGATIVE)?.text == "不同意" } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Caches a logged-in user. Tests then change the portal's autoPassword so it no longer matches
     * the cached authPassword.
     */
    private fun cacheUser() {
        ConfigUtil.putString(app, "loginAccount", "20230001")
        ConfigUtil.putString(app, "login_key_id", "k20230001")
        UserSPUtil.putString(app, "keyId", "k20230001")
        UserSPUtil.putString(app, "userId", "u1001")
        UserSPUtil.putString(app, "authPassword", "ap-7f3a91")
    }

    @Test
    fun newUserAgreesToTheTermsAndReachesLogin() {
        val splash = splash()
        privacyDialog(splash).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = next(splash)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // After the terms are agreed, LoginActivity gets privacy false. privacyCodeLocal becomes
        // 3, the portal's update with versionCode 2 is stored, and the splash image is saved under
        // Pictures/Splash.
        assertFalse(next.getBooleanExtra("privacy", true))
        assertEquals(3, ConfigMMKV.getInt("privacyCodeLocal", 0))
        assertEquals(2, ConfigMMKV.updateApp!!.versionCode)
        assertEquals("splash_20240901.png", ConfigUtil.getString(app, "imgName"))
        assertTrue(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/Splash"), "splash_20240901.png").length() > 0)
    }

    @Test
    fun decliningTheTermsLeaves() {
        val splash = splash()
        privacyDialog(splash).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        // Declining finishes the splash and leaves privacyCodeLocal unset.
        assertEquals(0, ConfigMMKV.getInt("privacyCodeLocal", 0))
    }

    @Test
    fun updateCheckOutcomes() {
        ConfigMMKV.putInt("privacyCodeLocal", 3)
        val versions = portal.data().getAsJsonArray("versions")
        // A forced update is stored and the launch still reaches LoginActivity, but imgName stays
        // empty, so no splash image is fetched.
        versions[1].asJsonObject.addProperty("forceUpdate", 1)
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
        assertEquals(1, ConfigMMKV.updateApp!!.forceUpdate)
        assertEquals("", ConfigUtil.getString(app, "imgName"))
        // no newer version: the stored reminder is cleared and the launch goes on
        portal.data().add("versions", JsonArray())
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
        assertNull(ConfigMMKV.updateApp)
        assertEquals("splash_20240901.png", ConfigUtil.getString(app, "imgName"))
        // a failed check goes on as the offline start
        portal.data().remove("versions")
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun cachedUserAndTouristRoutes() {
        ConfigMMKV.putInt("privacyCodeLocal", 3)
        cacheUser()
        // The cached user logs in automatically, and imAccount is filled in from the portal's
        // account.
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
        assertEquals("im1001", UserSPUtil.getString(app, "imAccount"))
        // With is_login_out set, the cached user goes to LoginOutActivity instead.
        UserSPUtil.putBoolean(app, "is_login_out", true)
        assertEquals(LoginOutActivity::class.java.name, launch().component!!.className)
        // the password was changed on another device
        UserSPUtil.putBoolean(app, "is_login_out", false)
        // A mismatched autoPassword sends the user to LoginActivity with the changed-password
        // toast and clears the cached authPassword. That leaves no usable user, so guestMode 1
        // then opens MainActivity.
        portal.data().getAsJsonArray("accounts")[0].asJsonObject.addProperty("autoPassword", "ap-new")
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
        assertEquals("您已经在其他设备上修改了此账号的密码，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals("", UserSPUtil.getString(app, "authPassword"))
        // no cached user, tourist mode
        portal.data().getAsJsonObject("school").addProperty("guestMode", 1)
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun serverErrorOfflineStartAndNoPrivacyInfo() {
        ConfigMMKV.putInt("privacyCodeLocal", 3)
        // Without school data the launch ends on LoginActivity with finish and an error text, and
        // cas_info is not stored. The restored launch below caches the config for the offline
        // case.
        val school = portal.data().remove("school")
        val error = launch()
        assertEquals(LoginActivity::class.java.name, error.component!!.className)
        assertTrue(error.getBooleanExtra("finish", false))
        assertTrue(error.getStringExtra("error")!!.startsWith("参数错误"))
        assertNull(ConfigUtil.getData(app, "cas_info", Any::class.java))
        portal.data().add("school", school)
        launch()
        // no network, config cached
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The original network is kept so it can be restored after the offline launch.
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // With no active network and the config cached, the launch goes to MainActivity and toasts
        // the network error.
        connectivity.setActiveNetworkInfo(null)
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
        assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast())
        // the privacy terms cannot be fetched: with the config and a user cached, the launch goes on to auto login
        connectivity.setActiveNetworkInfo(network)
        portal.data().remove("privacy")
        cacheUser()
        portal.data().getAsJsonArray("accounts")[0].asJsonObject.addProperty("autoPassword", "ap-new")
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
        assertEquals("您已经在其他设备上修改了此账号的密码，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fingerprintGateWhenEnabled() {
        ConfigMMKV.putInt("privacyCodeLocal", 3)
        cacheUser()
        CASSPUtil.putBoolean(app, "fingerprint", true)
        // no fingerprint sensor: the fail toast, then the password screen over the login screen
        val failed = next(splash())
        assertEquals(app.getString(R.string.edu_fingerprint_auth_fail), ShadowToast.getTextOfLatestToast())
        assertEquals(PWLoginActivity::class.java.name, failed.component!!.className)
        assertEquals("k20230001", failed.getStringExtra("keyId"))
        // The shared started-activity list still holds the other launch from the failed gate.
        // Clearing it keeps that launch from being read as the second splash's next screen.
        shadowOf(app).clearNextStartedActivities()
        val fingerprint = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprint.setIsHardwareDetected(true)
        fingerprint.setDefaultFingerprints(1)
        val splash = splash()
        // Waits for the fingerprint dialog before authenticationSucceeds fires, then the launch
        // reaches MainActivity.
        await { splash.supportFragmentManager.findFragmentByTag("fingerprint") != null }
        fingerprint.authenticationSucceeds()
        assertEquals(MainActivity::class.java.name, next(splash).component!!.className)
    }
}

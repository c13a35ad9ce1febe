/*
 * Drives FaceLoginActivity against the local portal through the face check, server refusals, a
 * denied camera permission and the fingerprint path. Before each test, setUp initialises the CAS
 * SDK and loads user info for k20230001 through InterfaceData, waiting on each callback in turn.
 * It then registers an Events subscriber so successful logins can be counted. The helpers open the
 * activity with account, keyId and loginWay extras, click accountLogin, and hand a started
 * FaceActivity's result back. loggedIn then checks the MainActivity launch, the single LoginEvent
 * and the saved config keys.
 */
package com.edu.eduapp.function.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.view.View
import com.edu.eduapp.R
import com.edu.eduapp.event.LoginEvent
import com.edu.eduapp.function.home.MainActivity
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.face.FaceActivity
import net.edu.facefingerprint.hrface.CasSDK
import net.edu.facefingerprint.httpnetwork.InterfaceData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import com.edu.eduapp.PortalTest

@RunWith(RobolectricTestRunner::class)
class FaceLoginActivityTest : PortalTest() {
    /**
     * Counts LoginEvent posts on the default EventBus. It is registered in setUp and unregistered
     * in tearDown, so a subscriber from one test never counts another test's events.
     */
    private val events = Events()

    class Events {
        var count = 0

        @Subscribe
        fun on(event: LoginEvent) {
            count++
        }
    }

    @Before
    fun setUp() {
        // JUnit 4 runs the superclass @Before first, so portal is already started when this line
        // reads its URL.
        CasSDK.setUrl(portal.url() + "cas/")
        var status = 0
        // status stays 0 until the callback fires, and await polls until it is non-zero or 10 s
        // pass. The value itself is not asserted.
        InterfaceData.getInstance().initSdk("YOUR_CAS_APP_ID", "dev") { _, s, _, _ -> status = s }
        await { status != 0 }
        // Reset so that the next wait does not return at once on the status left over from
        // initSdk.
        status = 0
        InterfaceData.getInstance().getUserInfo("k20230001") { _, s, _, _ -> status = s }
        await { status != 0 }
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
    }

    /**
     * way 3 is the face path and 6 the fingerprint path in the tests below. loggedIn asserts that
     * the same number ends up in loginWays.
     */
    private fun open(account: String, way: Int = 3, keyId: String = "k20230001") =
        Robolectric.buildActivity(FaceLoginActivity::class.java, Intent(app, FaceLoginActivity::class.java)
            .putExtra("account", account).putExtra("keyId", keyId).putExtra("loginWay", way)).setup().get()

    private fun login(a: FaceLoginActivity) = a.findViewById<View>(R.id.accountLogin)!!.performClick()

    /** Runs the FaceActivity that was started and hands its result back, as the system does. */
    private fun face(a: FaceLoginActivity) {
        // Takes the FaceActivity launch from the for-result queue. The next line drops it from the
        // plain started list as well, so loggedIn's peek finds the MainActivity launch instead.
        val started = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).nextStartedActivity
        // A face check launch must carry type 1.
        assertEquals(1, started.intent.getIntExtra("type", 0))
        // Only create() is run, so the result code and intent that FaceActivity sets during
        // onCreate are what receiveResult delivers to the login screen's onActivityResult.
        val face = Robolectric.buildActivity(FaceActivity::class.java, started.intent).create().get()
        shadowOf(a).receiveResult(started.intent, shadowOf(face).resultCode, shadowOf(face).resultIntent)
    }

    private fun toastAfter(action: () -> Unit): String {
        // The count is recorded before the action, so a toast shown earlier cannot end the wait.
        // After 10 s the latest text is returned whatever it is.
        val start = ShadowToast.shownToastCount()
        action()
        await { ShadowToast.shownToastCount() > start }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun loggedIn(a: FaceLoginActivity, way: Int) {
        // The MainActivity launch comes after an asynchronous request, so this polls instead of
        // reading at once. The account is saved without the k prefix and the keyId with it.
        await { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(1, events.count)
        assertEquals("20230001", ConfigUtil.getString(app, "loginAccount"))
        assertEquals("k20230001", ConfigUtil.getString(app, "login_key_id"))
        assertEquals(way, ConfigUtil.getInt(app, "loginWays"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun faceCheckLogsIn() {
        // With CAMERA granted, the click starts FaceActivity directly instead of asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val a = open("20230001")
        login(a)
        face(a)
        loggedIn(a, 3)
    }

    @Test
    fun faceRefusedDeniedOrServerRefusalShowTheirMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The portal answers 20230002 with its own refusal, and keyId k0 with account-not-found.
        // Both are expected as toast text.
        var a = open("20230002")
        login(a)
        assertEquals("该账号未录入人脸", toastAfter { face(a) })
        a = open("20230001", keyId = "k0")
        login(a)
        assertEquals("账号不存在", toastAfter { face(a) })
        // Once the permission is denied, the click requests it. Robolectric does not answer that
        // request, so the test feeds a DENIED result to onRequestPermissionsResult itself.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        a = open("20230001")
        login(a)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0])
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fingerprintFailsThenLogsIn() {
        // The shadow starts with no hardware detected, so the first fingerprint attempt toasts its
        // failure.
        val fingerprint = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        var a = open("20230001", 6)
        assertEquals("指纹登录", a.findViewById<android.widget.TextView>(R.id.accountLogin)!!.text.toString())
        assertEquals("指纹验证失败", toastAfter { login(a) })
        fingerprint.setIsHardwareDetected(true)
        fingerprint.setDefaultFingerprints(1)
        a = open("20230001", 6)
        login(a)
        // The looper is idled so that the authenticate call is registered before
        // authenticationSucceeds fires its callback.
        shadowOf(Looper.getMainLooper()).idle()
        fingerprint.authenticationSucceeds()
        loggedIn(a, 6)
    }
}

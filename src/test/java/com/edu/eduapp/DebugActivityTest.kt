/*
 * Robolectric tests of DebugActivity. Each test runs against a local PortalServer started on a
 * free port and installed as CombAppConfig.COMB. The helpers open the activity and wait for its
 * CAS status fetch, click views, and run Start App with 1.5 s of main-looper time. The tests check
 * how URLs, the stores, the CAS switches and the login buttons behave.
 */
package com.edu.eduapp

import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.function.other.face.CollectFaceActivity
import com.edu.eduapp.utils.share_data.ConfigUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import portal.PortalServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    private val app = MyApplication.getInstance()
    private lateinit var portal: PortalServer
    /**
     * Prefix the activity puts before every CAS status text; the tests append the expected state
     * or error.
     */
    private val status = "当前服务器统一身份证状态："

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and url() gives its base address.
        portal = PortalServer().start(0)
        CombAppConfig.COMB = portal.url()
    }

    @After
    fun tearDown() = portal.stop()

    private fun open(): DebugActivity {
        val a = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        await(a)
        return a
    }

    private fun await(a: DebugActivity) {
        // Real sleeps between idles give work outside the main looper time to post its result. The
        // loop stops once the status no longer ends in the loading suffix, or after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (a.bind.casStatus.text.endsWith("获取中") && System.currentTimeMillis() < end)
    }

    private fun click(a: DebugActivity, id: Int) = a.findViewById<View>(id)!!.performClick()

    private fun startApp(a: DebugActivity) {
        click(a, R.id.startApp)
        // idleFor moves the main looper's clock forward 1.5 s, so tasks posted with delays up to
        // that length run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
    }

    @Test
    fun savedUrlsStartAppWipesSavesAppliesAndRelaunches() {
        DebugUtil.putString(app, "COMB_URL", portal.url())
        DebugUtil.putString(app, "COMB_IM_URL", "http://127.0.0.1:9/imApi/")
        ConfigUtil.putString(app, "loginAccount", "20230001")
        val a = open()
        assertEquals(portal.url(), a.bind.combUrl.text.toString())
        assertEquals(status + "开启", a.bind.casStatus.text.toString())
        // The value has leading and trailing spaces and no trailing slash. The asserts below show
        // it stored and applied trimmed, with a slash added.
        a.bind.combImUrl.setText(" http://127.0.0.1:9/im2 ")
        startApp(a)
        assertEquals("http://127.0.0.1:9/im2/", DebugUtil.getString(app, "COMB_IM_URL"))
        assertEquals("http://127.0.0.1:9/im2/", CombAppConfig.COMB_IM)
        assertEquals(portal.url(), CombAppConfig.COMB)
        // Changing the saved URLs clears the config store, so the login account is gone.
        assertEquals("", ConfigUtil.getString(app, "loginAccount"))
        val next = shadowOf(a).nextStartedActivity
        assertEquals("com.edu.eduapp.function.login.SplashActivity", next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The relaunch goes through SplashActivity in a cleared task, and then the process is
        // killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun defaultsAreKeptWithTheStoresWhenUnchanged() {
        ConfigUtil.putString(app, "loginAccount", "20230001")
        val a = open()
        assertEquals(CombAppConfig.getComb(), a.bind.combUrl.text.toString())
        assertEquals(CombAppConfig.getCombIM(), a.bind.combImUrl.text.toString())
        startApp(a)
        CombAppConfig.COMB = portal.url()
        // With both URLs unchanged, the config store keeps its data.
        assertEquals("20230001", ConfigUtil.getString(app, "loginAccount"))
        assertEquals(CombAppConfig.getComb(), DebugUtil.getString(app, "COMB_URL"))
    }

    /** Presets only fill the fields; the status comes from the current server, never the preset's. */
    @Test
    fun presetsAndCasStatusOffMessageFailure() {
        // A casStatus of 0 from the server shows as closed.
        portal.data().getAsJsonObject("school").addProperty("casStatus", 0)
        val a = open()
        assertEquals(status + "关闭", a.bind.casStatus.text.toString())
        fun pick(id: Int) {
            a.findViewById<View>(R.id.selectUrl)!!.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
            await(a)
        }
        // Removing the field makes the next status read show a parameter error.
        portal.data().getAsJsonObject("school").remove("casStatus")
        pick(R.id.ceshi)
        assertEquals("http://192.168.110.18/", a.bind.combUrl.text.toString())
        assertTrue(a.bind.casStatus.text.startsWith(status + "参数错误"))
        assertEquals(portal.url(), CombAppConfig.COMB)
        assertEquals("", DebugUtil.getString(app, "COMB_URL"))
        // Pointing COMB at an unreachable local port turns the next status check into the
        // network-failure message.
        CombAppConfig.COMB = "http://127.0.0.1:1/"
        pick(R.id.yanshi)
        assertEquals("http://im.demo.example/imApi/", a.bind.combImUrl.text.toString())
        assertEquals(status + "网络连接失败，请检查网络", a.bind.casStatus.text.toString())
    }

    @Test
    fun casSwitchesStoreStateAndShowTheRow() {
        // Stored before opening, so the activity starts with the openCas row visible.
        DebugUtil.putBoolean(app, "location_cas", true)
        val a = open()
        assertEquals(View.VISIBLE, a.bind.openCasLayout.visibility)
        click(a, R.id.openCas)
        assertTrue(DebugUtil.getBoolean(app, "CAS_TEST") && a.bind.openCas.isOpened)
        click(a, R.id.locationCas)
        assertEquals(View.GONE, a.bind.openCasLayout.visibility)
        // Turning locationCas off hides the openCas row and stores false.
        assertTrue(!DebugUtil.getBoolean(app, "location_cas") && !a.bind.locationCas.isOpened)
    }

    @Test
    fun qqWeChatFaceCollectAndPermissionButtons() {
        // Neither QQ nor WeChat is installed under Robolectric, so both buttons end in a toast.
        // The face button starts CollectFaceActivity, and alipayLogin adds a fragment tagged
        // "permission".
        val a = open()
        click(a, R.id.qqLogin)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast())
        click(a, R.id.weChatLogin)
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        click(a, R.id.startCamera)
        assertEquals(CollectFaceActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        click(a, R.id.alipayLogin)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(a.supportFragmentManager.findFragmentByTag("permission"))
    }
}

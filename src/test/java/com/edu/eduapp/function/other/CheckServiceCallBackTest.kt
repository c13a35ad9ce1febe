/*
 * Drives CheckServiceCallBack through a real phone-check request against the test portal, and
 * checks the URL it passes to its completion lambda for each access way. The check helper
 * subscribes the callback to the RxJava stream. It then waits until the completion lambda fires or
 * a new toast appears, so a failure path returns null. The first test activates the SDK through
 * initSdk so that ways 4 and 2007 can add a service ticket; clearing SPUtils afterwards makes way
 * 4 pass the URL through unchanged. The second test covers an unbound phone and an unreachable
 * server, both of which end in a toast only.
 */
package com.edu.eduapp.function.other

import com.edu.eduapp.CombAppConfig
import com.edu.eduapp.DebugUtil
import com.edu.eduapp.http.HttpHelper
import com.edu.eduapp.http.RxJavaUtils
import com.edu.eduapp.http.bean.TelBody
import com.edu.eduapp.utils.share_data.UserSPUtil
import net.edu.facefingerprint.Utils.SPUtils
import net.edu.facefingerprint.hrface.CasSDK
import net.edu.facefingerprint.httpnetwork.InterfaceData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.edu.eduapp.PortalTest

@RunWith(RobolectricTestRunner::class)
class CheckServiceCallBackTest : PortalTest() {

    /** Runs the access check (here the phone check, a Result<Boolean> request) and returns the URL given to complete. */
    private fun check(way: Int, serviceUrl: String, tel: String = "13800001111"): String? {
        var url: String? = null
        var done = false
        // The toast count is read before subscribing, so the wait can tell a new toast from one
        // left by an earlier check.
        val start = ShadowToast.shownToastCount()
        HttpHelper.getInstance().checkAccountTel("zh", TelBody(tel))
            .compose(RxJavaUtils.applySchedulers())
            .subscribe(CheckServiceCallBack(way, serviceUrl, { url = it; done = true }, app))
        // Either completion or a new toast ends the wait; after a toast, url is still null, which
        // is what the failure test asserts.
        await { done || ShadowToast.shownToastCount() > start }
        return url
    }

    @Test
    fun accessWaysBuildTheLaunchUrl() {
        CasSDK.setUrl(portal.url() + "cas/")
        var status = 0
        InterfaceData.getInstance().initSdk("YOUR_CAS_APP_ID", "dev", { _, s, _, _ -> status = s })
        // Any non-zero status from the initSdk callback ends the wait; the ticket checks below
        // need it to have succeeded.
        await { status != 0 }
        val comb = CombAppConfig.COMB.dropLast(1)
        val inBase = portal.url() + "service/card"
        // Way 4 builds COMB without its last character, then
        // ?ticket=ST-…&modelName=SERVICE_CENTER- followed by the service URL itself.
        assertTrue(check(4, inBase)!!.matches(Regex("${Regex.escape(comb)}\\?ticket=ST-\\d+-\\w+&modelName=SERVICE_CENTER-${Regex.escape(inBase)}")))
        // Way 2007 keeps the given URL and appends the ticket with & because that URL already
        // carries a query.
        assertTrue(check(2007, "http://other.example/x?y=1")!!.matches(Regex("http://other\\.example/x\\?y=1&ticket=ST-.+")))
        UserSPUtil.putString(app, "combStr", "C1")
        // Way 5 appends the saved combStr with ? when the URL has neither ? nor &, and with &
        // otherwise: "a/b" gets ?, while both "a?x=1" and "a&b" get &.
        assertEquals("a/b?combStr=C1", check(5, "a/b"))
        assertEquals("a?x=1&combStr=C1", check(5, "a?x=1"))
        assertEquals("a&b&combStr=C1", check(5, "a&b"))
        // Ways 6 and 3 return the URL exactly as given.
        assertEquals("a/b", check(6, "a/b"))
        assertEquals("a/b", check(3, "a/b"))
        // Without an activated SDK the ST lookup fails and the URL passes unchanged.
        SPUtils.clear(app)
        assertEquals(inBase, check(4, inBase))
    }

    @Test
    fun otherStatusOrFailureOnlyToasts() {
        // This number gets a non-success status from the test portal, so the callback only shows
        // that status's message as a toast.
        assertNull(check(6, "a/b", tel = "13900009999"))
        assertEquals("该手机号未绑定账号，请联系管理员", ShadowToast.getTextOfLatestToast())
        // Pointing COMB_URL at port 1 on loopback makes the connection fail, which produces the
        // network-failure toast.
        DebugUtil.putString(app, "COMB_URL", "http://127.0.0.1:1/")
        app.setDebugUrl()
        assertNull(check(6, "a/b"))
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast())
    }
}

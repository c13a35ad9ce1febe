package com.edu.eduapp

import android.os.Looper
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.utils.share_data.CASSPUtil
import com.edu.eduapp.utils.share_data.ConfigUtil
import net.edu.facefingerprint.hrface.CasSDK
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import portal.PortalServer

/** Each test runs the portal replacement on 127.0.0.1 and a free port, and points the app at it. */
abstract class PortalTest {
    protected val app: MyApplication = MyApplication.getInstance()
    protected lateinit var portal: PortalServer

    @Before
    fun startPortal() {
        portal = PortalServer().start(0)
        DebugUtil.putString(app, "COMB_URL", portal.url())
        app.setDebugUrl()
    }

    @After
    fun stopPortal() = portal.stop()

    /** The school has CAS on and face login enabled; the SDK talks to the portal replacement. */
    protected fun openCas() {
        CasSDK.setUrl(portal.url() + "cas/")
        CASSPUtil.putBoolean(app, "openCas", true)
        ConfigUtil.putBoolean(app, "isSupportFace", true)
        ConfigUtil.putBoolean(app, "isOpenFace", true)
    }

    /** Requests run on worker threads: idles the main looper until done, 10 s at most. */
    protected fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

/*
 * Feeds GetFaceCheckCallBack parsed Result<FaceIsValidBean> responses and records whether its
 * listener reports success or a failure message. With status 1000 the counters decide. When
 * publicVerify is 1, both reserveAuthNumber and reservePersonVerifycationNumber must be non-zero;
 * when it is 0, only reserveAuthNumber counts, as (0,3,0) passes and (0,0,3) fails. Any other
 * status, and onFail, pass their message straight to failed.
 */
package com.edu.eduapp.function.other

import com.edu.eduapp.http.bean.FaceIsValidBean
import com.edu.eduapp.http.bean.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test

class GetFaceCheckCallBackTest {

    /**
     * Holds the last listener outcome, so each run returns what that one call reported.
     */
    private var outcome = ""
    private val callBack = GetFaceCheckCallBack(object : WebViewPresenter.WebViewListener {
        override fun success() { outcome = "ok" }
        override fun failed(msg: String?) { outcome = msg.toString() }
    })

    private fun run(json: String): String {
        val type = object : TypeToken<Result<FaceIsValidBean>>() {}.type
        // The TypeToken keeps the generic result type for Gson, and onNext is called directly,
        // with no network involved.
        callBack.onNext(Gson().fromJson<Result<FaceIsValidBean>>(json, type))
        return outcome
    }

    private fun counters(pub: Int, auth: Int, person: Int) =
        run("""{"status":1000,"result":{"publicVerify":$pub,"reserveAuthNumber":$auth,"reservePersonVerifycationNumber":$person}}""")

    @Test
    fun countersDecide() {
        val none = "剩余核验次数不足，请联系管理员处理"
        assertEquals("ok", counters(1, 1, 1))
        assertEquals(none, counters(1, 3, 0))
        assertEquals(none, counters(1, 0, 3))
        assertEquals("ok", counters(0, 3, 0))
        assertEquals(none, counters(0, 0, 3))
    }

    @Test
    fun otherStatusAndFailurePassTheMessage() {
        assertEquals("未开通", run("""{"status":1001,"msg":"未开通"}"""))
        callBack.onFail("断网")
        assertEquals("断网", outcome)
    }
}

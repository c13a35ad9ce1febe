/*
 * Singleton that holds the coroutine autoLogin call. Unlike HttpHelper, create builds a new
 * Retrofit and Api on every call and reads CombAppConfig.COMB at that moment. The suspend function
 * returns the parsed body and throws on failure, for example HttpException for a non-2xx reply.
 */
package com.edu.eduapp.koltin.api

import com.edu.eduapp.CombAppConfig
import com.edu.eduapp.http.HttpHelper
import com.edu.eduapp.http.bean.LoginBean
import com.edu.eduapp.http.bean.LoginBody
import com.edu.eduapp.http.bean.Result
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 协程接口，地址为CombAppConfig.COMB
 */
class ApiHelper private constructor() {

    companion object {
        private val helper = ApiHelper()

        @JvmStatic
        fun getInstance() = helper
    }

    fun create(): Api = HttpHelper.retrofit(CombAppConfig.COMB).create(Api::class.java)

    interface Api {
        /** 缓存的用户自动登录 */
        @POST("app/autoLogin")
        suspend fun autoLogin(@Header("lang") lang: String, @Body body: LoginBody): Result<LoginBean>
    }
}

/*
 * Maps a request error to a localized message from the app's resources, and can show that message
 * as a toast.
 */
package com.edu.eduapp.koltin.api

import com.edu.eduapp.R
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.utils.ToastUtil
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * 把请求异常转成提示文字
 */
object ThrowUtil {

    @JvmStatic
    fun throwToast(e: Throwable) {
        ToastUtil.show(getMessage(e))
    }

    @JvmStatic
    fun getMessage(e: Throwable): String {
        // SocketTimeoutException is an IOException, so it must stay above the IOException branch
        // or timeouts would show the general network text; anything unmatched gets the
        // unknown-error text.
        val res = when (e) {
            is SocketTimeoutException -> R.string.foundation_net_timeout
            is HttpException -> R.string.foundation_server_error
            is JsonParseException -> R.string.foundation_data_error
            is IOException -> R.string.foundation_net_error
            else -> R.string.foundation_unknown_error
        }
        return MyApplication.getContext().getString(res)
    }
}

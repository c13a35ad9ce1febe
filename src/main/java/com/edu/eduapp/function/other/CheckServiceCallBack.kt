/*
 * Chooses the URL a service should open once the server has confirmed access, and hands it to the
 * complete callback. A status other than 1000 only toasts the message and never calls complete.
 * The access way picks the rule: ways 4 and 2007 ask InterfaceData for ST info, way 5 appends the
 * stored combStr, and all other ways pass the URL through unchanged.
 */
package com.edu.eduapp.function.other

import android.content.Context
import com.edu.eduapp.CombAppConfig
import com.edu.eduapp.http.CallBack
import com.edu.eduapp.http.bean.Result
import com.edu.eduapp.utils.ToastUtil
import com.edu.eduapp.utils.share_data.UserSPUtil
import net.edu.facefingerprint.httpnetwork.InterfaceData
import net.edu.facefingerprint.httpnetwork.bean.STInfoBean

class CheckServiceCallBack constructor( private val accessWay: Int,
                                        private val serviceUrl:String,
                                        private val complete: (url: String) -> Unit,
                                        private val context: Context
):CallBack<Result<Boolean>>(){

    override fun onSuccess(result: Result<Boolean>) {
        if (result.status!=1000){
            ToastUtil.show(result.msg)
        }else{
            // Base address without its last character
            val comb= CombAppConfig.COMB.substring(0, CombAppConfig.COMB.length - 1)
            when(accessWay){
                4,2007->{
                    // URLs under the base address fetch ST info for the base itself and attach the
                    // service URL to the returned href as a SERVICE_CENTER model name; other URLs
                    // fetch ST info for the URL itself and use its href as is.
                    if (serviceUrl.contains(comb)) {
                        InterfaceData.getInstance().getSTinfo(
                            comb
                        ) { _, statusCode, _, data ->
                            if (statusCode == 1000) {
                                val bean = data as STInfoBean
                                val localUrl = "${bean.href}&modelName=SERVICE_CENTER-$serviceUrl"
                                complete.invoke(
                                    localUrl
                                )
                            } else {
                                // Any ST status other than 1000 falls back to the plain service
                                // URL, so complete is still called.
                                complete.invoke(serviceUrl)
                            }
                        }
                    }else{
                        InterfaceData.getInstance().getSTinfo(
                            serviceUrl
                        ) { _, statusCode, _, data ->
                            if (statusCode == 1000) {
                                val bean = data as STInfoBean
                                val localUrl = bean.href
                                complete.invoke(
                                    localUrl
                                )
                            } else {
                                complete.invoke(serviceUrl)
                            }
                        }
                    }
                }
                5->{
                    var appurl=serviceUrl
                    // Either separator already present means a query exists: ".../app" becomes
                    // ".../app?combStr=X", while ".../app?id=1" becomes ".../app?id=1&combStr=X".
                    appurl = if (serviceUrl.contains("?")||serviceUrl.contains("&")) {
                        appurl + "&combStr=" + UserSPUtil.getString(context,"combStr")
                    } else {
                        appurl + "?combStr=" + UserSPUtil.getString(context,"combStr")
                    }
                    complete.invoke(appurl)
                }
                6->{
                    complete.invoke(serviceUrl)
                }
                else->{
                    complete.invoke(serviceUrl)
                }
            }

        }
    }

    override fun onFail(msg: String) {
        ToastUtil.show(msg)
    }
}

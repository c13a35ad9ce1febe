/*
 * Turns the face-check quota response into a success or failure call on the web view listener.
 */
package com.edu.eduapp.function.other

import com.edu.eduapp.http.CallBack
import com.edu.eduapp.http.bean.FaceIsValidBean
import com.edu.eduapp.http.bean.Result

class GetFaceCheckCallBack(private val listener: WebViewPresenter.WebViewListener):CallBack<Result<FaceIsValidBean>>(){
    override fun onSuccess(result: Result<FaceIsValidBean>) {
        if (result.status==1000){
            // Because && binds tighter than ||, public verification needs both counts above zero,
            // otherwise only reserveAuthNumber must be; publicVerify 1 with 3 auth and 0 person
            // fails.
            if (result.result.publicVerify==1&&result.result.reserveAuthNumber>0&&
                result.result.reservePersonVerifycationNumber>0||result.result.publicVerify!=1&&
                result.result.reserveAuthNumber>0){
                listener.success()
            }else{
                listener.failed("剩余核验次数不足，请联系管理员处理")
            }
        }else{
            listener.failed(result.msg)
        }
    }

    override fun onFail(msg: String) {
        listener.failed(msg)
    }
}

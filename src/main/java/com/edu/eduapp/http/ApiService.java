package com.edu.eduapp.http;

import com.edu.eduapp.http.bean.CasBean;
import com.edu.eduapp.http.bean.CheckAccountBean;
import com.edu.eduapp.http.bean.LoginBean;
import com.edu.eduapp.http.bean.PrivacyBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.ServiceConfig;
import com.edu.eduapp.http.bean.TelBody;
import com.edu.eduapp.http.bean.UpdateBean;
import com.edu.eduapp.http.bean.reminderBean;
import com.edu.eduapp.http.bean.updatePicBody;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 门户接口，地址为CombAppConfig.COMB
 */
public interface ApiService {

    /** 学校参数 */
    @GET("app/casConfig")
    Observable<Result<CasBean>> getCas(@Header("lang") String lang);

    /** 校验账号绑定的手机号：1000 已绑定，1002 未绑定（msg为提示） */
    @POST("app/checkAccountTel")
    Observable<Result<Boolean>> checkAccountTel(@Header("lang") String lang, @Body TelBody body);

    /** 检查更新，没有新版本时result为null */
    @GET("app/checkUpdate")
    Observable<Result<UpdateBean>> checkUpdate(@Header("lang") String lang, @Query("versionCode") int versionCode);

    /** 启动图 */
    @POST("app/startPicture")
    Observable<Result<updatePicBody>> checkStartApp(@Header("lang") String lang, @Body updatePicBody body);

    /** 下载文件（启动图、安装包） */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /** 互动交流登录信息 */
    @GET("app/imConfig")
    Observable<Result<JsonElement>> getIMConfig(@Header("lang") String lang);

    /** 服务配置 */
    @GET("app/serviceConfig")
    Observable<Result<ServiceConfig>> getServiceConfig(@Header("lang") String lang);

    /** 错误码说明 */
    @GET("app/appError")
    Observable<Result<JsonElement>> getAppError(@Header("lang") String lang);

    /** 隐私政策 */
    @GET("app/privacy")
    Observable<Result<PrivacyBean>> getPrivacyInfo(@Header("lang") String lang);

    /** 校验账号是否存在 */
    @GET("app/checkAccount")
    Observable<Result<CheckAccountBean>> checkAccount(@Header("lang") String lang, @Query("account") String account);

    /** 登录提示 */
    @GET("app/tips")
    Observable<Result<reminderBean>> getTips(@Header("lang") String lang);

    /** 统一身份认证（人脸、指纹）后登录，token为InterfaceCode.getSdkToken */
    @POST("app/casAuthLogin")
    Observable<Result<LoginBean>> casAuthLogin(@Header("lang") String lang, @Query("keyId") String keyId, @Query("token") String token);
}

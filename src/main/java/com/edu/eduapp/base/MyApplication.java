package com.edu.eduapp.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.DebugUtil;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.ServiceConfig;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.JsonElement;

import net.edu.facefingerprint.hrface.CasSDK;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CasSDK.context = this;
        setDebugUrl();
    }

    /**
     * 调试页保存的服务器地址（DebugUtil "COMB_URL"/"COMB_IM_URL"）优先于内置地址，之后的请求使用它
     */
    public void setDebugUrl() {
        String comb = DebugUtil.getString(this, "COMB_URL");
        if (!TextUtils.isEmpty(comb)) CombAppConfig.COMB = comb;
        String combIm = DebugUtil.getString(this, "COMB_IM_URL");
        if (!TextUtils.isEmpty(combIm)) CombAppConfig.COMB_IM = combIm;
        HttpHelper.clearUrl();
    }

    /**
     * 获取互动交流登录信息
     */
    public void getIMConfig() {
        HttpHelper.getInstance().getIMConfig(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .subscribe(new Store<JsonElement>(result -> ConfigUtil.putString(this, "imConfig", result.toString())));
    }

    /**
     * 服务配置，其中有是否支持、开启人脸登录
     */
    public void getServiceConfig() {
        HttpHelper.getInstance().getServiceConfig(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .subscribe(new Store<ServiceConfig>(result -> {
                    ConfigUtil.putBoolean(this, "isSupportFace", result.isSupportFace());
                    ConfigUtil.putBoolean(this, "isOpenFace", result.isOpenFace());
                }));
    }

    /**
     * 错误码说明
     */
    public void getAppError() {
        HttpHelper.getInstance().getAppError(LanguageUtil.getLanguage(this))
                .compose(RxJavaUtils.applySchedulers())
                .subscribe(new Store<JsonElement>(result -> ConfigUtil.putString(this, "appError", result.toString())));
    }

    private interface Saver<T> {
        void save(T result);
    }

    /**
     * 成功时保存，失败时保留上次的数据
     */
    private static class Store<T> extends CallBack<Result<T>> {
        private final Saver<T> saver;

        Store(Saver<T> saver) {
            this.saver = saver;
        }

        @Override
        public void onSuccess(Result<T> result) {
            if (result.getStatus() == 1000 && result.getResult() != null) saver.save(result.getResult());
        }

        @Override
        public void onFail(String msg) {
        }
    }

    /**
     * 清除缓存的用户
     */
    public void clearUser() {
        UserSPUtil.clear(this);
    }

    public void clearPushInfo() {
        getSharedPreferences("push_info", MODE_PRIVATE).edit().clear().apply();
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}

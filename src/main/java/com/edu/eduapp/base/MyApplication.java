package com.edu.eduapp.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.DebugUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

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
        // 调试页保存的服务器地址优先于内置地址
        String comb = DebugUtil.getString(this, "COMB_URL");
        if (!TextUtils.isEmpty(comb)) CombAppConfig.COMB = comb;
        String combIm = DebugUtil.getString(this, "COMB_IM_URL");
        if (!TextUtils.isEmpty(combIm)) CombAppConfig.COMB_IM = combIm;
        setDebugUrl();
    }

    /**
     * 应用CombAppConfig中的地址
     */
    public void setDebugUrl() {
    }

    /**
     * 获取互动交流登录信息
     */
    public void getIMConfig() {
    }

    public void getServiceConfig() {
    }

    public void getAppError() {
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

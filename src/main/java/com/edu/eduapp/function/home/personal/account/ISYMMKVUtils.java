package com.edu.eduapp.function.home.personal.account;

import android.content.Context;

import com.edu.eduapp.base.MyApplication;
import com.google.gson.Gson;

import net.edu.facefingerprint.httpnetwork.bean.CASLoginBean;

/**
 * 统一身份认证的登录信息（MMKV的本地库无法在JVM上加载，这里保存在SharedPreferences中）
 */
public class ISYMMKVUtils {

    public static void saveInfo(CASLoginBean bean) {
        MyApplication.getContext().getSharedPreferences("isy_mmkv", Context.MODE_PRIVATE)
                .edit().putString("casLoginInfo", new Gson().toJson(bean)).apply();
    }
}

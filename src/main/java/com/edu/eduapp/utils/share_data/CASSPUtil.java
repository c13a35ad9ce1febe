/*
 * Static helpers over the private "cas_config" preferences file, which each call opens again from
 * the given context. Writes use apply, so they reach memory at once and disk in the background.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统一身份认证数据
 */
public class CASSPUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("cas_config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // Keys that are absent read as false.
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 是否开启了指纹登录
     */
    public static boolean isOpenFingerprint(Context context) {
        return getBoolean(context, "fingerprint");
    }

    public static void clear(Context context) {
        // Empties only this file; other preference files are untouched.
        sp(context).edit().clear().apply();
    }
}

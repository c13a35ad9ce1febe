package com.edu.eduapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 调试设置，单独的文件，切换服务器时清除其他数据也不会清除它
 */
public class DebugUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("debug_config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}

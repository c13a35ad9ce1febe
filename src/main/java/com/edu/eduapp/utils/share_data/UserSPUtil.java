/*
 * Static helpers over the private "user_info" preferences file, opened from the given context on
 * each call.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户数据
 */
public class UserSPUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Absent keys read as an empty string here and as false in getBoolean.
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context) {
        // Wipes every key in this file at once. The "config" and "cas_config" files are kept
        // separately.
        sp(context).edit().clear().apply();
    }
}

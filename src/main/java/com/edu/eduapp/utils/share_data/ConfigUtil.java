/*
 * Static helpers over the private "config" preferences file. They offer typed get and put methods,
 * plus objects stored as JSON through one shared Gson. Missing keys read as an empty string, 0 or
 * false; only getData marks absence, by returning null.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 应用配置
 */
public class ConfigUtil {

    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取JSON保存的对象，没有时为null
     */
    public static <T> T getData(Context context, String key, Class<T> cls) {
        String json = sp(context).getString(key, null);
        // An absent key gives null. A stored value is parsed into cls, so it must have been
        // written as JSON of a compatible type.
        return json == null ? null : gson.fromJson(json, cls);
    }

    public static void putData(Context context, String key, Object data) {
        // Stored through putString, so getString on the same key returns the raw JSON text.
        putString(context, key, gson.toJson(data));
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 游客模式
     */
    public static boolean touristMode(Context context) {
        // An absent flag means tourist mode is off.
        return getBoolean(context, "touristMode");
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}

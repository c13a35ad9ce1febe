/*
 * Saves objects and lists as JSON strings in named private SharedPreferences files and reads them
 * back with Gson. Each put method serializes through toJson and stores the string under the key;
 * each get method returns null when the key is absent or holds an empty string, otherwise it
 * parses the stored JSON. getInstance hands out one shared object, though the public constructor
 * still allows others.
 */
package com.edu.eduapp.utils.share_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.edu.eduapp.base.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CacheData {

    /**
     * Names callers can pass as the file name or key; no method here refers to them.
     */
    public static final String CONTACT_FRIENDS = "contact_friends";// 保存通讯录的朋友
    public static final String CONTACT_ORGANIZE = "contact_organize";// 保存通讯录所有组织
    public static final String USER_CONTACTS = "user_contacts";// 保存通讯录所有朋友
    public static final String USER_INFO = "user_info";// 用户信息
    public static final String USER_ABOUT_APP = "user_about_app";// 关于app
    public static final String USER_INVOICE = "user_invoice";// 发票

    /**
     * One Gson object serves every read and write made through this instance.
     */
    private Gson gson = new Gson();
    private static CacheData cacheData;

    public CacheData() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CacheData getInstance() {
        if (null == cacheData) {
            synchronized (CacheData.class) {
                if (null == cacheData)
                    cacheData = new CacheData();
            }
        }
        return cacheData;
    }

    /**
     * 保存数组
     *
     * @param fileName sharePreference的文件名
     * @param key     sharePreference的key
     * @param list    需要保存的数据
     */
    public <T> void putListData(String fileName, String key, List<T> list) {
        SharedPreferences preferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String tempJson = toJson(list);
        editor.putString(key, tempJson);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after sees the new value.
        editor.apply();
    }

    /**
     * 获取数组
     *
     * @param fileName sharePreference的文件名
     * @param key     sharePreference的key
     * @param datas   数组元素的类型
     */
    public <T> List<T> getListData(String fileName, String key, Class<T> datas) {
        SharedPreferences share = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key yields the "" default, which the check below turns into null.
        String result = share.getString(key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // A plain Class loses generic arguments, so List<T> is built at runtime; with datas =
        // User.class Gson then returns User elements instead of generic maps.
        Type type = TypeToken.getParameterized(List.class, datas).getType();
        return gson.fromJson(result, type);
    }

    /**
     * 保存数据
     *
     * @param fileName sharePreference的文件名
     * @param key     sharePreference的key
     * @param datas   存放保存的实体
     */
    public <T> void putData(String fileName, String key, T datas) {
        SharedPreferences preferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String tempJson = toJson(datas);
        editor.putString(key, tempJson);
        editor.apply();
    }

    /**
     * 获取数据
     *
     * @param fileName sharePreference的文件名
     * @param key     sharePreference的key
     * @param datas   实体的类型
     * @return 泛型的实体
     */
    public <T> T getData(String fileName, String key, Class<T> datas) {
        SharedPreferences preferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String result = preferences.getString(key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return gson.fromJson(result, datas);
    }

    private Context getContext() {
        return MyApplication.getContext();
    }

    private String toJson(Object obj) {
        return gson.toJson(obj);
    }

}

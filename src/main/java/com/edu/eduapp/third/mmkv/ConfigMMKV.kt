/*
 * Key-value app settings kept in the private "config_mmkv" preferences file, which is opened
 * through the application context on each access.
 */
package com.edu.eduapp.third.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.edu.eduapp.base.MyApplication
import com.edu.eduapp.http.bean.UpdateBean
import com.google.gson.Gson

/**
 * 应用配置（MMKV的本地库无法在JVM上加载，这里保存在SharedPreferences中）
 */
object ConfigMMKV {

    private val sp: SharedPreferences
        get() = MyApplication.getContext().getSharedPreferences("config_mmkv", Context.MODE_PRIVATE)

    /** 待提示的新版本，没有时为null */
    val updateApp: UpdateBean?
        get() = sp.getString("updateApp", null)?.let { Gson().fromJson(it, UpdateBean::class.java) }

    fun saveUpdateApp(bean: UpdateBean?) {
        // A null bean removes the key, so updateApp then reads back null. Otherwise the bean is
        // stored as Gson JSON and parsed again on every read.
        if (bean == null) sp.edit().remove("updateApp").apply()
        else sp.edit().putString("updateApp", Gson().toJson(bean)).apply()
    }

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun clearAll() {
        // Clears the whole file, including any pending update.
        sp.edit().clear().apply()
    }
}

/*
 * Each call adds 1 to the count stored under the event name; a new name starts at 0, so its first
 * call stores 1.
 */
package com.edu.eduapp.koltin

import android.content.Context
import com.edu.eduapp.base.MyApplication

/**
 * 统计事件次数，保存在本地
 */
object TalkingTools {

    fun onEventCount(name: String) {
        val sp = MyApplication.getContext().getSharedPreferences("talking_data", Context.MODE_PRIVATE)
        sp.edit().putInt(name, sp.getInt(name, 0) + 1).apply()
    }
}

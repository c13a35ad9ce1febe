package com.edu.eduapp

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.PowerManager

/**
 * 防劫持：应用离开前台时判断是否是用户自己切走的
 */
object AntiHijackingUtil {

    /** 本应用是否仍在前台 */
    fun checkActivity(context: Context): Boolean = isForeground(context, listOf(context.packageName))

    /** 是否回到了桌面 */
    fun isHome(context: Context): Boolean {
        val home = context.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
        return isForeground(context, home.map { it.activityInfo.packageName })
    }

    /** 是否锁屏或熄屏 */
    fun isReflectScreen(context: Context): Boolean {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return keyguard.isKeyguardLocked || !power.isInteractive
    }

    private fun isForeground(context: Context, packages: List<String>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses.orEmpty().any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.pkgList.any(packages::contains)
        }
    }
}

/*
 * Shows an upgrade dialog for the update cached in ConfigMMKV.updateApp and reveals the given
 * marker view; the update button passes the download URL to DownloadUtil.
 */
package com.edu.eduapp.function.other.webview

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.edu.eduapp.dialog.download.DownloadUtil
import com.edu.eduapp.third.mmkv.ConfigMMKV

/**
 * 软件升级提醒：提示ConfigMMKV.updateApp中的新版本，强制更新时不能关闭
 */
class CheckUpdate(private val activity: Activity, private val owner: LifecycleOwner, private val manager: FragmentManager) {

    /** view为新版本标记，有时显示出来 */
    fun setUpdateView(view: View?) {
        // With no cached update, no dialog is shown and the view stays as it was.
        val bean = ConfigMMKV.updateApp ?: return
        view?.visibility = View.VISIBLE
        // A forceUpdate of 1 makes the dialog non-cancelable and leaves out the later button, so
        // the back key and outside taps cannot close it.
        val force = bean.forceUpdate == 1
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 " + bean.versionName)
            .setMessage(bean.content)
            .setCancelable(!force)
            .setPositiveButton("立即更新") { _, _ -> DownloadUtil.download(activity, owner, manager, bean.downloadUrl) }
        if (!force) builder.setNegativeButton("以后再说", null)
        builder.show()
    }
}

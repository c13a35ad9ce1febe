/*
 * Two ways to show TipsDialog: a plain prompt with a given title, text and button, and a
 * permission prompt whose button opens this app's system details page. Both pass their texts under
 * the title, text and btn argument keys.
 */
package com.edu.eduapp.koltin.extend

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.FragmentManager
import com.edu.eduapp.dialog.TipsDialog

/**
 * Every prompt shown this way uses the tag titlePrompt.
 */
fun FragmentManager.showTitlePrompt(title: String, content: String?, button: String) {
    val dialog = TipsDialog()
    val bundle = Bundle()
    bundle.putString("title", title)
    bundle.putString("text", content)
    bundle.putString("btn", button)
    dialog.arguments = bundle
    dialog.show(this, "titlePrompt")
}

/**
 * Explains why a permission is needed; the button opens this app's settings to grant it.
 */
fun permissionDialog(manager: FragmentManager, context: Context, content: String) {
    val dialog = TipsDialog()
    val bundle = Bundle()
    bundle.putString("title", "权限申请")
    bundle.putString("text", content)
    bundle.putString("btn", "去设置")
    dialog.arguments = bundle
    dialog.show(manager, "permission")
    dialog.setOkListener(object : TipsDialog.OkListener {
        override fun ok() {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
        }
    })
}

package com.edu.eduapp.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class DialogUtil {
    /**
     * Shows message in a TipsDialog with a confirm button.
     */
    public static void showDialog(String message, FragmentManager manager, String tag) {
        TipsDialog dialog = new TipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", message);
        bundle.putString("btn", "确定");
        dialog.setArguments(bundle);
        dialog.show(manager, tag);
    }
}

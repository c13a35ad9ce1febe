package com.edu.eduapp.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shown when the app's signature check fails; its only button calls define().
 */
public class SignError extends DialogFragment {
    private DefineListener defineListener;

    public interface DefineListener {
        void define();
    }

    public void setDefineListener(DefineListener defineListener) {
        this.defineListener = defineListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("应用签名校验失败，请从官方渠道下载安装")
                .setPositiveButton("确定", (d, which) -> {
                    if (defineListener != null) defineListener.define();
                })
                .create();
    }
}

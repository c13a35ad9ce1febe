package com.edu.eduapp.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Message dialog. Args: "text" (message), "btn" (button label), optional "title". The button closes
 * it and calls ok() when a listener is set.
 */
public class TipsDialog extends DialogFragment {
    private OkListener okListener;

    public interface OkListener {
        void ok();
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("text"))
                .setPositiveButton(args.getString("btn"), (d, which) -> {
                    if (okListener != null) okListener.ok();
                })
                .create();
    }
}

// Hand-written view binding for res/layout/activity_tel_login.xml (the Android build would generate it).
package com.edu.eduapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.eduapp.R;

public final class ActivityTelLoginBinding implements ViewBinding {
    private final View rootView;
    public final TextView accountKey;
    public final ImageView head;
    public final TextView editTel;

    private ActivityTelLoginBinding(View rootView) {
        this.rootView = rootView;
        accountKey = rootView.findViewById(R.id.accountKey);
        head = rootView.findViewById(R.id.head);
        editTel = rootView.findViewById(R.id.editTel);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityTelLoginBinding inflate(LayoutInflater inflater) {
        return new ActivityTelLoginBinding(inflater.inflate(R.layout.activity_tel_login, null, false));
    }
}

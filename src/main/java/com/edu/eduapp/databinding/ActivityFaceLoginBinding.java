// Hand-written view binding for res/layout/activity_face_login.xml (the Android build would generate it).
package com.edu.eduapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.eduapp.R;

public final class ActivityFaceLoginBinding implements ViewBinding {
    private final View rootView;
    public final TextView account;
    public final ImageView headPortrait;
    public final TextView accountLogin;

    private ActivityFaceLoginBinding(View rootView) {
        this.rootView = rootView;
        account = rootView.findViewById(R.id.account);
        headPortrait = rootView.findViewById(R.id.headPortrait);
        accountLogin = rootView.findViewById(R.id.accountLogin);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityFaceLoginBinding inflate(LayoutInflater inflater) {
        return new ActivityFaceLoginBinding(inflater.inflate(R.layout.activity_face_login, null, false));
    }
}

// Hand-written view binding for res/layout/activity_login_out.xml (the Android build would generate it).
package com.edu.eduapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.eduapp.R;

public final class ActivityLoginOutBinding implements ViewBinding {
    private final View rootView;
    public final TextView account;
    public final ImageView headPortrait;
    public final View changeLoginWay;
    public final View accountLogin;
    public final View doubt;

    private ActivityLoginOutBinding(View rootView) {
        this.rootView = rootView;
        account = rootView.findViewById(R.id.account);
        headPortrait = rootView.findViewById(R.id.headPortrait);
        changeLoginWay = rootView.findViewById(R.id.changeLoginWay);
        accountLogin = rootView.findViewById(R.id.accountLogin);
        doubt = rootView.findViewById(R.id.doubt);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityLoginOutBinding inflate(LayoutInflater inflater) {
        return new ActivityLoginOutBinding(inflater.inflate(R.layout.activity_login_out, null, false));
    }
}

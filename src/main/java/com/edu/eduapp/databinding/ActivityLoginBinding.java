// Hand-written view binding for res/layout/activity_login.xml (the Android build would generate it).
package com.edu.eduapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.eduapp.R;

public final class ActivityLoginBinding implements ViewBinding {
    private final View rootView;
    public final View close;
    public final TextView readStatus;
    public final ImageView imgReadStatus;
    public final TextView accountLogin;
    public final View doubt;
    public final EditText editAccount;
    public final ImageView head;
    public final View textLayout;

    private ActivityLoginBinding(View rootView) {
        this.rootView = rootView;
        close = rootView.findViewById(R.id.close);
        readStatus = rootView.findViewById(R.id.readStatus);
        imgReadStatus = rootView.findViewById(R.id.imgReadStatus);
        accountLogin = rootView.findViewById(R.id.accountLogin);
        doubt = rootView.findViewById(R.id.doubt);
        editAccount = rootView.findViewById(R.id.editAccount);
        head = rootView.findViewById(R.id.head);
        textLayout = rootView.findViewById(R.id.textLayout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return new ActivityLoginBinding(inflater.inflate(R.layout.activity_login, null, false));
    }
}

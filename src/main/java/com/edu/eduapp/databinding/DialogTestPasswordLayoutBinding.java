// Hand-written view binding for res/layout/dialog_test_password_layout.xml (the Android build would generate it).
package com.edu.eduapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.eduapp.R;

public final class DialogTestPasswordLayoutBinding implements ViewBinding {
    private final View rootView;
    public final View cancel;
    public final View sure;
    public final EditText textContent;

    private DialogTestPasswordLayoutBinding(View rootView) {
        this.rootView = rootView;
        cancel = rootView.findViewById(R.id.cancel);
        sure = rootView.findViewById(R.id.sure);
        textContent = rootView.findViewById(R.id.textContent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogTestPasswordLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new DialogTestPasswordLayoutBinding(inflater.inflate(R.layout.dialog_test_password_layout, parent, attachToParent));
    }
}

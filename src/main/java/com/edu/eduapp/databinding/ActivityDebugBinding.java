// Hand-written view binding for res/layout/activity_debug.xml (the Android build would generate it).
package com.edu.eduapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.ielse.view.SwitchView;

import com.edu.eduapp.R;

public final class ActivityDebugBinding implements ViewBinding {
    private final View rootView;
    public final EditText combUrl;
    public final EditText combImUrl;
    public final SwitchView locationCas;
    public final View openCasLayout;
    public final SwitchView openCas;
    public final TextView casStatus;

    private ActivityDebugBinding(View rootView) {
        this.rootView = rootView;
        combUrl = rootView.findViewById(R.id.combUrl);
        combImUrl = rootView.findViewById(R.id.combImUrl);
        locationCas = rootView.findViewById(R.id.locationCas);
        openCasLayout = rootView.findViewById(R.id.openCasLayout);
        openCas = rootView.findViewById(R.id.openCas);
        casStatus = rootView.findViewById(R.id.casStatus);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityDebugBinding inflate(LayoutInflater inflater) {
        return new ActivityDebugBinding(inflater.inflate(R.layout.activity_debug, null, false));
    }
}

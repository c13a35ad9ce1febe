// Hand-written view binding for res/layout/activity_debug.xml (the Android build would generate it).
package com.edu.eduapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.eduapp.R;

import ch.ielse.view.SwitchView;

public final class ActivityDebugBinding implements ViewBinding {
    private final View rootView;
    public final EditText combUrl;
    public final EditText combImUrl;
    public final TextView casStatus;
    public final SwitchView locationCas;
    public final SwitchView openCas;
    public final LinearLayout openCasLayout;

    private ActivityDebugBinding(View rootView) {
        this.rootView = rootView;
        combUrl = rootView.findViewById(R.id.combUrl);
        combImUrl = rootView.findViewById(R.id.combImUrl);
        casStatus = rootView.findViewById(R.id.casStatus);
        locationCas = rootView.findViewById(R.id.locationCas);
        openCas = rootView.findViewById(R.id.openCas);
        openCasLayout = rootView.findViewById(R.id.openCasLayout);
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

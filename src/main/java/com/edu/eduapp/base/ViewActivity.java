package com.edu.eduapp.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.edu.eduapp.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the binding screens: onCreateViewBefore → setLayout (assigns bind) → setContentView →
 * initView. Subclasses with @Subscribe methods return true from isRegisterEventBus.
 */
public abstract class ViewActivity<T extends ViewBinding> extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    protected T bind;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateViewBefore();
        setLayout();
        setContentView(bind.getRoot());
        if (isRegisterEventBus()) EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (isRegisterEventBus()) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void setLayout();

    protected abstract void initView();

    /**
     * Runs before setContentView, while the window can still be set up.
     */
    protected void onCreateViewBefore() {
    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * The login screens override this with false.
     */
    protected boolean isConfigRequired() {
        return true;
    }

    public void setBind(T bind) {
        this.bind = bind;
    }

    public Context getContext() {
        return this;
    }

    public String getTAG() {
        return TAG;
    }

    /**
     * 加载对话框
     */
    public void showPromptDialog() {
        try {
            dialog = new LoadingDialog();
            Bundle args = new Bundle();
            args.putBoolean("OnTouch", true);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), getClass().getSimpleName());
        } catch (Exception e) {
            Log.e(TAG, "showPromptDialog: " + e.getMessage());
        }
    }

    public void dismissPromptDialog() {
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "dismissPromptDialog: " + e.getMessage());
        } finally {
            dialog = null;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}

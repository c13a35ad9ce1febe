/*
 * RxJava helpers: one moves a request's work to the IO scheduler and its results to the main
 * thread, and the other ties a subscription to an Android lifecycle.
 */
package com.edu.eduapp.http;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtils {

    /**
     * 子线程请求，主线程回调
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 页面销毁时取消
     */
    public static <T> AutoDisposeConverter<T> autoDispose(LifecycleOwner owner) {
        // Used with as(); the subscription ends at the lifecycle event that matches the one it
        // started in, such as onDestroy for onCreate.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }
}

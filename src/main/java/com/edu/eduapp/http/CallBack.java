/*
 * Adapts an RxJava Observer to two callbacks: each item goes to onSuccess, and any error goes to
 * onFail as the text from ThrowUtil.getMessage.
 */
package com.edu.eduapp.http;

import com.edu.eduapp.koltin.api.ThrowUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class CallBack<T> implements Observer<T> {

    /**
     * The Disposable is not kept, so this class cannot cancel the subscription itself.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(ThrowUtil.getMessage(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(String msg);
}

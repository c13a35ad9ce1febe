/*
 * Declares only a listener with a success callback and a failure callback that carries a message.
 */
package com.edu.eduapp.function.other;

public class WebViewPresenter {

    public interface WebViewListener {
        void success();

        void failed(String msg);
    }
}

/*
 * Stand-in for the host push library (com.edu.pushlib.PushInterface), which has no public
 * artifact: it keeps the unregister address it was last given and whether the device is
 * registered.
 */
package com.edu.pushlib;

public class PushInterface {

    private static final PushInterface instance = new PushInterface();
    private boolean registered = true;
    private String unRegisterUrl;

    public static PushInterface getInstance() {
        return instance;
    }

    public void unRegister(String url) {
        unRegisterUrl = url;
        registered = false;
    }
}

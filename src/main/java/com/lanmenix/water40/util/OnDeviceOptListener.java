/*
 * Receives an operation's outcome, tagged with the request code that started it.
 */
package com.lanmenix.water40.util;

public interface OnDeviceOptListener {
    void onDeviceOptSuccess(int reqCode, byte[] data);

    void onDeviceOptError(int reqCode, int optCode);
}

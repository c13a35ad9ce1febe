/*
 * Callback that receives a decoded ZXing result after a successful parse.
 */
package com.lanmenix.water40.util;

import com.google.zxing.Result;

public interface OnQRParseSucceedListener {
    void onQRParseSucceed(Result result);
}

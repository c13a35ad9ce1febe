/*
 * Stand-in for the QQ open SDK's constants (com.tencent.connect.common.Constants), not served.
 */
package com.tencent.connect.common;

public class Constants {

    public static final int REQUEST_LOGIN = 11101;
}

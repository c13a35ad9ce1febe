/*
 * Integer result codes: success is positive, errors are negative.
 */
package com.lanmenix.water40.util;

public class DeviceOptCode {
    public static final int OPERATION_SUCCESS = 0x01;
    public static final int ERROR_DEVICE_DISABLE = -2;
    public static final int ERROR_UNKNOWN = -1;
}

// Stand-in for FastBle's BleException (com.clj.fastble is not served): a failed BLE step.
package com.clj.fastble.exception;

public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "' }";
    }
}

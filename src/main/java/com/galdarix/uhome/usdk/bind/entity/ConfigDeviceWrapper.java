/*
 * Wraps a ConfigurableDevice, fixed at construction, with mutable state gathered during
 * configuration and binding: an error, a bind code and an int mark. The STEP constants are plain
 * ints and setMark stores any int it gets. A new wrapper starts with mark 0, which equals
 * STEP_CONFIG, and bind code 0.
 */
package com.galdarix.uhome.usdk.bind.entity;

import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class ConfigDeviceWrapper {

    public static final int STEP_CONFIG = 0;
    public static final int STEP_BIND = 1;
    public static final int STEP_DONE = 2;

    private final ConfigurableDevice configDevice;
    private uSDKError error;
    private long bindCode;
    private int mark;

    public ConfigDeviceWrapper(ConfigurableDevice config) {
        configDevice = config;
    }

    public String getDeviceTempId() {
        // Reads the temporary ID from the wrapped device on each call; if the constructor was
        // given null, this throws NullPointerException.
        return configDevice.getDeviceTempID();
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public ConfigurableDevice getConfigDevice() {
        return configDevice;
    }

    public uSDKError getError() {
        return error;
    }

    public void setError(uSDKError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "ConfigDeviceWrapper{" +
                "configDevice=" + configDevice +
                ", bindCode=" + bindCode +
                ", mark=" + mark +
                '}';
    }
}

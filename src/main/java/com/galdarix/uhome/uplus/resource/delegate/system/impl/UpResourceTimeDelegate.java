/*
 * Returns wall-clock time from System.currentTimeMillis, so values jump if the device clock is
 * changed.
 */
package com.galdarix.uhome.uplus.resource.delegate.system.impl;

import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;

/**
 * 系统时间。
 */
public class UpResourceTimeDelegate implements TimeDelegate {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}

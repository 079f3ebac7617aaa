/*
 * Adds control-layer error codes and a cloud app type string to the constants inherited from
 * Const.
 */
package com.galdarix.uhome.control.base;

import com.galdarix.uhome.usdk.base.Const;

public class ControlConstants extends Const {
    public static final int ERR_DEVICE_OFFLINE = -318;
    public static final int ERR_BIND_FAILED = -23019;
    public static final String CLOUD_APP_TYPE = "126";
}

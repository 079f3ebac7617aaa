/*
 * Defines short string tags that label message kinds, such as control, read, write, notify, alarm
 * and device-list messages. They are public static constants on a subclass of Const, and nothing
 * here holds state or behaviour.
 */
package com.galdarix.uhome.control.base.constant;

import com.galdarix.uhome.usdk.base.Const;

public class MessageTag extends Const {

    public static final String CONTROL_TAG = "CTL";

    public static final String READ_TAG = "RD";
    public static final String WRITE_TAG = "WT";
    public static final String OPERATE_TAG = "OP";
    public static final String NOTIFY_TAG = "NTF";
    public static final String ATTRIBUTE_TAG = "ATTR";
    public static final String ALARM_TAG = "ALM";
    public static final String BASE_INFO_TAG = "BASE-INF";
    public static final String DEVICE_LIST_TAG = "DEV-LIST";
    public static final String DEVICE_STATE_TAG = "DEV-STATE";


}

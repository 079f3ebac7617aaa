/*
 * Passes a device's original attribute list and its original alarm list to a listener, with one
 * method for each kind of report.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.List;

public interface IDeviceStdNotifier {

    /**
     * 最新版本处理STD 原始属性
     */
    void notifyDevOriginalAttrChange(uSDKDevice dev, List<uSDKDeviceAttribute> attrs);

    /**
     * 最新版本处理STD 原始告警
     */
    void notifyDevOriginalAlarmChange(uSDKDevice dev, List<uSDKDeviceAlarm> alarms);

}

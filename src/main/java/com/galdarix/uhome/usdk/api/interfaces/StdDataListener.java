/*
 * Receives lists of STD attributes and STD alarms, each through its own method.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDeviceSTDAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceSTDAttribute;

import java.util.List;

public interface StdDataListener {

    void onAttributes(List<uSDKDeviceSTDAttribute> attrs);
    void onAlarms(List<uSDKDeviceSTDAlarm> alarms);
}

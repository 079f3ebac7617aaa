/*
 * Listener receiving a flow flag and a map of string keys to integers.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.listener;

import java.util.Map;

/**
 * uSDK查询设备流量功能
 *
 */
public interface IDeviceFlowMonitorListener {
    void onFlowStateChanged(boolean isFlowing, Map<String,Integer> deviceIds);
}

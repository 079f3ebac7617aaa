/*
 * Registers five device message filters with the shared MessageManager. Each filter decides
 * whether to accept a message and names the broadcast action and data key for the messages it
 * accepts.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import com.galdarix.uhome.uplus.device.presentation.unsyncdevice.DeviceSyncFilter;
import com.galdarix.uhome.uplus.message.domain.MessageManager;

/**
 * <p/>
 * 说明： 设备消息器初始化
 */

public class DeviceMessageIniter {


    public static void init() {

            MessageManager.getInstance().addMessageFilter(new DeviceAlarmFilter());
            MessageManager.getInstance().addMessageFilter(new DeviceRemindFilter());
            MessageManager.getInstance().addMessageFilter(new DeviceExitFilter());
            MessageManager.getInstance().addMessageFilter(new DeviceSyncFilter());
            MessageManager.getInstance().addMessageFilter(new DeviceEventFilter());

    }


}

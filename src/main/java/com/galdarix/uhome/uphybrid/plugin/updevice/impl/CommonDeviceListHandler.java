/*
 * Delivers device-list change messages to the device manager on the handler's looper thread,
 * holding the manager only weakly so a pending message does not keep it alive.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @className: CommonDeviceListHandler
 * @packageName: com.galdarix.uhome.uphybrid.plugin.updevice.impl
 * @description: 处理设备列表变化消息
 */
public class CommonDeviceListHandler extends Handler {

    private final WeakReference<CommonDeviceManager> reference;

    CommonDeviceListHandler(CommonDeviceManager deviceManager) {
        reference = new WeakReference<CommonDeviceManager>(deviceManager);
    }

    @Override
    public void handleMessage(Message msg) {
        
        // Once the manager has been collected, get() yields null and the message is dropped.
        CommonDeviceManager deviceManager = reference.get();
        
        if (deviceManager != null) {
            handleMessage(deviceManager, msg);
        }
    }

    private void handleMessage(CommonDeviceManager deviceManager, Message message) {
        // Only what == 101 is handled, and only when obj is an ArrayList; the element type is not
        // checked here. Other codes and other obj types are ignored.
        switch (message.what) {
            // 设备列表变化
            case 101:
                
                if (message.obj != null && message.obj instanceof ArrayList<?>) {
                
                    @SuppressWarnings("unchecked")
                    ArrayList<UpLegacyDevice> uDeviceList = (ArrayList<UpLegacyDevice>) message.obj;
                    
                    deviceManager.onDeviceListChange(uDeviceList);
                }
                
                break;
            default:
                break;
        }
    }
}

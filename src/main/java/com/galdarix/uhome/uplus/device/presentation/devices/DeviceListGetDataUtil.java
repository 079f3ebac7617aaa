/*
 * Stateless helpers, reached through a lazily created singleton, that pick view models out of a
 * list of device controllers by online state. Each method calls getDeviceVM on the controllers and
 * checks isOnline, so every controller in the list needs a non-null view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import java.util.Iterator;
import java.util.List;

public class DeviceListGetDataUtil {

    private DeviceListGetDataUtil() {

    }

    private static DeviceListGetDataUtil dataUtil = null;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static DeviceListGetDataUtil getInstance() {
        if (dataUtil == null) {
            synchronized (DeviceListGetDataUtil.class) {
                if (dataUtil == null) {
                    dataUtil = new DeviceListGetDataUtil();
                }
            }
        }
        return dataUtil;
    }

    /**
     * 获取需要响应的设备vm列表
     * <p>
     * 查询在线的第一个
     * 如果全部离线,查询列表第一个
     */
    public AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> deviceCtrList) {
        // An empty list gives null. Otherwise the result is the first online model, or the first
        // model when none is online; for example, offline, online, online returns the second.
        if (!deviceCtrList.isEmpty()) {
            for (AbsDeviceController absDeviceController : deviceCtrList) {
                if (absDeviceController.getDeviceVM().isOnline()) {
                    AbsDeviceVM absDeviceVM = absDeviceController.getDeviceVM();
                    return absDeviceVM;
                }
            }
            AbsDeviceController absDeviceController = deviceCtrList.get(0);
            AbsDeviceVM absDeviceVM = absDeviceController.getDeviceVM();
            return absDeviceVM;
        }
        return null;
    }

    /**
     * 获取在线设备个数
     */
    public int getOnlineDeviceCount(List<? extends AbsDeviceController> deviceCtrList) {
        int count = 0;
        // Counts every online entry; an empty list gives 0.
        for (AbsDeviceController absDeviceController : deviceCtrList) {
            if (absDeviceController.getDeviceVM().isOnline()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取第一个在线设备
     */
    public AbsDeviceVM getFirstOnlineDeviceVM(List<? extends AbsDeviceController> deviceCtrList) {
        AbsDeviceController absDeviceController = getFirstOnlineDeviceCtrl(deviceCtrList);
        return absDeviceController != null ? absDeviceController.getDeviceVM() : null;
    }

    public AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> deviceCtrList) {
        AbsDeviceController absDeviceController = null;
        // Stops at the first online controller and returns null when none is online or the list is
        // empty.
        for (AbsDeviceController controller : deviceCtrList) {
            if (controller.getDeviceVM().isOnline()) {
                absDeviceController = controller;
                break;
            }
        }
        return absDeviceController;
    }
}

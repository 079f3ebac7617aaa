/*
 * Picks device view models out of a list of device controllers by their online state: the first
 * online one, the number online, or the first entry as a fallback. It keeps no state besides one
 * lazily created instance, so callers reach every query through getInstance and pass the list in
 * on each call. Each query calls getDeviceVM().isOnline() on the controllers it visits, so those
 * controllers need a non-null view model.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.Iterator;
import java.util.List;

/**
 * 读取设备层数据的接口
 *
 */
public class DeviceListGetDataUtil {
    private static DeviceListGetDataUtil dataUtil = null;

    private DeviceListGetDataUtil() {
    }

    /**
     * Creates the instance on first use and checks again inside the class lock, so two threads
     * racing on the first call build only one instance.
     */
    public static DeviceListGetDataUtil getInstance(){
        if(dataUtil==null){
            synchronized (DeviceListGetDataUtil.class) {
                if(dataUtil==null){
                    dataUtil = new DeviceListGetDataUtil();
                }
            }
        }
        return dataUtil;
    }


    /**
     * Returns the first online controller's view model; if none is online it falls back to the
     * first controller's model, and it returns null only for an empty list. E.g. [offline A,
     * online B] gives B's model, and [offline A, offline B] gives A's.
     */
    public AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList){
        AbsDeviceVM vm = null;
        if(!ctrlList.isEmpty()){
            for(AbsDeviceController ctrl : ctrlList){
                if(ctrl.getDeviceVM().isOnline()){
                    return ctrl.getDeviceVM();
                }
            }
            AbsDeviceController firstCtrl = ctrlList.get(0);
            vm = firstCtrl.getDeviceVM();
        }
        return vm;
    }
    
    /**
     * An empty list gives 0.
     */
    public int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList){
        int onlineCount = 0;
        for(AbsDeviceController ctrl : ctrlList){
            if(ctrl.getDeviceVM().isOnline()){
                onlineCount++;
            }
        }
        return onlineCount;
    }
    
    /**
     * Unlike getResponseDeviceVm, this returns null instead of the first entry when no controller
     * is online.
     */
    public AbsDeviceVM getFirstOnlineDeviceVM(List<? extends AbsDeviceController> ctrlList){
        AbsDeviceVM deviceVM = null;
        AbsDeviceController ctrl = getFirstOnlineDeviceCtrl(ctrlList);
        if(ctrl != null){
            deviceVM = ctrl.getDeviceVM();
        }
        return deviceVM;
    }
    
    public AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList){
        AbsDeviceController controller = null;
        // Stops at the first match, so list order decides which online controller is returned.
        for(AbsDeviceController ctrl : ctrlList){
            if(ctrl.getDeviceVM().isOnline()){
                controller = ctrl;
                break;
            }
        }
        return controller;
    }
}

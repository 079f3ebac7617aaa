/*
 * Keeps a process-wide record of which UsdkDeviceListener this class attached to each device id,
 * so the listener can later be looked up or detached by id alone. Devices are fetched from the
 * uSDK device manager singleton. Attaching registers the listener on the device and then records
 * it. Removal touches the device only when a recorded listener is found.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.device;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager {
    /**
     * Keyed by device id. ConcurrentHashMap permits access from several threads and rejects null
     * keys and null values.
     */
    private Map<String, UsdkDeviceListener> usdkDeviceStateListenerMap = new ConcurrentHashMap<>();

    private DeviceManager() {

    }

    public static DeviceManager getInstance(){
        return DeviceManager.Singleton.INSTANCE;
    }

    public uSDKDevice getUsdkDevice(String deviceId){
        return uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
    }

    /**
     * A second call for the same device id overwrites the map entry, so only the newest listener
     * can later be found or removed through this class.
     */
    public void addDeviceListener(uSDKDevice device, UsdkDeviceListener deviceListener){
        device.addDeviceListener(deviceListener);
        usdkDeviceStateListenerMap.put(device.getDeviceId(), deviceListener);
    }

    /**
     * The lookup uses the deviceId argument, not device.getDeviceId(). If no listener is recorded
     * under that id, the device is left untouched.
     */
    public void removeDeviceListener(uSDKDevice device, String deviceId){
        UsdkDeviceListener deviceListener = getDeviceListener(deviceId);
        if (deviceListener != null){
            device.removeDeviceListener(deviceListener);
            usdkDeviceStateListenerMap.remove(deviceId);
        }

    }

    public UsdkDeviceListener getDeviceListener(String deviceId){
        return usdkDeviceStateListenerMap.get(deviceId);
    }



    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class Singleton {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }
}

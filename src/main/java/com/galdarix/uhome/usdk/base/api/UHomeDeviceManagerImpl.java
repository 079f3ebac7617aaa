/*
 * Caches device objects in three concurrent maps that index the same UHomeDeviceInfo by temporary
 * id, device id and mac, so one object can be reached by any of its ids. Lookups try those keys in
 * that priority order. newIfAbsent finds or creates an object and indexes it under every non-empty
 * id, and removal by any key cascades through the removed object's ids to clear the other two
 * maps. Empty or null keys are never stored and always look up as null. Only newIfAbsent and
 * releaseById hold the instance lock, and other calls rely on the maps' own concurrency.
 */
package com.galdarix.uhome.usdk.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述:
 * 设备信息缓存接口
 */
@SuppressWarnings("unused, MethodOverride")
public class UHomeDeviceManagerImpl implements UHomeDeviceManager {

    private static final String TAG = "UHomeDeviceManager";

    /**
     * The three maps hold the same objects, not copies. Adding only puts, so when refresh changes
     * an object's mac, its old mac key still points to it until removed.
     */
    private final Map<String, UHomeDeviceInfo> mDeviceTmpIdCaches = new ConcurrentHashMap<>();

    private final Map<String, UHomeDeviceInfo> mDeviceIdCaches = new ConcurrentHashMap<>();

    private final Map<String, UHomeDeviceInfo> mDeviceMacCaches = new ConcurrentHashMap<>();

    static UHomeDeviceManagerImpl getInstance() {
        return UHomeDeviceManagerImplHolder.instance;
    }

    static final class UHomeDeviceManagerImplHolder {
        private static final UHomeDeviceManagerImpl instance = new UHomeDeviceManagerImpl();
    }

    private UHomeDeviceManagerImpl() {
    }

    @Override
    public UHomeDeviceInfo newTmpInfo(String deviceTmpId, String deviceId, String mac) {
        return new UHomeDeviceInfo(deviceTmpId, deviceId, mac);
    }

    @Override
    public synchronized UHomeDeviceInfo newIfAbsent(String deviceTmpId, String deviceId, String mac) {
        // 以 deviceTmpId -> deviceId -> mac 的优先顺序获取最新的UHomeDeviceInfo对象
        UHomeDeviceInfo uHomeDeviceInfo = getInfoById(deviceTmpId, deviceId, mac);
        // A cached object whose non-empty device id differs from a non-empty requested one is not
        // reused. Example: with a cached object having tmp id T and device id A, the call (T, B,
        // m) finds it by T and builds a new object with T, B and m. Re-indexing then moves T and m
        // to the new object, while A still maps to the old one.
        if (uHomeDeviceInfo == null) {
            uHomeDeviceInfo = newOnly(deviceTmpId, deviceId, mac);
        } else if (isAttachmentDevice(uHomeDeviceInfo, deviceId)) {
            // 缓存中的设备ID与查询的不同，新建对象
            uHomeDeviceInfo = newOnly(deviceTmpId, deviceId, mac);
        }
        // 更新最新的deviceId和mac
        uHomeDeviceInfo.refresh(deviceTmpId, deviceId, mac);
        // 添加到缓存
        addDeviceInfo(uHomeDeviceInfo);
        // refresh's false result is ignored: a conflicting tmp id leaves the object's ids as they
        // were, and it is still indexed under them.
        return uHomeDeviceInfo;
    }


    /**
     * 判断是否为子设备
     *
     * @param uHomeDeviceInfo 缓存设备信息
     * @param sdkDeviceId     查询设备Id
     * @return 是否
     */
    private boolean isAttachmentDevice(UHomeDeviceInfo uHomeDeviceInfo, String sdkDeviceId) {
        return StringUtil.isNotBlank(uHomeDeviceInfo.getDeviceId()) && StringUtil.isNotBlank(sdkDeviceId) && !StringUtil.equals(uHomeDeviceInfo.getDeviceId(), sdkDeviceId);
    }

    /**
     * 只新建对象，不添加到缓存
     *
     * @param deviceTmpId 设备临时序列号
     * @param deviceId    设备序列号
     * @param mac         设备mac地址
     * @return UHomeDeviceInfo对象
     */
    private UHomeDeviceInfo newOnly(String deviceTmpId,String deviceId, String mac) {
        UHomeDeviceInfo uHomeDeviceInfo = new UHomeDeviceInfo(deviceTmpId, deviceId, mac);

        uSDKLogger.d("UHomeDeviceManager newOnly deviceId:%s tmpId:%s mac:%s, deviceInfo = %s, callFrom:%s"
                , deviceId, deviceTmpId, mac, uHomeDeviceInfo, uSDKLogger.getLastStack(UHomeDeviceManagerImpl.class.getSimpleName(), 6));

        return uHomeDeviceInfo;
    }

    @Override
    public synchronized UHomeDeviceInfo newIfAbsent(String deviceTmpId, String deviceId) {
        // Passes an empty mac, which refresh ignores and the mac map never stores, so mac entries
        // stay untouched.
        return newIfAbsent(deviceTmpId, deviceId, "");
    }

    @Override
    public synchronized UHomeDeviceInfo releaseById(String deviceTmpId, String deviceId, String mac) {
        // 以 deviceTmpId -> deviceId -> mac 的优先顺序释放UHomeDeviceInfo对象
        // 释放的是最新的UHomeDeviceInfo对象
        UHomeDeviceInfo uHomeDeviceInfo = removeInfoByDeviceTmpId(deviceTmpId);
        // Only the first key that hits is used. The cascade inside that remove call then clears
        // the other maps by the object's own ids, not by the arguments.
        if (uHomeDeviceInfo == null) {
            uHomeDeviceInfo = removeInfoByDeviceId(deviceId);
            if (uHomeDeviceInfo == null) {
                uHomeDeviceInfo = removeInfoByMac(mac);
            }
        }
        return uHomeDeviceInfo;
    }

    @Override
    public UHomeDeviceInfo getInfoByKey(String key) {
        // The same string is tried as tmp id, then device id, then mac, and the first hit is
        // returned.
        UHomeDeviceInfo uHomeDeviceInfo = getInfoByDeviceTmpId(key);
        if (uHomeDeviceInfo == null) {
            uHomeDeviceInfo = getInfoByDeviceId(key);
            if (uHomeDeviceInfo == null) {
                uHomeDeviceInfo = getInfoByMac(key);
            }
        }
        return uHomeDeviceInfo;
    }

    @Override
    public UHomeDeviceInfo getInfoById(String deviceTmpId, String deviceId, String mac) {
        UHomeDeviceInfo uHomeDeviceInfo = getInfoByDeviceTmpId(deviceTmpId);
        if (uHomeDeviceInfo == null) {
            uHomeDeviceInfo = getInfoByDeviceId(deviceId);
            if (uHomeDeviceInfo == null) {
                uHomeDeviceInfo = getInfoByMac(mac);
            }
        }
        return uHomeDeviceInfo;
    }

    @Override
    public UHomeDeviceInfo getInfoByDeviceTmpId(String deviceTmpId) {
        if (TextUtils.isEmpty(deviceTmpId)) {
            return null;
        }
        return mDeviceTmpIdCaches.get(deviceTmpId);
    }

    @Override
    public UHomeDeviceInfo getInfoByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return mDeviceIdCaches.get(deviceId);
    }

    @Override
    public UHomeDeviceInfo getInfoByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        return mDeviceMacCaches.get(mac);
    }

    @Override
    public List<UHomeDeviceInfo> getDevices() {
        // Merges the tmp id and device id maps without duplicates. removeAll drops objects present
        // in both, by identity since equals is not overridden, and addAll then appends the device
        // id ones. Objects cached only under a mac are left out, and order follows the maps'
        // iteration.
        ArrayList<UHomeDeviceInfo> result = new ArrayList<UHomeDeviceInfo>(this.mDeviceTmpIdCaches.values());
        List<UHomeDeviceInfo> tmpDeviceIdList = new ArrayList<UHomeDeviceInfo>(this.mDeviceIdCaches.values());
        result.removeAll(tmpDeviceIdList);
        result.addAll(tmpDeviceIdList);
        return result;
    }

    @Override
    public String getDevIdWithElementAddr(int elementAddr) {
        // Addresses of 0 or less never match. Otherwise the first device in getDevices order whose
        // mesh element address equals the argument gives its devId.
        if (elementAddr <= 0) {
            return null;
        }
        List<UHomeDeviceInfo> uHomeDeviceInfoList = getDevices();
        for (UHomeDeviceInfo info : uHomeDeviceInfoList) {
            if (info != null) {
                DeviceInfo deviceInfo = info.getDeviceInfo();
                if (deviceInfo.getBleMeshInfo().getElementAddr() == elementAddr) {
                    return deviceInfo.getDevId();
                }
            }
        }
        uSDKLogger.d("getDevIdWithElementAddr<%d> fail!", elementAddr);
        return null;
    }

    @Override
    public UHomeDeviceInfo removeInfoByDeviceTmpId(String deviceTmpId) {
        if (TextUtils.isEmpty(deviceTmpId)) {
            return null;
        }

        // Each remove takes its own entry out before cascading, which ends the mutual recursion,
        // because the nested calls find their first key already gone and return null. The cascade
        // uses the object's own ids, so whatever sits under them is removed, even another object.
        UHomeDeviceInfo deviceInfo = mDeviceTmpIdCaches.remove(deviceTmpId);
        if (deviceInfo != null) {
            removeInfoByDeviceId(deviceInfo.getDeviceId());
            removeInfoByMac(deviceInfo.getMac());
        }
        return deviceInfo;
    }

    @Override
    public UHomeDeviceInfo removeInfoByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        UHomeDeviceInfo deviceInfo = mDeviceIdCaches.remove(deviceId);
        if (deviceInfo != null) {
            removeInfoByDeviceTmpId(deviceInfo.getDeviceTmpId());
            removeInfoByMac(deviceInfo.getMac());
        }
        return deviceInfo;
    }

    @Override
    public UHomeDeviceInfo removeInfoByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        UHomeDeviceInfo deviceInfo = mDeviceMacCaches.remove(mac);
        if (deviceInfo != null) {
            removeInfoByDeviceTmpId(deviceInfo.getDeviceTmpId());
            removeInfoByDeviceId(deviceInfo.getDeviceId());
        }
        return deviceInfo;
    }

    @Override
    public void refresh(UHomeDeviceInfo uHomeDeviceInfo) {
        addDeviceInfo(uHomeDeviceInfo);
    }
    private void addDeviceInfo(UHomeDeviceInfo uHomeDeviceInfo) {
        // 添加到缓存
        addDeviceInfoByTmpId(uHomeDeviceInfo);
        addDeviceInfoById(uHomeDeviceInfo);
        addDeviceInfoByMac(uHomeDeviceInfo);
    }
    private void addDeviceInfoByTmpId(UHomeDeviceInfo uHomeDeviceInfo) {
        if (null == uHomeDeviceInfo) {
            return ;
        }

        String deviceTmpId = uHomeDeviceInfo.getDeviceTmpId();
        if (TextUtils.isEmpty(deviceTmpId)) {
            return ;
        }
        // A later object with the same tmp id replaces the earlier one, and the device id and mac
        // puts below behave the same way.
        mDeviceTmpIdCaches.put(deviceTmpId, uHomeDeviceInfo);
    }

    private void addDeviceInfoById(UHomeDeviceInfo uHomeDeviceInfo) {
        if (null == uHomeDeviceInfo) {
            return ;
        }

        String deviceId = uHomeDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return ;
        }
        mDeviceIdCaches.put(deviceId, uHomeDeviceInfo);
    }

    private void addDeviceInfoByMac(UHomeDeviceInfo uHomeDeviceInfo) {
        if (null == uHomeDeviceInfo) {
            return ;
        }

        String mac = uHomeDeviceInfo.getMac();
        if (TextUtils.isEmpty(mac)) {
            return ;
        }
        mDeviceMacCaches.put(mac, uHomeDeviceInfo);
    }
}

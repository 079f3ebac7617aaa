package com.galdarix.uhome.usdk.base.api;

import java.util.List;

/**
 * 描述:
 * 设备信息缓存接口, 新版本接口
 */
@SuppressWarnings("unused, MethodOverride")
public interface UHomeDeviceManager {

    /**
     * 获取UHomeDeviceManager对象
     *
     * @return UHomeDeviceManager对象
     */
    static UHomeDeviceManager getInstance() {
        // Always the same process-wide singleton, so all callers share one cache indexed by
        // deviceTmpId, deviceId and mac. Lookups try those keys in that order and treat null or
        // empty keys as absent. Removing an entry through any key also drops it from the other two
        // indexes. Objects from newTmpInfo stay out of the cache until passed to refresh.
        return UHomeDeviceManagerImpl.getInstance();
    }

    /**
     * 新建UHomeDeviceInfo对象，不添加到缓存
     *
     * @param deviceTmpId 设备临时序列号
     * @param deviceId    设备序列号
     * @param mac         设备mac地址
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo newTmpInfo(String deviceTmpId, String deviceId, String mac);

    /**
     * 获取UHomeDeviceInfo对象
     *
     * @param deviceTmpId 设备临时序列号
     * @param deviceId    设备序列号
     * @param mac         设备mac地址
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo newIfAbsent(String deviceTmpId, String deviceId, String mac);

    /**
     * 获取UHomeDeviceInfo对象
     *
     * @param deviceTmpId 设备临时序列号
     * @param deviceId    设备序列号
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo newIfAbsent(String deviceTmpId, String deviceId);

    /**
     * 根据ID释放UHomeDeviceInfo对象
     *
     * @param deviceTmpId 设备临时序列号
     * @param deviceId    设备序列号
     * @param mac         设备mac地址
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo releaseById(String deviceTmpId, String deviceId, String mac);

    /**
     * 获取UHomeDeviceInfo对象
     *
     * @param key 设备临时序列号/设备序列号/设备mac地址
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo getInfoByKey(String key);

    /**
     * 获取UHomeDeviceInfo对象
     *
     * @param deviceTmpId 设备临时序列号
     * @param deviceId    设备序列号
     * @param mac         设备mac地址
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo getInfoById(String deviceTmpId, String deviceId, String mac);

    /**
     * 刷新缓存的UHomeDeviceInfo对象
     *
     * @param uHomeDeviceInfo 设备信息
     */
    void refresh(UHomeDeviceInfo uHomeDeviceInfo);


    /**
     * 根据设备临时序列号获取UHomeDeviceInfo对象
     *
     * @param deviceTmpId 设备临时序列号
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo getInfoByDeviceTmpId(String deviceTmpId);

    /**
     * 根据设备序列号获取UHomeDeviceInfo对象
     *
     * @param deviceId 设备序列号
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo getInfoByDeviceId(String deviceId);

    /**
     * 根据设备mac地址获取UHomeDeviceInfo对象
     *
     * @param mac 设备MAC地址
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo getInfoByMac(String mac);

    /**
     * 获取全部UHomeDeviceInfo对象
     *
     * @return 全部UHomeDeviceInfo对象的集合
     */
    List<UHomeDeviceInfo> getDevices();

    /**
     * 上层查询群控设备elemenAddr接口
     *
     * @param elementAddr 设备elementAddr
     * @return String 在缓存管理器中找到 elementAddr 对应的 deviceId
     */
    String getDevIdWithElementAddr(int elementAddr);

    /**
     * 移除UHomeDeviceInfo对象
     *
     * @param deviceTmpId 设备临时序列号
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo removeInfoByDeviceTmpId(String deviceTmpId);

    /**
     * 移除UHomeDeviceInfo对象
     *
     * @param deviceId 设备序列号
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo removeInfoByDeviceId(String deviceId);

    /**
     * 移除UHomeDeviceInfo对象
     *
     * @param mac 设备mac地址
     * @return UHomeDeviceInfo对象
     */
    UHomeDeviceInfo removeInfoByMac(String mac);
}

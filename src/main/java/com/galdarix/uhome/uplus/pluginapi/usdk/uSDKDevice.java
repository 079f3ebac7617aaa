package com.galdarix.uhome.uplus.pluginapi.usdk;

import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.pluginapi.usdk.enums.DeviceSleepState;
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.DeviceListener;
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.ICallback;
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IUSDKCommandCallback;
import com.galdarix.uhome.uplus.pluginapi.usdk.interfaces.IuSDKCallback;

import java.util.Map;

/**
 * 类描述：<br>
 *     usdk插件使用的物模型设备接口
 */

public interface uSDKDevice {

    /**
     * 获取设备id
     * @return 设备id
     */
    String getDeviceId();

    /**
     * 得到设备当前睡眠状态
     * @return 睡眠状态
     */
    DeviceSleepState getSleepState();

    /**
     * 向设备唤醒
     * @param callback 唤醒回调
     */
    void wakeUp(ICallback<Void> callback);

    /**
     * Online state as UpDeviceRealOnlineV2; sleep state is reported separately by getSleepState.
     */
    UpDeviceRealOnlineV2 getOnlineStateV2();

    /**
     * Current attributes as uSDKDeviceAttribute values; each attribute's name went through
     * setName, which rejects null and empty names.
     */
    Map<String, uSDKDeviceAttribute> getAttributeMap();

    /**
     * 设备订阅资源<br>
     * 全量数据<br>
     * 该接口订阅资源使用底层的资源通道
     * @param resource 资源
     * @param callback 回调函数
     */
    void subscribeResource(String resource, IuSDKCallback callback);

    /**
     * 设备取消订阅资源
     * @param resource 资源
     * @param callback 回调函数
     *                 全量数据
     */
    void unsubscribeResource(String resource, IuSDKCallback callback);

    /**
     * 向设备写入数据
     * @param attribute 设备属性
     * @param sec 超时时间
     * @param callback 返回回调
     */
    void writeAttribute(uSDKCommand attribute, int sec, IUSDKCommandCallback callback);


    /**
     * 检查设备版本信息
     */
    void checkDeviceVersionInfo(final ICallback<DeviceVersionInfoV2> callback);

    /**
     * 设备订阅资源<br>
     * 并对资源数据进行解码
     * @param resource 资源
     * @param callback 回调函数
     */
    void subscribeResourceWithDecode(String resource, ICallback<Void> callback);

    /**
     * Whether the same listener may be added twice is up to the implementation;
     * containsDeviceListener lets callers check first.
     */
    void addDeviceListener(DeviceListener listener);

    void removeDeviceListener(DeviceListener listener);

    boolean containsDeviceListener(final DeviceListener listener);
}

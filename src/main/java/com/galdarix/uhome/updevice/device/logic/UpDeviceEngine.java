package com.galdarix.uhome.updevice.device.logic;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UpDevice引擎需要实现的方法的定义
 */
interface UpDeviceEngine {
    /**
     * 引擎状态
     */
    enum Status {
        /**
         * Reported through status() and StatusListener.onEngineStatusChanged. Reordering the
         * constants changes ordinal(), and renaming them changes name() and valueOf() results.
         */
        START,
        WAITING,
        CREATING,
        WORKING,
        STOP
    }

    /**
     * 引擎状态监听
     */
    interface StatusListener {
        /**
         * 引擎状态变化
         * @param newValue 新状态
         */
        void onEngineStatusChanged(Status newValue);
    }

    /**
     * 设备上抛回调（从引擎到设备）
     */
    interface DeviceCallback {
        /**
         * 属性数组状态结果上抛
         * @param attributeList 属性上抛
         */
        void updateAttrList(List<UpAttribute> attributeList);

        /**
         * 告警数据上抛
         * @param alarmList 属性告警
         */
        void updateAlarmList(List<UpAlarm> alarmList);

        /**
         * 设备基础信息（包括连接状态)上抛
         * @param deviceStatus 设备信息
         */
        void updateDeviceStatus(UpDeviceStatus deviceStatus);

        /**
         * 触发一次告警检测接口
         */
        void triggerDeviceAlarm();

        /**
         * 触发一次属性检测接口
         */
        void triggerDeviceChange();
    }

    /**
     * 引擎代理（从设备到引擎）
     */
    interface DeviceProxy {
        /**
         * 获取告警列表
         * @param mac 设备mac地址
         * @return 返回设备告警列表
         */
        JSONArray getAlarmList(String mac);

        /**
         * 获取设备属性数组
         * @param mac 设备mac地址
         * @return 返回设备属性数组
         */
        JSONObject getAttributeList(String mac);

        /**
         * 获取设备信息
         * @param mac 设备mac地址
         * @return 设备信息
         */
        JSONObject getDeviceInfo(String mac);

        /**
         * 直接操作设备并返回结果
         * @param mac       设备mac地址
         * @param code      操作code
         * @param dataParam 参数
         * @return 返回操作结果
         */
        UpStringResult executeOperation(String mac, String code, Map<String, String> dataParam);
    }

    /**
     * 启动引擎
     **/
    void start();

    /**
     * 停止引擎
     */
    void stop();

    /**
     * 获取引擎状态
     */
    Status status();

    /**
     * 初始化引擎
     * @param device 设备实例
     * @param statusListener 引擎状态监听
     * @param deviceCallback 设备上抛回调
     * @param deviceProxy 引擎代理
     */
    void setup(UpLegacyDevice device, StatusListener statusListener, DeviceCallback deviceCallback,
               DeviceProxy deviceProxy);

    /**
     * 分析设备连接状态
     */
    void analysisConnectionStatus();

    /**
     * 属性变化时调用
     * @param attributeList 属性数组
     */
    void analysisAttributeList(List<UpAttribute> attributeList);

    /**
     * 告警变化时调用
     */
    void analysisAlarmList(List<UpAlarm> alarmList);

    /**
     * 计算UpDevice状态
     * @param callback 回调
     * @param fromRemote 是否来自远程
     */
    void calculate(UpDeviceCallback<UpCommandResult> callback, boolean fromRemote);

    /**
     * 设置attr
     * @param callback 回调
     * @param updateAttrList 更新的attr列表
     */
    void setAttr(UpDeviceCallback<UpAttrAlarmResult> callback,
                 UpAttribute... updateAttrList);

    /**
     * 设置group attr
     * @param callback 回调
     * @param group 特别的组
     * @param updateAttrList 更新的attr列表
     */
    void setGroupAttrList(UpDeviceCallback<UpAttrAlarmResult> callback, String group,
                          UpAttribute... updateAttrList);

    /**
     * 直接调用引擎操作
     * @param callback 回调
     */
    void operate(UpDeviceCallback<UpAttrAlarmResult> callback);

    /**
     * 创建设备
     * @param callback 创建回调
     */
    void createDevice(UpDeviceCallback<Boolean> callback);

    /**
     * debug模式设置
     * @param debug 是否开启debug模式
     */
    void setDebug(boolean debug);
}

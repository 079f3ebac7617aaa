/*
 * Sets out the full device contract by combining ten capability interfaces (store, broker holder,
 * FOTA, OTA, BLE, sub-devices, focus, network quality, group and resource) and adding identity,
 * lifecycle and command calls. The lifecycle comes in pairs: prepare and release, plus variants
 * that skip connecting or disconnecting. Listeners and receivers are registered and removed in
 * matching attach/detach pairs. Command execution and the engine attribute and caution lists
 * complete the contract.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.broker.UpDeviceBrokerHolder;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import io.reactivex.Observable;

import java.util.List;

/**
 * 设备接口。
 */
public interface UpDevice extends
        UpDeviceStore, UpDeviceBrokerHolder, UpDeviceFota,
        UpDeviceOta, UpDeviceBLE, UpDeviceSub, UpDeviceFocus,
        UpDeviceNetWorkQuality, UpDeviceGroup, UpDeviceResource {

    /**
     * 获取设备ID。
     */
    String deviceId();

    /**
     * 获取唯一ID标识。
     */
    String uniqueId();

    /**
     * 获取协议。
     */
    String protocol();

    /**
     * 检查设备是否就绪。
     */
    boolean isReady();

    /**
     * 获取配置状态。
     */
    int configState();

    /**
     * 准备设备。
     *
     * @return 准备结果。
     */
    Observable<UpDeviceResult<String>> prepare();

    /**
     * 准备设备（不建立连接）。
     *
     * @return 准备结果。
     */
    Observable<UpDeviceResult<String>> prepareWithoutConnect();

    /**
     * 释放设备。
     *
     * @return 释放结果。
     */
    Observable<UpDeviceResult<String>> release();

    /**
     * 释放设备（不断开连接）。
     *
     * @return 释放结果。
     */
    Observable<UpDeviceResult<String>> releaseWithoutConnect();


    /**
     * 添加设备监听器。
     *
     * @param listener 监听器。
     */
    void attach(UpDeviceListener listener);

    /**
     * 移除设备监听器。
     *
     * @param listener 监听器。
     */
    void detach(UpDeviceListener listener);

    /**
     * 监听设备事件与数据接收。
     *
     * @param listener 接收器。
     */
    void attachReceiver(UpDeviceReceiver listener);

    /**
     * 移除数据接收器。
     *
     * @param listener 接收器。
     */
    void detachReceiver(UpDeviceReceiver listener);

    /**
     * Runs a command and returns its outcome as a string result; targetSex is an int passed along
     * with the command.
     */
    Observable<UpDeviceResult<String>> executeCommand(UpDeviceCommand command, int targetSex);

    /**
     * Takes the same arguments and has the same result type as executeCommand, so callers can
     * switch between the two without other changes.
     */
    Observable<UpDeviceResult<String>> executeCommandWithTrace(UpDeviceCommand command, int targetSex);

    /**
     * Returns the engine model type Attribute, not the UpDeviceAttribute entity that the process
     * callbacks take.
     */
    List<Attribute> getEngineAttributeList();

    /**
     * Likewise returns engine Caution objects rather than UpDeviceCaution entities.
     */
    List<Caution> getEngineCautionList();

}

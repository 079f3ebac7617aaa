/*
 * Declares the logic engine side of a device. A resource manager is set, and the engine reports
 * config support as one of the CONFIG_STATE constants and exposes its engine and attributes. It
 * talks to the upper device through a listener attached with attachEngineDevice and released with
 * detachEngineDevice. Command calculation and execution return RxJava Observables of
 * UpDeviceResult, so results arrive on subscription.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.resource.UpResourceManager;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public interface LogicEngineApi {
    /**
     * 设置资源管理器
     */
    void setResourceManager(UpResourceManager resourceManager);

    /**
     * 获取引擎的设备配置支持状态。
     */
    @ConfigState
    int getConfigState();

    /**
     * 获取逻辑引擎。
     */
    LogicEngine getLogicEngine();

    /**
     * 是否有错误
     */
    boolean isEngineWarning();

    /**
     * 根据名称获取属性
     */
    Attribute getEngineAttributeByName(String name);

    /**
     * 获取引擎的初始化属性列表。
     */
    List<Attribute> getEngineInitAttributeList();

    /**
     * 引擎与上层设备的交互接口。
     */
    void attachEngineDevice(UpEngineDeviceListener engineDeviceListener);

    /**
     * 解绑引擎和设备的交互接口，
     * 需要和 attachEngineDevice 配套使用。
     */
    void detachEngineDevice(UpEngineDeviceListener engineDeviceListener);

    /**
     * 依据当前可维护指令集计算指定指令的结果值列表。
     */
    Observable<UpDeviceResult<Set<Attribute>>> calculateEngineCommand(Command data, boolean instance);

    /**
     * 内部构建指令集并执行。
     */
    Observable<UpDeviceResult<String>> operateEngineCommand();

    /**
     * 依据当前可维护指令集和指令的结果值列表，进行指定指令的执行。
     */
    Observable<UpDeviceResult<String>> operateEngineCommand(Command data, boolean instance);

    /**
     * Named states for getConfigState: unknown, supported and not supported; compare against these
     * constants by name.
     */
    int CONFIG_STATE_UNKNOWN = -335544320;

    int CONFIG_STATE_SUPPORT = -335544304;

    int CONFIG_STATE_NOT_SUPPORT = -335544319;

    /**
     * Marker annotation with no members; by itself it adds no compile-time checking of values.
     */
    @interface ConfigState {
    }
}

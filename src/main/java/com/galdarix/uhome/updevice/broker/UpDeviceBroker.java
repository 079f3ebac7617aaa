package com.galdarix.uhome.updevice.broker;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceDetectListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceReportListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitListener;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 设备代理 Broker
 */
public interface UpDeviceBroker {

    /**
     * 获取工具箱
     *
     * @return 工具箱
     */
    UpDeviceToolkit getToolkit();

    /**
     * 准备工具箱
     *
     * @return 执行结果
     */
    Observable<UpDeviceResult<String>> prepareToolkit();

    /**
     * 释放/销毁工具箱
     *
     * @return 执行结果
     */
    Observable<UpDeviceResult<String>> releaseToolkit();

    /**
     * 工具箱是否准备好了
     *
     * @return true: 可用 false: 不可用
     */
    boolean isToolkitReady();

    /**
     * 设置网关参数
     *
     * @param params 参数集合
     */
    void setGatewayParams(Map<String, ? super Object> params);

    /**
     * 获取网关参数
     *
     * @return 参数结合
     */
    Map<String, ? super Object> getGatewayParams();

    /**
     * 关联 {@link UpDeviceToolkit}
     * <p>
     * 工具箱必须 attach 到具体的实体上，否则：
     * 1. 无法获取设备对应的事件
     * 2. 无法对设备进行对应的操作
     * 3. {@link #releaseToolkit()} 无法执行
     * <p>
     * 功能说明：
     * 1. 监听工具箱状态和事件
     * 2. 初始化工具箱和代理
     * 3. 可以主动进行工具箱释放和去初始化
     *
     * @param listener NotNull 业务可以通过
     *                 {@link #prepareToolkit()} 进行主动初始化
     *                 {@link #releaseToolkit()} 释放/去初始化
     * @param detectListener Nullable 设备发现监听器
     * @param autoConnect    是否自动连接
     * @return 执行结果
     */
    Observable<UpDeviceResult<String>> attachToolkit(UpDeviceToolkitListener listener, UpDeviceDetectListener detectListener, boolean autoConnect);

    /**
     * 断开与 {@link UpDeviceToolkit} 的关联
     *
     * @param listener NotNull
     * @param detectListener Nullable
     * @return 执行结果
     */
    Observable<UpDeviceResult<String>> detachToolkit(UpDeviceToolkitListener listener, UpDeviceDetectListener detectListener);

    /**
     * 关联设备并且设置 {@link UpDeviceReportListener} 事件监听器
     * <p>
     * 功能说明：
     * 如果是第一个设备，则进行静默初始化并且代理
     * 建立对应的链接的时候进行独立初始化并且代理
     * 代理成功之后，返回该设备成功
     *
     * @param deviceId 设备id
     * @param listener NonNull 设备事件监听器
     * @return 执行结果
     */
    Observable<UpDeviceResult<String>> attachDevice(String deviceId, UpDeviceReportListener listener, boolean autoConnect);

    /**
     * 关联设备并且设置 {@link UpDeviceReportListener} 事件监听器
     * <p>
     * Synchronously attach a device listener
     *
     * @param deviceId 设备id
     * @param listener NonNull 设备事件监听器
     * @return UpDeviceResult 同步返回错误类型-执行结果
     */
    Observable<UpDeviceResult<String>> attachDeviceSync(String deviceId, UpDeviceReportListener listener, boolean autoConnect);

    /**
     * 关联设备，但不连接设备
     *
     * @param deviceId 设备id
     * @param listener 监听器
     * @param autoLink 是否自动建立连接
     * @return 结果
     */
    Observable<UpDeviceResult<String>> attachDeviceWithoutConnect(String deviceId, UpDeviceReportListener listener, boolean autoLink);

    /**
     * 解除关联设备并且删除 {@link UpDeviceReportListener} 事件监听器
     * <p>
     * 功能说明：
     * 1. 移除设设备
     * 2. 移除监听器
     * 3. 若Broker Cache中已经没有设备，调用 {@link UpDeviceToolkit#disconnect()}
     *
     * @param deviceId 设备mac
     * @param listener 设备事件监听器
     * @return 结果
     */
    Observable<UpDeviceResult<String>> detachDevice(String deviceId, UpDeviceReportListener listener);

    /**
     * 解除关联设备但不断开链接
     *
     * @param deviceId 设备mac
     * @param listener 设备事件监听器
     * @return 结果
     */
    Observable<UpDeviceResult<String>> detachDeviceWithoutConnect(String deviceId, UpDeviceReportListener listener);
}

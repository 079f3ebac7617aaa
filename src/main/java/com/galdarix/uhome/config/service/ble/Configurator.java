/*
 * Contract for a Bluetooth configurator: start, stop, a running query, listener callbacks and
 * shared codes. newBuilder picks a builder factory from the config type.
 */
package com.galdarix.uhome.config.service.ble;

import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * 蓝牙配网器接口。
 * <p>
 * 定义蓝牙配网的核心操作，包括启动、停止、状态查询等。
 */
public interface Configurator {

    // ==================== 常量定义 ====================

    int STATE_IDLE = 1;

    int CODE_FAILED = 800;

    /**
     * BaseConfigurator.notifyError compares error reason codes with this value to decide whether
     * onStopped waits for the stop response.
     */
    int CODE_RESET_NEEDED = 801;

    int CODE_ABORTED = 802;

    /**
     * 默认 Token。
     */
    String DEFAULT_TOKEN = "0";

    // ==================== 生命周期管理 ====================

    /**
     * 启动配网流程。
     */
    void start();

    /**
     * 停止配网流程。
     */
    void stop();

    // ==================== 状态查询 ====================

    /**
     * 检查配网是否正在运行。
     *
     * @return 如果配网正在运行返回 true
     */
    boolean isRunning();

    /**
     * 配网状态回调
     */
    interface ConfigListener {
        /**
         * 配网成功
         */
        void onSuccess(DeviceNetConfig deviceInfo);

        /**
         * 配网错误
         */
        void onError(String sdk, uSDKError error);

        /**
         * 配网中止
         */
        void onStopped(String deviceId);

        /**
         * 配网步骤
         */
        void onResult(ConfigStep status, String deviceId);
    }


    /**
     * 创建配置构建器。
     *
     * @return 配置构建器
     */
    static BaseConfigurator.ConfigBuilder newBuilder(int configType, String deviceName,
                                                     String productId,
                                                     String mac) {
        // Arguments are passed by position to createConfig(sessionId, deviceName, productId), so
        // deviceName becomes the session ID, productId becomes the device name and mac becomes the
        // product ID.
        return ConfiguratorType.fromVersion(configType).createFactory().createConfig(deviceName, productId, mac);
    }
}

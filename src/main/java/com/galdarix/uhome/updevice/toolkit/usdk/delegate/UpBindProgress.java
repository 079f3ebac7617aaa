/*
 * Bind stages passed to BindResultCallbackDelegate.progressNotify, each with a fixed Chinese
 * description returned by getStateDescription. The last two constants report failures rather than
 * progress.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

public enum UpBindProgress {
    CONNECT_DEVICE ("连接设备"),
    SEND_CONFIG_INFO ("发送配置信息"),
    VERIFICATION ("开始校验"),
    BIND_DEVICE ("绑定设备"),
    START_NETWORKING_MODE ("开始进入组网模式"),
    START_NETWORKING ("开始组网"),
    START_BIND_SLAVE_DEVICE ("开始绑定子机"),
    BIND_DEVICE_SUCCESS ("绑定设备成功"),
    BIND_PROGRESS_CONNECT_FAILURE ("设备连接路由失败"),
    BIND_DEVICE_FAILURE ("设备绑定失败");

    private String mStateDescription;

    UpBindProgress(String stateDescription) {
        this.mStateDescription = stateDescription;
    }

    public String getStateDescription() {
        return this.mStateDescription;
    }

}

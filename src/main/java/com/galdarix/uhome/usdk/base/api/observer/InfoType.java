/*
 * Named int channel codes for the infoType that DeviceInfoObserver.onChanged receives.
 */
package com.galdarix.uhome.usdk.base.api.observer;

public interface InfoType {

    int NONE = 0;

    // 控制状态（拉取设备GET状态）
    int CONTROL_STATE = 3001;

    // 包含以上通道
    int ALL = 100;


}

/*
 * Holds shared HCResult constants, each pairing a code string with a Chinese message for SDK,
 * login and device-binding outcomes. The annotation type serves only as a constant holder. Its
 * fields are implicitly public static final, and SOURCE retention only means that any use of it as
 * an annotation is dropped at compile time.
 */
package com.galdarix.uhome.cam.constant;

import com.galdarix.uhome.cam.model.HCResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("rawtypes")
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorResult {
    HCResult SUCCESS = new HCResult("H_000000", "成功");
    HCResult SDK_INIT_ERROR = new HCResult("H_000001", "SDK初始化失败，请重新初始化");
    HCResult DEVICE_BIND_PARAM_ERROR = new HCResult("H_000002", "传参出错 ssid password typeId 为空 或者 typeid在配置表中不存在");
    HCResult DEVICE_BIND_TIMEOUT = new HCResult("H_000003", "绑定设备超时");
    HCResult DEVICE_ALREADY_BOUND = new HCResult("H_000004", "设备已被绑定，请先解绑！");
    HCResult DEVICE_GET_QRCODE_FAILED = new HCResult("H_000005", "生成二维码失败");
    HCResult DEVICE_BIND_NOT_REGISTERED = new HCResult("H_000006", "设备未注册");
    HCResult DEVICE_BIND_NOT_BINDING = new HCResult("H_000007", "设备未处于绑定状态");
    HCResult DEVICE_BIND_FAILED = new HCResult("H_000008", "绑定设备失败");
    HCResult SDK_TUYA_LOGIN_ERROR = new HCResult("H_000009", "登录失败");
    /**
     * Used when initialization is attempted while the app is not kept in the foreground.
     */
    HCResult SDK_INIT_BACKGROUND = new HCResult("H_000010", "SDK初始化失败，请保持应用在前台进行初始化");
}

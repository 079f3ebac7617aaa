/*
 * Lists every feature UpHybrid can build a plugin for, each with an optional Cordova service name.
 */
package com.galdarix.uhome.uphybrid;

/**
 * 为了保持唯一性和规范性，我们在一个地方统一声明UpHybrid所需要用到的特性<br>
 * 请在使用之前务必声明特性，否则无法使用
 */
public enum UpHybridFeature {

    CACHE,
    UP_DEVICE,
    USER_BEHAVIOR,
    APP_INFO,
    DEVICE_INFO,
    LOGIN,
    AJAX,
    PHOTO,
    NETWORK("NetworkStatus"),
    NATIVE_STORAGE("NativeStorage"),
    IMAGEPICKER("ImagePicker"),
    NATIVE_SETTINGS("NativeSettings"),
    CAMERA("Camera"),
    HTTP("CordovaHttpPlugin"),
    FILE("File"),
    UP_USER;

    /**
     * Leaves serviceName null, which getPluginEntries treats as not exposed to Cordova.
     */
    UpHybridFeature() {
    }

    UpHybridFeature(String serviceName) {
        this.serviceName = serviceName;
    }

    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }
}

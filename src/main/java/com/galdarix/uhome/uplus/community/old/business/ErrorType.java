package com.galdarix.uhome.uplus.community.old.business;

/**
 * Category stored in HDError.errorType; the code and info fields hold the detail. HDError(String,
 * String) defaults to VALIDATION_ERROR.
 */
public enum ErrorType {

    /**
     * OK
     */
    OK,
    /**
     * 参数校验错误
     */
    VALIDATION_ERROR,
    /**
     * JSON parse 错误
     */
    JSON_ERROR,
    /**
     * MQTT 通讯用到的协议错误
     */
    UHOME_PROTOCOL_ERROR,
    /**
     * HTTP 协议错误
     */
    HTTP_ERROR,
    /**
     * 绑定失败
     */
    BIND_DEVICE_ERROR,
    /**
     * 请求参数错误
     */
    REQUEST_PARAMETER_ERROR

}

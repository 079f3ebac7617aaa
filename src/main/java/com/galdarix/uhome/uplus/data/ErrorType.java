package com.galdarix.uhome.uplus.data;

/**
 * OK alone marks success. Every other value names the stage where a request failed.
 */
public enum ErrorType {
    OK, // no error, success
    VALIDATION_ERROR,
    JSON_ERROR,     //解析JSON错误
    UHOME_PROTOCOL_ERROR,
	HTTP_ERROR,//HttpError
    BIND_DEVICE_ERROR,
    REQUEST_PARAMETER_ERROR

}

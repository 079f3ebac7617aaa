/*
 * Categories of request outcome: one success value and six error kinds.
 */
package com.galdarix.uhome.uplus.community.bean;

public enum ErrorType {
    OK,
    VALIDATION_ERROR,
    JSON_ERROR,
    UHOME_PROTOCOL_ERROR,
    HTTP_ERROR,
    BIND_DEVICE_ERROR,
    REQUEST_PARAMETER_ERROR
}

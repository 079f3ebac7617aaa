/*
 * Exception that pairs a message and/or cause with a string error code. Every constructor sets
 * errorCode, a val fixed afterwards.
 */
package com.galdarix.uhome.upshadow.common.error

open class ShadowException : Exception {

    constructor(errorCode: String, errorMessage: String) : super(errorMessage) {
        this.errorCode = errorCode
    }

    constructor(errorCode: String, errorMessage: String, throwable: Throwable) : super(
        errorMessage,
        throwable
    ) {
        this.errorCode = errorCode
    }

    /**
     * With only a cause, Exception(Throwable) takes the cause's toString() as the message.
     */
    constructor(errorCode: String, throwable: Throwable) : super(throwable) {
        this.errorCode = errorCode
    }

    val errorCode: String
}

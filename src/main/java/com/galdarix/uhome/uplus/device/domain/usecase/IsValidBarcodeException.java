package com.galdarix.uhome.uplus.device.domain.usecase;

/**
 * A refused barcode: already bound to a device, or refused for another reason the message gives.
 */
public class IsValidBarcodeException extends Exception {

    public enum ErrorType {
        Bound,
        Other
    }

    private ErrorType errorType;

    public IsValidBarcodeException(String message) {
        super(message);
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }
}

/*
 * Result carrying an UpDeviceError, an optional extra code and info, and a typed payload, built on
 * the common result type.
 */
package com.galdarix.uhome.updevice;

/**
 * The toolkit's result, also the common result that UpCommonCallback carries: the error stands
 * there as the error code of the same name.
 */
public class UpDeviceResult<UpData> extends com.galdarix.uhome.updevice.common.UpDeviceResult<UpData> {

    private final UpDeviceError error;

    public UpDeviceResult(UpDeviceError error, UpData extraData) {
        this(error, null, null, extraData);
    }

    public UpDeviceResult(UpDeviceError error, UpDeviceErrorExtra extra, UpData extraData) {
        // The extra object is read at once, so passing null throws NullPointerException.
        this(error, extra.getCode(), extra.getInfo(), extraData);
    }

    public UpDeviceResult(UpDeviceError error,
                          String extraCode, String extraInfo, UpData extraData) {
        // Enum.valueOf maps by constant name, so an UpDeviceError with no same-named ErrorCode
        // would throw IllegalArgumentException; a null error gives a null code.
        super(error == null ? null : ErrorCode.valueOf(error.name()), extraData, extraCode, extraInfo);
        this.error = error;
    }

    public boolean isSuccess() {
        // A null error counts as not successful.
        return error == UpDeviceError.SUCCESS;
    }

    public UpDeviceError getError() {
        return error;
    }

    public UpData getData() {
        return getExtraData();
    }

    @Override
    public String toString() {
        return "UpDeviceResult{" +
                "error=" + error +
                ", extraData=" + getExtraData() +
                ", extraCode='" + getExtraCode() + '\'' +
                ", extraInfo='" + getExtraInfo() + '\'' +
                '}';
    }
}

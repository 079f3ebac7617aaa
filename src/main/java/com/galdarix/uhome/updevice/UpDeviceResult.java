package com.galdarix.uhome.updevice;

public class UpDeviceResult<UpData> {

    private final UpDeviceError error;
    private final String extraCode;
    private final String extraInfo;
    private final UpData extraData;

    public UpDeviceResult(UpDeviceError error, UpData extraData) {
        // Without an extra, code and info stay null.
        this(error, null, null, extraData);
    }

    public UpDeviceResult(UpDeviceError error, UpDeviceErrorExtra extra, UpData extraData) {
        // extra must not be null; only its code and info are kept, not the object itself.
        this(error, extra.getCode(), extra.getInfo(), extraData);
    }

    public UpDeviceResult(UpDeviceError error,
                          String extraCode, String extraInfo, UpData extraData) {
        this.error = error;
        this.extraData = extraData;
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    public boolean isSuccess() {
        // Only SUCCESS counts; TIMEOUT, INVALID, FAILURE and a null error all give false.
        return error == UpDeviceError.SUCCESS;
    }

    public UpDeviceError getError() {
        return error;
    }

    public UpData getData() {
        // Alias of getExtraData().
        return getExtraData();
    }

    public UpData getExtraData() {
        return extraData;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        return "UpDeviceResult{" +
                "error=" + error +
                ", extraData=" + extraData +
                ", extraCode='" + extraCode + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}

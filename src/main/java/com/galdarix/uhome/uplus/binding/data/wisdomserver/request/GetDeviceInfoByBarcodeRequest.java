/*
 * Request body carrying a scanned barcode string and an rtf flag, stored through plain setters and
 * read back by getters, with nothing validated or defaulted here.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request;

public class GetDeviceInfoByBarcodeRequest {

    private String code;

    private boolean isRtf;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isRtf() {
        return isRtf;
    }

    public void setRtf(boolean rtf) {
        isRtf = rtf;
    }

    @Override
    public String toString() {
        return "GetDeviceInfoByBarcodeRequest{" + ", code='" + code + '\'' + '}';
    }
}

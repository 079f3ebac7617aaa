/*
 * Gson request body that nests one SharedDevice under the JSON key "shareDev", with toString
 * embedding the device's own text for logging.
 */
package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.google.gson.annotations.SerializedName;

public class ShareDeviceRequestBody {

    /**
     * Gson writes this field under "shareDev", not under its Java name.
     */
    @SerializedName("shareDev")
    private SharedDevice sharedDevice;

    public SharedDevice getSharedDevice() {
        return sharedDevice;
    }

    public void setSharedDevice(SharedDevice sharedDevice) {
        this.sharedDevice = sharedDevice;
    }

    @Override
    public String toString() {
        return "ShareDeviceRequestBody{" +
                "sharedDevice=" + sharedDevice +
                '}';
    }
}

/*
 * Device model for entries that come only from cloud data; its status, alarm and attribute hooks
 * are all empty. It changes one behavior, fetching bind information, for three fixed type ids,
 * which go straight to a uSDKDevice built from the MAC address, and any other type id uses the
 * parent implementation.
 */
package com.galdarix.uhome.uplus.device.devices;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.util.List;

public class VirtualDevice extends UpLegacyDevice {

    public VirtualDevice(UpCloudDevice cloudDevice) {
        super(cloudDevice, null);
    }

    @Override
    protected void analysisDeviceStatus() {}

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmDatas) {}

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeDatas) {}

    @Override
    public void queryDeviceAlarms() {}

    @Override
    public void queryDeviceAttributes() {}

    @Override
    public void disarmCurrentAlarm() {}

    /**
     * TextUtils.equals is null-safe, so a null type id matches none of the three and takes the
     * parent path.
     */
    private boolean isSpecificFridge() {
        String typeId = getTypeId();
        return TextUtils.equals("111c120024000810010200618001184200000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810010100618003474600000000000000000000000000000000", typeId)
                || TextUtils.equals("111c120024000810010200618002594300000000000000000000000000000000", typeId);
    }

    /**
     * @param accessToken 调用接口必备的accessToken.
     * @param callback    Bind key callback, when you call this interface, you have get UpDeviceError and bindKey.
     */
    @Override
    public void getBindInfo(String accessToken, UpOperationCallback<UpStringResult> callback) {
        // 这几个冷柜型号直接通过uSDKDevice获取绑定信息
        if(isSpecificFridge()){
            // A new uSDKDevice is built on each call from the MAC alone, with an empty string and
            // zero as its other arguments.
            uSDKDevice usdkDevice = new uSDKDevice(getMac(), "", 0);
            usdkDevice.getDeviceBindInfo(accessToken, (error, bindKey) -> {
                // The SDK error is converted to UpDeviceError so the callback gets the same result
                // type as on the parent path.
                callback.invoke(new UpStringResult(UpDeviceError.from(error), bindKey));
            });
        }else {
            super.getBindInfo(accessToken, callback);
        }
    }
}

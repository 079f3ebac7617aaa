/*
 * Shows a washing machine's remaining wash time on the home page. analysisDeviceAttributes asks
 * AllDeviceWashMachineCmdManager whether the type id belongs to a double-drum model. If so,
 * handleDoubleBucketRefresh picks the upper or lower drum by getBucket; otherwise the upper-drum
 * values are used. In every path, standby, finished or scheduled states show the default value
 * instead of a time.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.data.net.AllDeviceWashMachineCmdManager;
import com.galdarix.uhome.uplus.device.devices.wifi.washingmachine.AllDeviceWashMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevWashingMachine extends ServiceDevice {
    public SerDevWashingMachine(Context context, DeviceInfo deviceInfo)
    {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.device_attr_default_value);
        labelTxt1 = context.getString(R.string.home_device_label_wash_remain_time);
        deviceIcnId = R.drawable.service_device_icon_xyj_white;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        AllDeviceWashMachine washMachine = (AllDeviceWashMachine) device;
        deviceIcnId = R.drawable.service_device_icon_xyj_white;
        if(washMachine != null){
            isAlarm = washMachine.isAlarm();
            // Takes the type id from the raw argument, which is the same object as washMachine
            // after the cast.
            if (AllDeviceWashMachineCmdManager.getInstance().isDouble(device.getTypeId())) {
                handleDoubleBucketRefresh(washMachine);
            } else {
                // Single-drum machines read only the Up flags and getUpRemainTime.
                if (washMachine.isStandByUp() || washMachine.isEndWashUp() || washMachine.isOrderUp()) {
                    statusTxt1 = context.getString(R.string.device_attr_default_value);
                } else {
                    statusTxt1 = washMachine.getUpRemainTime();
                }
                labelTxt1 = context.getString(R.string.home_device_label_wash_remain_time);
            }
        }
    }

    /**
     * 双桶，首页状态处理
     */
    private void handleDoubleBucketRefresh(AllDeviceWashMachine allDeviceWashMachine) {
        // BUCKET_UP.equals tolerates a null getBucket result, which falls to the lower-drum branch
        // like any value other than BUCKET_UP.
        if (AllDeviceWashMachine.Bucket.BUCKET_UP.equals(allDeviceWashMachine.getBucket())) {
            if (allDeviceWashMachine.isStandByUp() || allDeviceWashMachine.isEndWashUp() || allDeviceWashMachine.isOrderUp()) {
                statusTxt1 = context.getString(R.string.device_attr_default_value);
            } else {
                statusTxt1 = allDeviceWashMachine.getUpRemainTime();
            }
            labelTxt1 = context.getString(R.string.home_device_label_wash_remain_time);
        } else {
            // The lower drum mirrors the upper logic with the Down flags and getDownRemainTime, so
            // a lower drum in standby shows the default value even while the upper drum is
            // running.
            if (allDeviceWashMachine.isStandByDown() || allDeviceWashMachine.isEndWashDown() || allDeviceWashMachine.isOrderDown()) {
                statusTxt1 = context.getString(R.string.device_attr_default_value);
            } else {
                statusTxt1 = allDeviceWashMachine.getDownRemainTime();
            }
            labelTxt1 = context.getString(R.string.home_device_label_wash_remain_time);
        }
    }
}

/*
 * Reads the owner flag, device ID and host name from the launching intent, then looks the device
 * up in the device center. On start, it has the view set its title and show that device's
 * sub-devices. A tapped sub-device is opened through the detail launcher, using the parent unit's
 * type ID and model. All of this state is filled once, in the constructor, before the view calls
 * start.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.detail;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailLauncher;

public class MultiLineChildListPresenter implements MultiLineChildListContract.Presenter {
    private Context context;
    /**
     * Stays true both when no intent is given and when the extra is missing from it.
     */
    private boolean isOwner = true;
    private String deviceId;
    private String hostName;
    private Intent subIntent;
    private MultiLineChildListContract.View view;
    private UpLegacyDevice upDevice;

    public MultiLineChildListPresenter(Context context, MultiLineChildListContract.View view, Intent intent) {
        this.context = context;
        this.view = view;
        this.subIntent = intent;
        parseSubIntent();
    }

    @Override
    public void start() {
        view.setSubTitle();
        view.showSubList(upDevice, isOwner);
    }

    @Override
    public void parseSubIntent() {
        if (subIntent != null) {
            isOwner = subIntent.getBooleanExtra("multi_isOwner", true);
            deviceId = subIntent.getStringExtra("multi_deviceId");
            hostName = subIntent.getStringExtra("multi_hostname");
        }
        UpDeviceCenter deviceCenter = DeviceInjection.provideDeviceCenter();
        // The lookup runs even with a null intent, in which case deviceId is still null.
        upDevice = deviceCenter.getDeviceById(deviceId);
    }

    @Override
    public String getHostName() {
       return hostName;
    }

    @Override
    public void jumpIntoDetail(int position, String subDeviceId, UpLegacyDevice upDevice, boolean isOwner) {
        Log.logger().info("presenter: jumpIntoDetail execed.");
        // Type ID and model come from the parent unit, while the ID passed is the tapped
        // sub-device's own ID.
        DeviceDetailLauncher.launch(subDeviceId, upDevice.getTypeId(), upDevice.getCloudDevice().getAttribute().getModel(), isOwner);
    }

}

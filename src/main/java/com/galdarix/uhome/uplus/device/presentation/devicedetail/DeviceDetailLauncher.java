/*
 * Opens the device detail web page for a device. Every public launch overload fills in defaults
 * and passes through to the private five-argument launch, which builds the query string and hands
 * it to VirtualDomain for navigation. launchDot takes the same path but always sends showClean as
 * 0 and may add an access token. No state is kept between calls.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceDetailLauncher {
    /**
     * The four %s slots are filled in order with device id, type id, owner flag and clean flag;
     * model and token are appended afterwards as extra parameters.
     */
    private static final String URL_TEMPLATE = "http://device-detail.example:7900/uplus/device/deviceDetail.html?deviceId=%s&typeId=%s&isOwner=%s&showClean=%s";

    public static void launch(DeviceInfo deviceInfo) {
        launch(deviceInfo, false, false);
    }

    public static void launch(DeviceInfo deviceInfo, boolean isOwner, boolean showClean) {
        launch(deviceInfo.getDeviceId(), deviceInfo.getTypeId(), deviceInfo.getProduct().getModel(), isOwner, showClean);
    }

    /**
     * The device's uplusId is sent as the typeId, and no model is passed, so the URL gets no model
     * parameter.
     */
    public static void launch(UpLegacyDevice device) {
        launch(device.deviceId(), device.uplusId());
    }

    public static void launch(UpLegacyDevice device, boolean isOwner, boolean showClean) {
        launch(device.deviceId(), device.uplusId(), device.getCloudDevice().getAttribute().getModel(), isOwner, showClean);
    }

    public static void launch(String deviceId, String typeId) {
        launch(deviceId, typeId, null, false);
    }

    public static void launch(String deviceId, String typeId, String model) {
        launch(deviceId, typeId, model, false);
    }

    public static void launch(String deviceId, String typeId, String model, boolean isOwner) {
        launch(deviceId, typeId, model, isOwner, false);
    }

    private static void launch(String deviceId, String typeId, String model, boolean isOwner, boolean showClean) {
        // Booleans travel as "1" or "0"; for example, isOwner=true with showClean=false gives
        // isOwner=1&showClean=0.
        String ownerFlag = isOwner ? "1" : "0";
        String showCleanFlag = showClean ? "1" : "0";
        String url = String.format(URL_TEMPLATE, deviceId, typeId, ownerFlag, showCleanFlag);
        // A null or empty model adds nothing; otherwise it is UTF-8 URL-encoded, and if encoding
        // fails the error is logged and the page still opens without the model.
        if (!TextUtils.isEmpty(model)) {
            try {
                String m = URLEncoder.encode(model, "UTF-8");
                url += "&model=" + m;
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }

        Log.logger().info("######## DeviceDetailLauncher ："+ "typeid= " + typeId);
        VirtualDomain.getInstance().goToPage(url);
    }

    public static void launchDot(DeviceInfo deviceInfo, boolean isOwner, String token) {
        launchDot(deviceInfo.getDeviceId(), deviceInfo.getTypeId(), deviceInfo.getProduct().getModel(), isOwner, token);
    }

    private static void launchDot(String deviceId, String typeId, String model, boolean isOwner, String token) {
        String ownerFlag = isOwner ? "1" : "0";
        // Fixed at 0, so this path never asks the page to show the clean option.
        String showCleanFlag = "0";
        String url = String.format(URL_TEMPLATE, deviceId, typeId, ownerFlag, showCleanFlag);
        if (!TextUtils.isEmpty(model)) {
            try {
                String m = URLEncoder.encode(model, "UTF-8");
                url += "&model=" + m;
            } catch (UnsupportedEncodingException e) {
                Log.logger().error(e.getMessage(), e);
            }
        }
        // The token is appended as given, after any model, and only when non-empty.
        if (!TextUtils.isEmpty(token)) {
            url += "&useraccesstoken=" + token;
        }
        Log.logger().info("######## DeviceDetailLauncher ："+ "typeid= " + typeId);
        VirtualDomain.getInstance().goToPage(url);
    }
}

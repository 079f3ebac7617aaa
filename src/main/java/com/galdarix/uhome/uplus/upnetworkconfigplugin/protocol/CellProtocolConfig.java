/*
 * Cellular variant of INetworkConfig. Turning the switch on and querying it are not supported:
 * both answer synchronously on the caller's thread with "800002", the query with state UNKNOWN.
 * jumpToSettingPage opens the system data-roaming settings.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.BaseResult;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchState;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.SwitchStateResult;

public class CellProtocolConfig implements INetworkConfig {

    @Override
    public void turnOnSwitch(Activity activity, OnBaseResultCallback onBaseResultCallback) {
        onBaseResultCallback.onResult(new BaseResult("800002", "该协议类型不支持"));
    }

    @Override
    public void isSwitchEnable(OnSwitchEnableCallback onSwitchEnableCallback) {
        SwitchStateResult switchStateResult = new SwitchStateResult("800002", "该协议类型不支持");
        // UNKNOWN is used because the state is never queried.
        switchStateResult.setSwitchState(SwitchState.UNKNOWN);
        onSwitchEnableCallback.onSwitchEnableResult(switchStateResult);
    }


    @Override
    public void jumpToSettingPage(Activity activity, OnJumpSettingPageCallBack pageCallBack) {
        // The page is started only when some activity resolves the intent; otherwise onFailure
        // runs.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        // With a null activity neither callback is invoked.
        if (activity != null) {
            if (NetworkConfigManager.getInstance()
                    .getNetworkConfigDelegate()
                    .queryIntentActivities(activity, intent)
                    > 0) {
                activity.startActivity(intent);
                pageCallBack.onSuccess();
            } else {
                pageCallBack.onFailure();
            }
        }
    }
}

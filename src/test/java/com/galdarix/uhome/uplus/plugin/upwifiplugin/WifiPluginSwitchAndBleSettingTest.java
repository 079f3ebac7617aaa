/*
 * Starts the same managers as the connect test and then toggles Robolectric's Wi-Fi. Between the
 * toggles it asks switchEnableForWifiPlugin with protocolType 0, then asks once more with 9. Next
 * it opens the Bluetooth settings twice: first with nothing that handles the intent, then after a
 * settings activity with a matching filter is registered in the shadow package manager. The
 * expected answers are true, false, 900003, 000001 and 000000, and the activity records an intent
 * with the Bluetooth settings action.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A page asks whether Wi-Fi is switched on and opens the Bluetooth settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiPluginSwitchAndBleSettingTest {

    /**
     * Five answers are expected in call order; error paths throw instead.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private final CallMethodCallBack callBack = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
            answers.add(content);
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            throw new AssertionError(errorCode);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("notImplemented");
        }
    };

    @Test
    public void switchStateAndBluetoothSettingsAnswerThePage() throws Exception {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        UpNetworkConfigPluginManager.getInstance().init();
        UpWifiPluginManager.getInstance().optInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallMethodHelper nebula = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
        // Calling setWifiEnabled on this manager changes the state that the first two answers
        // report.
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

        wifiManager.setWifiEnabled(true);
        // protocolType 0 reports the Wi-Fi switch; here it is on, so retData is true.
        nebula.callMethod("m", "switchEnableForWifiPlugin", new JSONObject("{\"protocolType\":0}"), activity, callBack);
        wifiManager.setWifiEnabled(false);
        nebula.callMethod("m", "switchEnableForWifiPlugin", new JSONObject("{\"protocolType\":0}"), activity, callBack);
        // protocolType 9 is answered 900003, the same code it gets from turnOnSwitchForWifiPlugin.
        nebula.callMethod("m", "switchEnableForWifiPlugin", new JSONObject("{\"protocolType\":9}"), activity, callBack);
        // No settings app on this device, then one.
        nebula.callMethod("m", "jumpBleSettingForWifiPlugin", new JSONObject(), activity, callBack);
        // Both registration steps below are needed: one adds the activity, and the other gives it
        // a filter the settings intent can match.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.BluetoothSettings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_BLUETOOTH_SETTINGS);
        // Activities started through an implicit intent must declare CATEGORY_DEFAULT to match, so
        // the filter carries it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(settings, filter);
        nebula.callMethod("m", "jumpBleSettingForWifiPlugin", new JSONObject(), activity, callBack);

        assertEquals(5, answers.size());
        assertEquals(true, answers.get(0).getBoolean("retData"));
        assertEquals(false, answers.get(1).getBoolean("retData"));
        assertEquals("900003", answers.get(2).getString("retCode"));
        // With no activity to handle the intent, the first jump answers 000001.
        assertEquals("000001", answers.get(3).getString("retCode"));
        assertEquals("000000", answers.get(4).getString("retCode"));
        // The start is recorded on the activity passed into callMethod, which is why it is read
        // through shadowOf(activity).
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

package com.galdarix.uhome.uplus.devicesdk;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.standin.resource.StandInResourceServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The new user of the devicesdk tests: the app started from its manifest, 同意, signed in, with the stand-in cloud
 * answering the family's devices (a fridge, a washer and a non-networked scale) and the device cloud's list of the
 * two networked ones (both online). The device SDK runs on its native stand-in (src/main/c/all_in_one.c). Each test
 * class starts the SDK, a process-wide singleton, in a JVM of its own (pom: execution device-start).
 */
final class DeviceSdk {
    static final String FRIDGE = "F0FE6B000001";
    static final String WASHER = "F0FE6B000002";
    static final String SCALE = "SCALE0000003";
    static final String FRIDGE_TYPE = "101c120024000810010100000000000000000000000000000000000000000000";
    static final String WASHER_TYPE = "111c120024000810040100000000000000000000000000000000000000000000";

    /** One step of the bind guide (GuideHomeActivity), as the cloud's model answer carries them. */
    static final String ONE_STEP = "\"officialBeans\":[{\"step\":\"Switch the appliance on\",\"stepImg\":\"\"}],";

    private DeviceSdk() {
    }

    /** Started, signed in, and the fridge's cloud session connected (at most 20 s). */
    static void signedInWithDevices() {
        StandInCloudServer cloud = NewUser.cloud();
        cloud.answer("family/devices", "{\"deviceinfos\":[" + device(FRIDGE, "冰箱", FRIDGE_TYPE, "wifi", "BCD-1") + ","
                + device(WASHER, "洗衣机", WASHER_TYPE, "wifi", "XQG-1") + ","
                + device(SCALE, "体脂秤", "", "nonNetDevice", "TZC-1") + "]}");
        cloud.answerRaw("get/user/device-list", "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"payload\":["
                + "{\"devId\":\"" + FRIDGE + "\",\"typeId\":\"" + FRIDGE_TYPE + "\",\"isOnline\":true},"
                + "{\"devId\":\"" + WASHER + "\",\"typeId\":\"" + WASHER_TYPE + "\",\"isOnline\":true}]}");
        NewUser.agree();
        NewUser.signIn(cloud);
        for (int i = 0; i < 200 && !fridgeConnected(); i++) {
            NewUser.idle(100);
        }
        NewUser.idle(3000); // the device SDK reports each device added, and the app takes it up again
    }

    /**
     * Serves from {@code folder} the fridge's device resources and answers the cloud's device resource list
     * (api-gw/resource/v1/deviceResList) with them: a made-up device config in the form the logic engine's
     * DefaultConfigParser reads (the SHA-256 hex of the JSON, then the JSON: one writable step attribute
     * refrigeratorTargetTemp, 2..8; no alarms, no command groups) and a device page (an mPaaS package "fridgepage" with one index.html).
     */
    static StandInResourceServer fridgeResources(File folder) throws IOException, NoSuchAlgorithmException {
        String json = "{\"metadata\":{\"minParserVersion\":\"1.3.0\"},\"baseInfo\":{\"typeId\":\"" + FRIDGE_TYPE
                + "\",\"model\":{\"name\":\"BCD-1\"}},\"attributes\":[{\"name\":\"refrigeratorTargetTemp\",\"readable\":true,"
                + "\"writable\":true,\"operationType\":\"I\",\"valueRange\":{\"type\":\"STEP\",\"dataStep\":{\"dataType\":"
                + "\"Integer\",\"minValue\":\"2\",\"maxValue\":\"8\",\"step\":\"1\"}}}],\"alarms\":[],\"groupCommands\":[]}";
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        Files.write(new File(folder, "config").toPath(), (sign + json).getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "page.zip")))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>fridge</html>".getBytes(StandardCharsets.UTF_8));
        }
        StandInResourceServer resources = new StandInResourceServer(folder).start();
        NewUser.cloud().answer("deviceResList", "{\"resList\":["
                + "{\"type\":\"DeviceConfig\",\"name\":\"BCD-1\",\"version\":\"1.0.0\",\"link\":\"" + resources.getBaseUrl()
                + "/files/config\"},{\"type\":\"mPaaS\",\"name\":\"fridgepage\",\"version\":\"1.0.0\",\"link\":\""
                + resources.getBaseUrl() + "/files/page.zip\"}]}");
        return resources;
    }

    private static String device(String id, String name, String typeId, String netType, String model) {
        return "{\"baseInfo\":{\"deviceId\":\"" + id + "\",\"deviceName\":\"" + name + "\",\"wifiType\":\"" + typeId
                + "\",\"familyId\":\"F1\",\"isOnline\":true,\"deviceNetType\":\"" + netType + "\"},"
                + "\"extendedInfo\":{\"apptypeName\":\"" + name + "\",\"model\":\"" + model + "\",\"room\":\"客厅\","
                + "\"roomId\":\"R1\"}}";
    }

    /** The fridge's SDK object has its cloud session, which the stand-in reported connected. */
    static boolean fridgeConnected() {
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(FRIDGE);
        return device != null && String.valueOf(device.getRemoteStatus()).matches("STATUS_(CONNECTED|READY)");
    }

    /**
     * Scans a device's code as the scan page hands it to the bind entrance (ScanCodeEntranceActivity, scanCode), the
     * cloud answering the code's model with the given bind type; returns the entrance page.
     */
    static Activity scan(String bindType) {
        return scan(bindType, "");
    }

    /** {@link #scan(String)} with more fields of the cloud's answer (e.g. the guide's steps: {@link #ONE_STEP}). */
    static Activity scan(String bindType, String moreFields) {
        NewUser.cloud().answer("model/info/query", "{" + moreFields + "\"brand\":\"品牌\",\"model\":\"BCD-1\",\"typeIds\":[\"" + FRIDGE_TYPE
                + "\"],\"bindType\":\"" + bindType + "\",\"wifiName\":\"U-BCD\",\"apptypeName\":\"冰箱\",\"category\":\"1\","
                + "\"isJoin\":1,\"apptypeCode\":\"A001\",\"codeType\":\"1\",\"prodNo\":\"BH0001\"}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity entrance = NewUser.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.galdarix.uhome.uplus.binding.presentation.entrance.ScanCodeEntranceActivity")
                .putExtra("scanCode", "http://qr.example/BH0001"));
        NewUser.idle(3000);
        return entrance;
    }

    /** The dialog shows and one of its views shows the text. */
    static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /** The phone is on the 2.4 GHz Wi-Fi "home" with location on and granted, as the Wi-Fi info page needs. */
    static void onHomeWifi() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("home");
        shadowOf(home).setBSSID("02:00:00:00:00:01");
        shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(home).setFrequency(2437);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** One of the page's views shows the text. */
    static boolean shows(Activity page, String text) {
        return shows(page.getWindow().getDecorView(), text);
    }

    /**
     * On the bind guide (GuideHomeActivity, one step): lets its 5 s countdown run out on the main looper's clock, taps
     * its button and returns the page the app starts.
     */
    static Activity pastTheGuide(Activity guide) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        guide.findViewById(com.galdarix.uhome.uplus.binding.R.id.btn_next).performClick();
        return NewUser.next();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Calls a plugin action as the Nebula pages do and waits (at most 20 s) for its answer. */
    static String call(String action, String json) {
        return call(action, json, 20);
    }

    /** Calls a plugin action as the Nebula pages do and waits (at most {@code seconds}) for its answer. */
    static String call(String action, String json, int seconds) {
        AtomicReference<String> answer = new AtomicReference<>();
        try {
            CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("DeviceSdk", action, new JSONObject(json), null,
                    new CallMethodCallBack() {
                        @Override
                        public void onSuccess(JSONObject content) {
                            answer.set(String.valueOf(content));
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                            answer.set(errorCode + " " + errorMessage);
                        }

                        @Override
                        public void notImplemented() {
                            answer.set("not implemented");
                        }
                    });
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < seconds * 10 && answer.get() == null; i++) {
            NewUser.idle(100);
        }
        return answer.get();
    }
}

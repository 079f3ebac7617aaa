/*
 * Turns outcomes of Bluetooth operations into result JSON delivered through an UpBaseCallback.
 * Each method maps a raw flag or error code to a six-digit return code and a message, logs them,
 * fills an optional payload and then calls onResult once. The callback must be non-null because
 * none is checked. The three discover methods share one code table and the same "services"
 * payload, and differ only in the GATT service class they iterate: the Android platform, Samsung
 * SDK or Broadcom SDK type.
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.bluetooth.BluetoothGattService;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BleCallbackUtils {

    /**
     * Sends a bare failure with the given code and an empty message; it builds no payload and logs
     * nothing.
     */
    static void errcodeCallBack(UpBaseCallback<JSONObject> callback, String errCode) {
        callback.onResult(UpPluginHelper.createFailureResult(errCode, ""));
    }

    /**
     * connectErrcode only picks retCode and retInfo, while the SUCCESS or FAILURE status comes
     * solely from connectResult. For example, connectErrcode 2 gives code 220008 whatever
     * connectResult is.
     */
    static void connectCallBack(UpBaseCallback<JSONObject> callback, boolean connectResult, int connectErrcode, String errMsg) {

        String retCode;
        String retInfo;

        // 0 is success, 1 to 3 are specific failures, and -1 is the unknown code 220015, which the
        // discover methods share. Any other value, such as 7, falls to 220010.
        switch (connectErrcode) {
            case 0:
                retCode = "000000";
                retInfo = "连接指定外围设备成功";
                break;
            case 1:
                retCode = "220007";
                retInfo = "uuid为空";
                break;
            case 2:
                retCode = "220008";
                retInfo = "未搜索到该蓝牙设备";
                break;
            case 3:
                retCode = "220009";
                retInfo = "该设备为已连接状态";
                break;
            case -1:
                retCode = "220015";
                retInfo = "未知错误";
                break;
            default:
                retCode = "220010";
                retInfo = "连接指定外围设备失败";
                break;
        }

        // errMsg appears only in this log line and never reaches the callback.
        UpPluginLog.logger().info("connect连接蓝牙：retCode=" + retCode + "，retInfo = " + retInfo + "，detailErrorCode = " + errMsg);
        // Connect results carry an empty payload, so the caller sees only the status, code and
        // message.
        JSONObject ret = new JSONObject();
        callback.onResult(UpPluginHelper.createResult(connectResult ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, ret, retCode, retInfo));
    }

    /**
     * The payload always echoes peripheralUUID, whether or not the operation succeeded. isSuccess
     * picks both the status and the 000000 or 220011 code pair.
     */
    static void disconnectCallBack(UpBaseCallback<JSONObject> callback, boolean isSuccess, String peripheralUUID) {
        String retCode = "000000";
        String retInfo = "断开与指定外围设备的连接成功";

        JSONObject ret = new JSONObject();
        // If put fails, the trace is printed and the result is still sent, with an empty payload.
        try {
            ret.put("peripheralUUID", peripheralUUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The defaults above are the success pair, and only a failure overwrites them.
        if (!isSuccess) {
            retCode = "220011";
            retInfo = "断开与指定外围设备的连接失败";
        }

        UpPluginLog.logger().info("disconnect断开蓝牙连接：retCode=" + retCode + "，retInfo = " + retInfo + "，ret = " + ret.toString());
        callback.onResult(UpPluginHelper.createResult(isSuccess ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, ret, retCode, retInfo));
    }

    /**
     * The two flags mean different things: isSuccess says whether the check itself worked, and
     * isConnected is its answer. The "status" key is added only on success, so a failed check
     * sends an empty payload with 220012.
     */
    static void isConnectedCallBack(UpBaseCallback<JSONObject> callback, boolean isConnected, String peripheralUUID, boolean isSuccess) {
        String retCode;
        String retInfo;

        JSONObject ret = new JSONObject();

        if (isSuccess) {
            try {
                ret.put("status", isConnected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            retCode = "000000";
            retInfo = "判断与指定外围设备是否为连接状态成功";
        } else {
            retCode = "220012";
            retInfo = "判断与指定外围设备是否为连接状态失败";
        }

        UpPluginLog.logger().info("isConnected断开蓝牙连接：retCode=" + retCode + "，retInfo = " + retInfo + "，ret = " + ret.toString());
        callback.onResult(UpPluginHelper.createResult(isSuccess ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, ret, retCode, retInfo));
    }

    /**
     * The outcome depends only on errcode, because every branch overwrites the incoming isSuccess.
     * For example, errcode 2 yields FAILURE, 220014 and an empty payload.
     */
    static void discoverServiceCallBack(UpBaseCallback<JSONObject> callback, List<BluetoothGattService> bluetoothGattServices, boolean isSuccess, int errcode) {
        String retCode = "000000";
        String retInfo = "根据指定的外围设备UUID获取该外围设备的所有服务成功";
        JSONObject ret = new JSONObject();

        // 1 and 2 map to 220013 and 220014, and -1 maps to the shared unknown code 220015. Any
        // other nonzero value maps to 220016.
        switch (errcode) {
            case 0:
                try {
                    JSONArray services = new JSONArray();
                    // The service list is read only for errcode 0, so it must be non-null there,
                    // while callers may pass null with other codes. Each service becomes its UUID
                    // string in the "services" array.
                    for (BluetoothGattService entry : bluetoothGattServices) {
                        services.put(entry.getUuid().toString());
                    }
                    ret.put("services", services);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isSuccess = true;
                break;
            case 1:
                retCode = "220013";
                retInfo = "peripheralUUID为空";
                isSuccess = false;
                break;
            case 2:
                retCode = "220014";
                retInfo = "尚未搜索到该蓝牙设备";
                isSuccess = false;
                break;
            case -1:
                retCode = "220015";
                retInfo = "未知错误";
                isSuccess = false;
                break;
            default:
                retCode = "220016";
                retInfo = "根据指定的外围设备UUID获取该外围设备的所有服务失败";
                isSuccess = false;
                break;
        }

        UpPluginLog.logger().info("discoverService：retCode=" + retCode + "，retInfo = " + retInfo + "，ret = " + ret.toString());
        callback.onResult(UpPluginHelper.createResult(isSuccess ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, ret, retCode, retInfo));
    }


    /**
     * Same code table, status rule and payload shape as discoverService, applied to Samsung SDK
     * service objects.
     */
    static void discoverSamsungServiceCallBack(UpBaseCallback<JSONObject> callback, List<com.samsung.android.sdk.bt.gatt.BluetoothGattService> samsungBluetoothGattServices, boolean isSuccess, int errcode) {
        String retCode = "000000";
        String retInfo = "根据指定的外围设备UUID获取该外围设备的所有服务成功";
        JSONObject ret = new JSONObject();

        switch (errcode) {
            case 0:
                try {
                    JSONArray services = new JSONArray();
                    for (com.samsung.android.sdk.bt.gatt.BluetoothGattService entry : samsungBluetoothGattServices) {
                        services.put(entry.getUuid().toString());
                    }
                    ret.put("services", services);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isSuccess = true;
                break;
            case 1:
                retCode = "220013";
                retInfo = "peripheralUUID为空";
                isSuccess = false;
                break;
            case 2:
                retCode = "220014";
                retInfo = "尚未搜索到该蓝牙设备";
                isSuccess = false;
                break;
            case -1:
                retCode = "220015";
                retInfo = "未知错误";
                isSuccess = false;
                break;
            default:
                retCode = "220016";
                retInfo = "根据指定的外围设备UUID获取该外围设备的所有服务失败";
                isSuccess = false;
                break;
        }

        UpPluginLog.logger().info("discoverService：retCode=" + retCode + "，retInfo = " + retInfo + "，ret = " + ret.toString());
        callback.onResult(UpPluginHelper.createResult(isSuccess ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, ret, retCode, retInfo));
    }

    /**
     * Same again for Broadcom SDK service objects. A change to a code or message must be made in
     * all three discover methods, or the backends will report differently.
     */
    static void discoverBroadcomServiceCallBack(UpBaseCallback<JSONObject> callback, List<com.broadcom.bt.gatt.BluetoothGattService> broadcomBluetoothGattServices, boolean isSuccess, int errcode) {
        String retCode = "000000";
        String retInfo = "根据指定的外围设备UUID获取该外围设备的所有服务成功";
        JSONObject ret = new JSONObject();

        switch (errcode) {
            case 0:
                try {
                    JSONArray services = new JSONArray();
                    for (com.broadcom.bt.gatt.BluetoothGattService entry : broadcomBluetoothGattServices) {
                        services.put(entry.getUuid().toString());
                    }
                    ret.put("services", services);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isSuccess = true;
                break;
            case 1:
                retCode = "220013";
                retInfo = "peripheralUUID为空";
                isSuccess = false;
                break;
            case 2:
                retCode = "220014";
                retInfo = "尚未搜索到该蓝牙设备";
                isSuccess = false;
                break;
            case -1:
                retCode = "220015";
                retInfo = "未知错误";
                isSuccess = false;
                break;
            default:
                retCode = "220016";
                retInfo = "根据指定的外围设备UUID获取该外围设备的所有服务失败";
                isSuccess = false;
                break;
        }

        UpPluginLog.logger().info("discoverService：retCode=" + retCode + "，retInfo = " + retInfo + "，ret = " + ret.toString());
        callback.onResult(UpPluginHelper.createResult(isSuccess ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, ret, retCode, retInfo));
    }

}

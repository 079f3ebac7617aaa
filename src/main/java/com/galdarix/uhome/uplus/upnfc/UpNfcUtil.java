/*
 * Static helpers for handling an NFC tap: URL templates and payload keys, an enum that maps action
 * strings to NfcAction, a check that an NFC adapter exists and is on, reading the first NDEF
 * payload from a tag intent, reading activity meta-data, and sending a trace event. The reading
 * methods catch exceptions, log them and return a default instead of throwing.
 */
package com.galdarix.uhome.uplus.upnfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.galdarix.uhome.uplus.upnfc.util.UpNfcTraceUtil;

import org.json.JSONObject;

public class UpNfcUtil {

    public static final String TAG = UpNfcUtil.class.getSimpleName();
    public static final String DEVICE_DETAIL = "https://app.example/uplusapp/DeviceList/DetailView.html?deviceId=%s&up_url_source=nfc";
    public static final String URL_HOME = "https://app.example/uplusapp/home/index.html";
    public static final String URL_SMART_PAGE = "https://app.example/uplusapp/smart/index.html";
    /**
     * Starts with "?", so it is a query suffix rather than a full URL; its %s takes a family id.
     */
    public static final String WHOLE_HOUSE_URL_FORMATTER = "?familyId=%s&up_url_source=nfc";
    /**
     * Takes two format arguments in order: family id, then scene id.
     */
    public static final String SCENE_URL = "https://app.example/uplusapp/scene/index.html?tab=nfcExecScene&familyId=%s&sceneId=%s&up_url_source=nfc";
    public static final String NFC_ACTION = "untype";
    public static final String NFC_DEVICE_ID = "did";
    public static final String NFC_MODEL = "model";
    public static final String NFC_SCENE_ID = "sid";
    public static final String NFC_JUMP_URL = "uncode";
    public static final String NFC_FAMILY_ID = "fid";
    public static final String NFC_JUMP_WHOLE_HOUSE = "wholeHouse";

    public enum NfcAction {
        ORIGINAL("original"),
        SCENE("scene"),
        DEVICE("device"),
        JUMP("jumpurl");

        private String value;

        NfcAction(String value) {
            this.value = value;
        }

        /**
         * Linear match on the stored value, so "jumpurl" gives JUMP; an unknown or null value
         * returns null, which callers must handle.
         */
        public static NfcAction getNfcAction(String value) {
            for (NfcAction action : values()) {
                if (action.value.equals(value)) {
                    return action;
                }
            }

            return null;
        }
    }

    /**
     * Returns false both when the device has no NFC adapter and when the adapter is turned off.
     */
    public static boolean checkNfc(Context context) {
        boolean isNfcOpen = false;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            isNfcOpen = true;
        }

        return isNfcOpen;
    }

    /**
     * Decodes the payload of the first record of the first NDEF message with the platform default
     * charset. Returns null when the intent has no messages, and logs and returns null on an empty
     * array or any other exception.
     */
    public static String getNfcDataFromTag(Intent intent) {
        String nfcData = null;
        try {
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMessages != null) {
                //简单取第一项
                NdefMessage msg = (NdefMessage) rawMessages[0];
                NdefRecord ndefRecord = msg.getRecords()[0];
                if (ndefRecord != null) {
                    nfcData = new String(ndefRecord.getPayload());
                }
            }
        } catch (Exception e) {
            Log.logger().error(e.getMessage());
        }

        return nfcData;
    }

    /**
     * Returns "" if the lookup throws, for example when the activity has no meta-data bundle; a
     * bundle that lacks the key yields null instead.
     */
    public static String getActivityMetaData(Activity activity, String key) {
        String result = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            result = activityInfo.metaData.getString(key);
        } catch (Exception e) {
            Log.logger().error("getActivityMetaData error", e);
        }

        return result;
    }

    /**
     * Puts the action under "status" and sends it with a fixed event code; any exception is only
     * logged, so tracing cannot break the caller.
     */
    public static void upTrace(String action) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("status", action);
            UpNfcTraceUtil.trace("MB18139", extras);
            android.util.Log.i(TAG, "nfc trace:" + extras.toString());
        }catch (Exception e){
            android.util.Log.i(TAG, "nfc trace exception:" + e.getMessage());
        }
    }

}

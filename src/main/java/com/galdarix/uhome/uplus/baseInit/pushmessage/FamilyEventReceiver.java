/*
 * Receiver for new-message broadcasts that decides whether a family-related push should refresh
 * the device list, the family list, or nothing. The message JSON passes two filters: its top-level
 * msgName must be one of a fixed set of names, then the nested body.extData.api.apiType is read
 * and matched against two separate sets of types. Device-list types are checked before family-list
 * types, and at most one refresh is triggered per message; parse failures and missing fields end
 * handling with only a log entry.
 */
package com.galdarix.uhome.uplus.baseInit.pushmessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.baseInit.Log;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Family Event push handling class
 */

public class FamilyEventReceiver extends BaseEventReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.logger().debug("PushMessage, familyEventReceiver, action = {}", action);
        // TextUtils.equals handles a null action, which simply falls to the else branch.
        if (TextUtils.equals(action, "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")) {
            handleFamilyEvent(intent.getStringExtra("MESSAGE"));
        } else {
            Log.logger().debug("PushMessage, familyEventReceiver, action != com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE, cannot to handleFamilyEvent");
        }
    }

    /**
     * Type analysis
     *
     * @param content original content
     */
    private void handleFamilyEvent(String content) {
        Log.logger().debug("PushMessage, handleFamilyEvent, parseEventType, content = {}", content);
        String type = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            String msgName = jsonObject.optString("msgName");
            // optString returns an empty string for a missing msgName, so absent names and names
            // outside the set both end here silently.
            if (TextUtils.isEmpty(msgName) || !getNewShareEvents().contains(msgName)) {
                return;
            }

            // Example:
            // {"msgName":"UNBIND","body":{"extData":{"api":{"apiType":"FAMILY_ROOM_CHANGE"}}}}
            // passes the name check and yields the type that leads to a family list refresh.
            type = JsonDataSeeker.seekStringData(jsonObject, "body.extData.api.apiType");
        } catch (JSONException e) {
            Log.logger().error("PushMessage Parse FAMILY_EVENT data failed.", e);
            return;
        }
        // seekStringData returns null when any level is missing or not of the expected kind, so
        // those cases end here as well.
        if (TextUtils.isEmpty(type)) {
            Log.logger().debug("PushMessage, handleFamilyEvent, type = null, return ");
            return;
        }
        Log.logger().debug("PushMessage, handleFamilyEvent, parseEventType, type = {}", type);
        handleFamilyEventExtend(type);
    }

    /**
     * Only gates entry; the apiType read afterwards decides which list is refreshed.
     */
    private List<String> getNewShareEvents() {
        return Arrays.asList(
                PushMessageHandle.MODIFY_DEVNAME,
                PushMessageHandle.MOVE_POSITIO,
                PushMessageHandle.MOVE_FAMILY,
                PushMessageHandle.MOVEOUT,
                PushMessageHandle.UNBIND,
                PushMessageHandle.FAMILY_DATA_CHANGE
        );
    }

    private void handleFamilyEventExtend(String type) {
        Log.logger().debug("PushMessage, handleFamilyEventExtend, eventType = {}", type);
        // The two type sets share no entries, so checking the device set first only matters if a
        // type is ever added to both.
        if (isNeedRefreshDeviceList(type)) {
            forceToRefreshDeviceList();
        } else if (isNeedRefreshFamilyList(type)) {
            forceToRefreshFamilyList();
        } else {
            Log.logger().debug("PushMessage, handleFamilyEventExtend, eventType = {}, cannot forceToRefreshList", type);
        }
    }

    /**
     * Need to refresh deviceList's situation:
     * 1.device name is modified
     * 2.Device location change
     * 3.Equipment change family
     * 4.Equipment from home left and out
     * 5.Family Out of Home Left
     * 6.share device
     * 7.add family members
     * 8.Delete the shared device
     */
    private boolean isNeedRefreshDeviceList(String type) {
        return Arrays.asList(
                PushMessageHandle.FAMILY_DEVICE_MODIFY_DEVNAME,
                PushMessageHandle.FAMILY_DEVICE_MOVE_POSITION,
                PushMessageHandle.FAMILY_DEVICE_MOVE_FAMILY,
                PushMessageHandle.FAMILY_DEVICE_MOVEOUT,
                PushMessageHandle.FAMILY_DEVICE_UNBIND,
                PushMessageHandle.SHARE_DEVICE_TO_FAMILY,
                PushMessageHandle.ADD_FAMILY_MEMBER,
                PushMessageHandle.DELETE_FAMILY_SHARE_DEVICE
        ).contains(type);
    }

    /**
     * Need to refresh familyList's situation:
     * 1.Home room changes
     * 2.Home Floor changes
     */
    private boolean isNeedRefreshFamilyList(String type) {
        return Arrays.asList(
                PushMessageHandle.FAMILY_ROOM_CHANGE,
                PushMessageHandle.FAMILY_FLOOR_CHANGE
        ).contains(type);
    }
}

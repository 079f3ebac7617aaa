package com.galdarix.uhome.uplus.baseInit.pushmessage;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Deal with push
 */

public class PushMessageHandle {
    /**
     * This is the action of a local broadcast, not a msgName inside push JSON.
     */
    public static final String ADD_MODEL_SUCCEED = "com.galdarix.uhome.uplus.bind.ADD_MODEL_SUCCEED"; // Add model event
    // json msgName
    public static final String MODIFY_DEVNAME = "MODIFY_DEVNAME";  // Equipment name modification
    public static final String MOVE_POSITIO = "MOVE_POSITIO";  // Equipment location changes
    public static final String MOVE_FAMILY = "MOVE_FAMILY";  // Equipment switchfamily
    public static final String MOVEOUT = "MOVEOUT"; // Equipment from a place
    public static final String UNBIND = "UNBIND"; // Family Out
    /**
     * SHARE_DEVICE_TO_FAMILY, ADD_FAMILY_MEMBER and DELETE_FAMILY_SHARE_DEVICE are matched as
     * apiType values, not as msgName.
     */
    public static final String SHARE_DEVICE_TO_FAMILY = "SHARE_DEVICE_TO_FAMILY"; // share
    public static final String ADD_FAMILY_MEMBER = "ADD_FAMILY_MEMBER"; // add family members
    public static final String DELETE_FAMILY_SHARE_DEVICE = "DELETE_FAMILY_SHARE_DEVICE";//Delete the shared device
    public static final String FAMILY_DATA_CHANGE = "FAMILY_DATA_CHANGE"; // Home information modification
    // Custom apiType of json
    public static final String FAMILY_DEVICE_MODIFY_DEVNAME = "FAMILY_DEVICE_MODIFY_DEVNAME"; //Equipment name modification
    /**
     * These values are compared exactly against body.extData.api.apiType to pick which list
     * FamilyEventReceiver refreshes.
     */
    public static final String FAMILY_DEVICE_MOVE_POSITION = "FAMILY_DEVICE_MOVE_POSITION"; //Equipment location changes
    public static final String FAMILY_DEVICE_MOVE_FAMILY = "FAMILY_DEVICE_MOVE_FAMILY";  // Equipment switchfamily
    public static final String FAMILY_DEVICE_MOVEOUT = "FAMILY_DEVICE_MOVEOUT"; // Equipment from a place
    public static final String FAMILY_DEVICE_UNBIND = "FAMILY_DEVICE_UNBIND"; // Family Out
    public static final String FAMILY_ROOM_CHANGE = "FAMILY_ROOM_CHANGE"; // Family Room Change
    public static final String FAMILY_FLOOR_CHANGE = "FAMILY_FLOOR_CHANGE"; //Family Floor Change
    // Wash clean
    public static final String DEV_WASHING_MACHINE_CLEAN = "DEV_WASHING_MACHINE_CLEAN";

    private final Context context;

    /**
     * Each instance registers three new receivers, so a second instance would handle every
     * broadcast twice.
     */
    public PushMessageHandle(Context context) {
        this.context = context;
        registerDeviceEventReceiver();
        registerFamilyEventReceiver();
        registerWashMachineEventReceiver();
    }

    private void registerDeviceEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_MODEL_SUCCEED);
        // LocalBroadcastManager delivers only broadcasts sent in-process through the same manager,
        // not system-wide intents.
        LocalBroadcastManager.getInstance(context).
                registerReceiver(new DeviceEventReceiver(), intentFilter);
    }

    private void registerFamilyEventReceiver() {
        // This action must equal the one FamilyEventReceiver compares against.
        IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE");
        LocalBroadcastManager.getInstance(context).
                registerReceiver(new FamilyEventReceiver(), intentFilter);
    }

    private void registerWashMachineEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The same constant is both the filter action and the msgName that
        // WashMachineEventReceiver requires.
        intentFilter.addAction(DEV_WASHING_MACHINE_CLEAN);
        LocalBroadcastManager.getInstance(context).
                registerReceiver(new WashMachineEventReceiver(), intentFilter);
    }
}

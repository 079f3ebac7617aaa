package com.galdarix.uhome.usdk.api;

/**
 * Slot a uSDKDevice keeps for its state recorder; the device reads nothing from it yet.
 */
public class DeviceStateRecorder {
}

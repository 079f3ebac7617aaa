package com.galdarix.uhome.usdk.api;

/**
 * Slot a uSDKDevice keeps for its session; the device reads nothing from it yet.
 */
public class DeviceSession {
}

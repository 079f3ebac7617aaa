package com.galdarix.uhome.usdk.api.interfaces;

/**
 * Listener type a uSDKDevice can hold for its state; the device declares a slot for it and calls
 * nothing on it yet.
 */
public interface DeviceStateCallback {
}

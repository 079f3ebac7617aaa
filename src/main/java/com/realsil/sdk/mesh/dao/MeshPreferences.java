/*
 * Stores proxy-device address strings for the mesh layer. The previous and disconnected proxy
 * values persist in private "rtk_mesh" shared preferences, while the current proxy lives only in a
 * static field.
 */
package com.realsil.sdk.mesh.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class MeshPreferences {
    public static final String MESH_PREF_NAME = "rtk_mesh";

    public static String SP_KEY_PROXY_DEVICE = "proxy_device";
    public static String SP_KEY_PREVIOUS_PROXY_DEVICE = "preview_proxy_device";
    public static String SP_KEY_DISCONNECT_PROXY_DEVICE = "disconnect_proxy_device";

    /**
     * Writes with apply, so the call returns before the value reaches disk.
     */
    public static void setDisconnectProxyDevice(Context context, String path) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MESH_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(SP_KEY_DISCONNECT_PROXY_DEVICE, path);
        editor.apply();
    }

    /**
     * Returns null if nothing was stored.
     */
    public static String getDisconnectProxyDevice(Context context) {
        return context.getSharedPreferences(MESH_PREF_NAME, Context.MODE_PRIVATE).getString(SP_KEY_DISCONNECT_PROXY_DEVICE, null);
    }

    /**
     * Proxy device address, kept in memory only
     */
    public static String PROXY_DEVICE_ADDRESS;

    /**
     * The context is unused; the result stays null until setProxyDevice runs and is lost on
     * process restart.
     */
    public static String getProxyDevice(Context context) {
        return PROXY_DEVICE_ADDRESS;
    }

    public static void setProxyDevice(Context context, String proxyDevice) {
        PROXY_DEVICE_ADDRESS = proxyDevice;
    }

    public static String getPreviousProxyDevice(Context context) {
        return context.getSharedPreferences(MESH_PREF_NAME, Context.MODE_PRIVATE).
                getString(SP_KEY_PREVIOUS_PROXY_DEVICE, null);
    }

    /**
     * Uses its own key in the shared file, independent of the disconnect entry.
     */
    public static void setPreviousProxyDevice(Context context, String proxyDevice) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MESH_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(SP_KEY_PREVIOUS_PROXY_DEVICE, proxyDevice);
        editor.apply();
    }
}

package com.galvizo.square.api;

import android.content.Context;

import com.galvizo.square.utils.LogUtil;

/*
 * Stand-in for the entry point of the galvizo "square" conversion-tracking SDK (an ad service),
 * whose core is not in the tree and which no registry serves. It keeps the app id and channel it
 * is started with and reports nothing anywhere: there is no ad server here.
 */
public class ConvMobiSDK {

    private static final String TAG = "ConvMobiSDK";

    private static String appId;
    private static String channelId;

    public static void initial(Context context, String appId) {
        initial(context, appId, null);
    }

    public static void initial(Context context, String appId, String channelId) {
        ConvMobiSDK.appId = appId;
        ConvMobiSDK.channelId = channelId;
        LogUtil.log(TAG, "initial " + appId + ", channel " + channelId);
    }

    /** A network came up; with no ad server there is nothing queued to send. */
    public static void onNetworkAvailable() {
        LogUtil.log(TAG, "network available, app " + appId);
    }
}

/*
 * Exposes one native routine that turns a byte map plus scale, margin, size and room-chain
 * arguments into bytes, loading its JNI library once when the class initializes.
 */
package com.galdarix.uhome.uplus.plugin.usdk.util;

import android.util.Log;

import java.util.List;

public class MapBeauty {

    static private final String TAG = "NativeCaller";

    static {
        try {
            System.loadLibrary("MapBeautyJni");
        } catch (Exception | UnsatisfiedLinkError e) {
            // Failure is only logged, so a later native call would throw UnsatisfiedLinkError.
            Log.i(TAG, "loadLibrary Exception", e);
        }

    }

    public static native byte[] GetMap2DForDevice(byte[] map, float scale_ratio, int margin, int width, List<CleanRoomChain.OneRoomChain> roomChain, float width_meter, float height_meter, float scale_ratio_to_meter, float scale_ratio_to_power);

}

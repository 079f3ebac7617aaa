/*
 * Starts ConvMobiSDK with this class's fixed app id. The second overload also passes a channel id
 * through unchanged, and both log before initializing.
 */
package com.galdarix.uhome.uplus.galvizo;

import android.content.Context;

import com.galvizo.square.api.ConvMobiSDK;
import com.galdarix.uhome.uplus.log.Log;

public class GalviZoCM  {

	public static final String APP_ID = "YOUR_GALVIZO_APP_ID";

	private static final String TAG = "GalviZoCM";

	public static void init(Context context) {
		Log.i(TAG, "init");
		ConvMobiSDK.initial(context, APP_ID);
	}

	public static void init(Context context, String channleId) {
		Log.i(TAG, "init ,2");
		ConvMobiSDK.initial(context, APP_ID, channleId);
	}
}

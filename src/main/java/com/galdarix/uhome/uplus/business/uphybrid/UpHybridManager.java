/*
 * Starts an update check for the hybrid cache: the CACHE feature is enabled on the UpHybrid
 * instance, then fetched and cast to CachePlugin.Manager. The listener ignores both the code and
 * the description, so no outcome reaches callers.
 */
package com.galdarix.uhome.uplus.business.uphybrid;

import android.content.Context;

import com.galdarix.uhome.uphybrid.UpHybrid;
import com.galdarix.uhome.uphybrid.UpHybridFeature;
import com.galdarix.uhome.uphybrid.plugin.cache.CachePlugin;
import com.galdarix.uhome.uphybrid.plugin.cache.IUpdateListener;

public class UpHybridManager {

	public static void checkForUpdate(Context ctx){
		UpHybrid.getInstance(ctx).enableFeature(UpHybridFeature.CACHE);
		CachePlugin.Manager mgr = (CachePlugin.Manager) UpHybrid.getInstance(ctx).getFeature(UpHybridFeature.CACHE);
		mgr.checkForUpdate(new IUpdateListener() {
			@Override
			public void onResult(int code, String desc) {

			}
		});
	}
}

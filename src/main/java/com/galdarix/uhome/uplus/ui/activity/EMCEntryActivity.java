/*
 * Forwards to an EMC screen and finishes at once. When the "serviceEmc" extra is true, it first
 * clears the after-sale red point through ServiceManager's listener. It then opens the new EMC
 * through EMCHelper if the "new_emc" preference is set, or EmcActivity otherwise, passing along
 * the "emc_url_params" map.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.uplus.business.service.ServiceManager;
import com.galdarix.uhome.uplus.ui.activity.emc.EmcActivity;
import com.galdarix.uhome.uplus.util.EMCHelper;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.HashMap;

/**
 * EMC入口
 */
public class EMCEntryActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getBooleanExtra("serviceEmc", false)){
			ServiceManager.OnRedPointListener redPointListener = ServiceManager.getInstance().getOnRedPointListener();
			redPointListener.onCancleAfterSaleRed();
		}
		HashMap<String, String> param = (HashMap<String, String>) getIntent().getSerializableExtra("emc_url_params");
		if(PreferencesUtils.getBoolean(this, "new_emc", false)){
			EMCHelper.turnToNewEmc(this, param);
		} else {
			Intent intent = new Intent(EMCEntryActivity.this, EmcActivity.class);
			// EmcActivity always receives serviceEmc as true, whatever this activity was given.
			intent.putExtra("serviceEmc", true);
			if(param != null){
				intent.putExtra("emc_url_params", getIntent().getSerializableExtra("emc_url_params"));
			}
			startActivity(intent);
		}
		finish();
	}
}

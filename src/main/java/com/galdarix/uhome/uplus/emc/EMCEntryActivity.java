/*
 * Activity that only forwards to another screen. On creation it may lower the EMC badge count,
 * passes the parameter map from its launching intent to EMCHelper, then finishes at once, so it
 * never stays on the back stack.
 */
package com.galdarix.uhome.uplus.emc;

import android.app.Activity;
import android.os.Bundle;

import com.galdarix.uhome.uplus.base.RedPointManager;

import java.util.HashMap;

public class EMCEntryActivity extends Activity {

    public static final String EMC = "EMC";
    public static final String KEY_NEW_EMC = "new_emc";
    public static final String SERVICE_EMC = "serviceEmc";
    public static final String EMC_URL_PARAMS_KEY = "emc_url_params"; //保修需要的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so the count drops only when the caller sets SERVICE_EMC to
        // true.
        if (getIntent().getBooleanExtra(SERVICE_EMC, false)) {
            RedPointManager.getInstance().decreaseRedPointCount(EMC);
        }
        // If the extra is absent the map is null, which turnToNewEmc accepts.
        @SuppressWarnings("unchecked")
        HashMap<String,String> intentParams = (HashMap<String, String>) getIntent().getSerializableExtra(EMC_URL_PARAMS_KEY);
        EMCHelper.turnToNewEmc(this, intentParams);
        finish();
    }
}

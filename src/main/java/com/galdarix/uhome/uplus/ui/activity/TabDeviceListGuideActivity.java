/*
 * Shows the device list guide layout until its close button finishes the activity. Each time the
 * screen resumes, it stores true under "dev_list_guide_page" in preferences.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

public class TabDeviceListGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_list_guide);
        Button btn = (Button)findViewById(R.id.close_button);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                TabDeviceListGuideActivity.this.finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is written on every resume rather than on close, so it is already set however
        // the screen is left.
        PreferencesUtils.putBoolean(this, "dev_list_guide_page", true);
    }
}

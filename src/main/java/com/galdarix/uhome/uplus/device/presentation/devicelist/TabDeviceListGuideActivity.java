/*
 * Device list guide page that closes when its close button is tapped.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 设备列表默认也引导页面
 */

public class TabDeviceListGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_list_guide);

        Button btn = (Button) findViewById(R.id.close_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes true under dev_list_guide_page in the MAIN preferences each time the page comes
        // to the foreground, before any tap on the close button.
        UpPreference.getInstance("MAIN").putBoolean("dev_list_guide_page",true);
    }
}

/*
 * Shows the first-bind guide layout and closes when its close button is tapped. The guide flag is
 * recorded in the "MAIN" preferences while the screen is visible.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 首次绑定设备时的引导界面
 */
public class FirstBindDeviceGuideActivity extends Activity implements View.OnClickListener{

	public static final String FIRST_SHARE_DEVICE_GUIDE = "first_share_device_guide";

    private Button mCloseButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_bind_device_guide);
        initView();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the flag is stored as soon as the guide appears, whether
		// or not the user taps close.
		UpPreference.getInstance("MAIN").putBoolean(FIRST_SHARE_DEVICE_GUIDE, true);
	}

    private void initView() {
        mCloseButton = (Button) findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Only the close button is handled; clicks from any other view are ignored.
		int i = v.getId();
		if (i == R.id.close_button) {
			finish();
		}        
	}
    
}

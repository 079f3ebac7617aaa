/*
 * Shows the page for adding a third-party device. onCreate inflates the layout, then looks up the
 * back icon, device icon and name views. Only the back icon gets a listener, and it closes the
 * activity. findViews must run before setListeners, because the listener is attached to the view
 * found there.
 */
package com.galdarix.uhome.uplus.binding.presentation.model;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;

/**
 * 类说明：非海尔设备添加页面
 *
 */

public class DeviceThirdActivity extends FragmentActivity {
    private static final String TAG = DeviceThirdActivity.class.getSimpleName();
    private ImageView ivBack;
    private ImageView ivThirdDevice;
    private TextView tvThirdDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_device);
        // findViews
        findViews();
        //setListeners
        setListeners();
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.device_info_back);
        ivThirdDevice = (ImageView) findViewById(R.id.third_device_icon);
        tvThirdDeviceName = (TextView) findViewById(R.id.third_device_name);
    }

    private void setListeners() {
        // Finishing returns the user to whichever screen started this activity.
        ivBack.setOnClickListener(v -> this.finish());
    }
}

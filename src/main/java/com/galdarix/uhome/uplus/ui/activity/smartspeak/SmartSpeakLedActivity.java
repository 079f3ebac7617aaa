/*
 * Shows a smart-speaker settings screen for the device named by the intent extra "mac". A
 * controller made by DeviceDetailControllerFactory.generateSamrtSpeak with the code "6" supplies
 * the content. The activity calls its prepareCreate, hooks up the back and title-right buttons,
 * and passes title-right clicks to the controller. Only the factory code separates it from
 * SmartSpeakAddAlarmActivity and SmartSpeakAlarmActivity.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailControllerFactory;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.activity.SmartSpeakSettingActivity;

public class SmartSpeakLedActivity extends Activity implements View.OnClickListener {
    /**
     * Uses SmartSpeakSettingActivity's simple name as the tag, so logs from this screen show under
     * that name.
     */
    private static final String TAG = SmartSpeakSettingActivity.class.getSimpleName();

    private static final String HTTP_OPERATION_SUCCESS = "00000";

    private String mMac;
    private Context mContext;
    private ScrollView layoutScroll;

    private ImageView btnBackIcon;
    private ImageView btnRightIcon;
    private AbsDeviceController controller;
    private String mDevNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_device_setting_detail);
        String mac = getIntent().getStringExtra("mac");
        mMac = mac;
        UserManager.getInstance(getApplicationContext()).getCurrentUser().getDeviceManager();

        // Without a MAC no controller is made, so prepareCreate is skipped and the title-right
        // button has no effect.
        if(!TextUtils.isEmpty(mac)) {
            controller = DeviceDetailControllerFactory.generateSamrtSpeak(this, mac, "6");
        } else {
            Log.e(TAG, "onCreate: ");
        }

        if(controller!=null) {
            // Called only once setContentView has inflated the layout.
            controller.prepareCreate();
        }

        btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);
        btnRightIcon = (ImageView) findViewById(R.id.title_right);
        btnBackIcon.setOnClickListener(this);
        btnRightIcon.setOnClickListener(this);

        layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
        // Brings the scroll view back to its top once the layout is set.
        layoutScroll.smoothScrollTo(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                // The forwarded click requires the controller to implement View.OnClickListener
                // too. Otherwise the cast throws a ClassCastException.
                if(controller!=null) {
                    ((View.OnClickListener) controller).onClick(v);
                }
                break;
            case R.id.nav_icon_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }


}

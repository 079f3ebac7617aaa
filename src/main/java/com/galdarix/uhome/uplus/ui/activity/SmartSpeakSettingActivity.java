/*
 * Opens a smart speaker settings screen with a controller from DeviceDetailControllerFactory in
 * mode "1", keyed only by the "mac" extra. It does not check the mac against the device list
 * before building the controller. Its lifecycle overrides only call super, so the controller gets
 * prepareCreate but no resume or pause calls. The back icon finishes the screen through
 * onBackPressed. The right icon is handed to the controller only when one exists.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailControllerFactory;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

public class SmartSpeakSettingActivity extends FragmentActivity implements android.view.View.OnClickListener {
    private AbsDeviceController controller;
    private static final String TAG = SmartSpeakSettingActivity.class.getSimpleName();
    private static final String HTTP_OPERATION_SUCCESS = "00000";
    private String mMac;
    private String mDevNo;
    private ImageView btnBackIcon;
    private ImageView btnRightIcon;
    private Context mContext;
    private ScrollView layoutScroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_device_setting_detail);
        String mac = getIntent().getStringExtra("mac");
        this.mMac = mac;
        UserManager instance = UserManager.getInstance(getApplicationContext());
        instance.getCurrentUser().getDeviceManager();
        
        // An empty or missing mac only logs, leaving controller null for the rest of the screen's
        // life.
        if(!TextUtils.isEmpty(mac)){
            this.controller = DeviceDetailControllerFactory.generateSamrtSpeak(this, mac,"1");
        }else{
            Log.e(TAG, "onCreate: ");
        }
        // prepareCreate runs before the title views and scroll view are looked up.
        if(this.controller != null) {
            this.controller.prepareCreate();
        }
        btnBackIcon = (ImageView) this.findViewById(R.id.nav_icon_back);
        btnRightIcon = (ImageView) this.findViewById(R.id.title_right);
        btnBackIcon.setOnClickListener(this);
        btnRightIcon.setOnClickListener(this);
        layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
        layoutScroll.smoothScrollTo(0, 0);
    }
    
    /**
     * Unlike the internet radio screen, resume and pause are not passed on to the controller.
     */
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
        switch (v.getId()) {
        case R.id.nav_icon_back:
            onBackPressed();
            break;
        case R.id.title_right:
            // The null check covers the empty-mac case, where no controller was built.
            if (this.controller != null) {
                ((View.OnClickListener) this.controller).onClick(v);
            }
            break;
        default:
            break;
        }
    }

}

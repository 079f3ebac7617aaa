/*
 * Opens a smart speaker detail screen. onCreate asks DeviceDetailControllerFactory for a
 * controller in mode "2", keyed by the "mac" extra or the "devNo" extra. It finishes at once if
 * neither key matches a device of the current user. onResume and onPause are passed on to the
 * controller. Title-bar taps either finish the screen or, for the right icon, go to the
 * controller's own click handler.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailControllerFactory;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

public class SmartSpeakInternetRadioActivity extends FragmentActivity implements android.view.View.OnClickListener {
    private AbsDeviceController controller;
    private static final String TAG = SmartSpeakInternetRadioActivity.class.getSimpleName();
    private static final String HTTP_OPERATION_SUCCESS = "00000";
    private String mMac;
    private String mDevNo;
    private ImageView btnBackIcon;
    private ImageView btnRightIcon;
    private ScrollView layoutScroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        String mac = getIntent().getStringExtra("mac");
        String devNo = getIntent().getStringExtra("devNo");
        this.mMac = mac;
        this.mDevNo = devNo;
        
        //检查智音Mac是否有效
        UserManager instance = UserManager.getInstance(getApplicationContext());
        DeviceManager deviceManager = instance.getCurrentUser().getDeviceManager();
        // Each id is looked up separately. The screen only continues when at least one of them
        // names a known device, and it returns before any view is wired.
        if (deviceManager.getDeviceByMac(mac) == null && deviceManager.getDeviceByMac(devNo) == null) {
            this.finish();
            return ;
        }
        
        // A non-empty mac takes priority. Example: mac "" with a devNo set builds the controller
        // from devNo.
        if(!TextUtils.isEmpty(mac)){
            this.controller = DeviceDetailControllerFactory.generateSamrtSpeak(this, mac,"2");
        }else{
            this.controller = DeviceDetailControllerFactory.generateSamrtSpeak(this, devNo,"2");
        }
        // A null controller is tolerated here and in onResume and onPause. prepareCreate runs
        // before the title views are looked up.
        if(this.controller != null) {
            this.controller.prepareCreate();
        }
        btnBackIcon = (ImageView) this.findViewById(R.id.nav_icon_back);
        btnRightIcon = (ImageView) this.findViewById(R.id.title_right);
        btnBackIcon.setOnClickListener(this);
        btnRightIcon.setOnClickListener(this);
        layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
        // Starts the scroll view at its top.
        layoutScroll.smoothScrollTo(0, 0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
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
        // The right icon's tap is cast to View.OnClickListener and handed to the controller, so
        // the controller must implement that interface and be non-null.
        case R.id.title_right:
            ((View.OnClickListener) this.controller).onClick(v);
        default:
            break;
        }
    }
    @Override
    public void onBackPressed() {
       // Finishes directly instead of calling super.onBackPressed().
       this.finish();
    }
}

/*
 * Hosts the smart speaker settings screen. It inflates the shared device-detail layout and reads
 * the device MAC from the launching intent. It then looks up that device's info on an IO thread
 * and, back on the main thread, builds a smart speaker controller and prepares it. The controller
 * fills the layout; the activity itself handles only the back and title-right buttons, and passes
 * title-right clicks on to the controller. The lookup subscription is kept so it can be disposed
 * when the activity is destroyed.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailControllerFactory;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SmartSpeakSettingActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = SmartSpeakSettingActivity.class.getSimpleName();
    private static final String HTTP_OPERATION_SUCCESS = "00000";
    private AbsDeviceController controller;
    private ImageView btnRightIcon;
    private ImageView btnBackIcon;
    private String mDevNo;
    private String mMac;
    private Context mContext;
    private ScrollView layoutScroll;
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_device_setting_detail);
        mMac =  getIntent().getStringExtra("mac");
        btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);
        btnRightIcon = (ImageView) findViewById(R.id.title_right);
        btnBackIcon.setOnClickListener(this);
        btnRightIcon.setOnClickListener(this);
        layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
        layoutScroll.smoothScrollTo(0, 0);
        DeviceInjection.getInstance();
        // The lookup runs on the IO scheduler and its result arrives on the main thread, where the
        // controller touches views. Errors are only logged, which leaves controller null, so
        // title-right clicks are then ignored.
        mDisposable = DeviceInjection.provideGetRelevantDeviceInfo().executeUseCase(mMac)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((DeviceInfo deviceInfo) -> {
                    controller =  DeviceDetailControllerFactory.generateSmartSpeak(this,deviceInfo,"1");
                    if(controller != null) {
                        controller.prepareCreate();
                    }
                }, throwable -> Log.logger().error(throwable.getMessage(), throwable));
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
        // Disposing keeps a lookup that finishes after destruction from building a controller for
        // this activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.nav_icon_back) {
            onBackPressed();
        }else if(id == R.id.title_right) {
            // The controller is cast to a click listener, so any controller the factory returns
            // here must implement View.OnClickListener.
            if (controller != null) {
                ((View.OnClickListener)controller).onClick(v);
            }
        }
    }
}

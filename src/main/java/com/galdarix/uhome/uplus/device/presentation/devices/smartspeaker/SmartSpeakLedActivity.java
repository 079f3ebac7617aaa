/*
 * Hosts a third smart speaker detail screen. It reads the MAC extra, loads the device info on an
 * IO thread, and on the main thread builds a speaker controller through
 * DeviceDetailControllerFactory and prepares it. The back icon leaves the screen, and the right
 * title icon forwards its click to the controller. The subscription handle is kept so that
 * onDestroy can stop the fetch. It follows the same flow as the other speaker screens except for
 * the value given to the factory.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailControllerFactory;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SmartSpeakLedActivity extends Activity implements View.OnClickListener {
    private static final String TAG = SmartSpeakSettingActivity.class.getSimpleName();

    private String mMac;
    private String mDevNo;
    private Context mContext;

    /**
     * 标题栏
     */
    private ImageView btnBackIcon;
    private ImageView btnRightIcon;

    /**
     * Remains null until the fetch succeeds and the factory returns a controller; onClick checks
     * this.
     */
    private AbsDeviceController controller;
    /**
     * Subscription to the device info fetch; it is disposed in onDestroy so that no controller is
     * built after the screen ends.
     */
    private Disposable mDisposable;

    private ScrollView layoutScroll;
    private static final String HTTP_OPERATION_SUCCESS = "00000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_device_setting_detail);
        // Null if the extra was not supplied; it is handed to the use case without a check.
        String mac = getIntent().getStringExtra("mac");
        mMac = mac;
        // Assigns layoutScroll, so it has to precede the scroll call below.
        initView();
        layoutScroll.smoothScrollTo(0, 0);
        // The work runs on the IO scheduler, and its outcome is observed on the main thread, where
        // building and preparing a controller can update views.
        mDisposable = DeviceInjection.getInstance().provideGetRelevantDeviceInfo().executeUseCase(mac)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(info -> {
                    // When the factory returns null, nothing is prepared and clicks on the right
                    // icon do nothing.
                    controller = DeviceDetailControllerFactory.generateSmartSpeak(SmartSpeakLedActivity.this, info, "6");

                    if (controller != null) {
                        controller.prepareCreate();
                    }

                }, throwable -> {
                    // Failures are logged and otherwise ignored, leaving no controller.
                    Log.logger().error(throwable.getMessage(), throwable);
                });
    }

    private void initView() {

        btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);
        btnRightIcon = (ImageView) findViewById(R.id.title_right);
        btnBackIcon.setOnClickListener(this);
        btnRightIcon.setOnClickListener(this);

        layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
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
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_icon_back) {
            onBackPressed();
        } else if (id == R.id.title_right) {
            // The controller must implement View.OnClickListener for this cast to succeed.
            if (controller != null) {
                ((View.OnClickListener) controller).onClick(v);
            }
        }

    }

}

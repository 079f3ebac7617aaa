/*
 * Builds the smart-speaker controller variant selected by argument "3" for the device whose mac
 * arrives in the intent, on the shared device-setting layout. The device info is fetched on an IO
 * thread and the controller is created and prepared on the main thread. After that, the controller
 * drives the screen's content. Back acts as the system back key, and the title's right icon is
 * forwarded to the controller. onDestroy disposes the pending lookup.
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

public class SmartSpeakSearchActivity extends Activity implements View.OnClickListener {
    private static final String HTTP_OPERATION_SUCCESS = "00000";
    private static final String TAG = SmartSpeakSettingActivity.class.getSimpleName();
    private Context mContext;

    private ImageView btnBackIcon;
    private ImageView btnRightIcon;
    private String mDevNo;
    private String mMac;
    private AbsDeviceController controller;
    private ScrollView layoutScroll;
    private Disposable mLoadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_device_setting_detail);
        mMac = getIntent().getStringExtra("mac");

        btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);
        btnRightIcon = (ImageView) findViewById(R.id.title_right);
        btnBackIcon.setOnClickListener(this);
        btnRightIcon.setOnClickListener(this);

        layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
        // Resets the scroll position so the layout opens at its top.
        layoutScroll.smoothScrollTo(0, 0);
        // The lookup runs on the io scheduler, and its result is observed on the main thread so
        // the controller can build views. mLoadDisposable lets onDestroy stop delivery after the
        // activity is gone.
        mLoadDisposable = DeviceInjection.getInstance().provideGetRelevantDeviceInfo().executeUseCase(mMac)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                deviceInfo -> {
                    controller = DeviceDetailControllerFactory
                            .generateSmartSpeak(this, deviceInfo, "3");
                    // A null controller from the factory leaves the screen empty and makes the
                    // right icon do nothing.
                    if (controller != null) {
                        controller.prepareCreate();
                    }
                }, throwable -> {
                    // Errors are only logged, with no retry and no message shown.
                    com.galdarix.uhome.uplus.base.Log.logger().error(throwable.getMessage(),
                            throwable);
                });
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
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_icon_back) {
            onBackPressed();
        } else if (id == R.id.title_right) {
            // The click reaches the controller only after a successful lookup, and the cast
            // assumes the controller also implements View.OnClickListener.
            if (controller != null) {
                ((View.OnClickListener) controller).onClick(v);
            }
        }
    }
}

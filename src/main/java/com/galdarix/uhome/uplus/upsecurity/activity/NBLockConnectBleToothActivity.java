/*
 * First BLE step of binding: the presenter, given this activity, connects to the lock named by the
 * "mac" extra while a spinner runs. It answers through one of two callbacks. One is a failure
 * toast that closes the page. The other carries the check code, which is passed with the mac to
 * the check-code page before this page closes.
 */
package com.galdarix.uhome.uplus.upsecurity.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.common.base.BaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upsecurity.R;
import com.galdarix.uhome.uplus.upsecurity.contract.NBLockConnectBleToothContract;
import com.galdarix.uhome.uplus.upsecurity.presenter.NBLockConnectBlePresenter;

/**
 * Connects to the chosen lock ("mac") over BLE and sends it a check code; once the lock took it,
 * the check-code page shows the code. A failed connection closes the page.
 */
public class NBLockConnectBleToothActivity extends BaseActivity<NBLockConnectBlePresenter>
        implements NBLockConnectBleToothContract.NBLockConnectBleToothView {

    private ImageView mLoading;
    private String mDeviceMac;

    @Override
    protected NBLockConnectBlePresenter loadPresenter() {
        return new NBLockConnectBlePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        // Shares the spinner layout with DeviceConnectingActivity.
        return R.layout.activity_device_connecting;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.title_device_connecting));
        // Read in initView, so it is set before doBussiness connects and before the check-code
        // page needs it.
        mDeviceMac = getIntent().getStringExtra("mac");
        mLoading = findViewById(R.id.loading);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.device_ble_connecting);
        animation.setInterpolator(new LinearInterpolator());
        mLoading.startAnimation(animation);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doBussiness() {
        mPresenter.connectDevice(mDeviceMac);
    }

    @Override
    protected void viewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Back closes the page at once; unlike the final binding page, no dialog is shown.
            finishActivity(this);
        }
    }

    @Override
    public void onShowConnectFailedView() {
        new MToast(this, R.string.device_bind_fail);
        finishActivity(this);
    }

    @Override
    public void onShowSendIdentifyView(String checkCode) {
        Intent intent = new Intent(this, NBLockSendIdentifyActivity.class);
        intent.putExtra("mac", mDeviceMac);
        intent.putExtra("code", checkCode);
        startActivity(intent);
        // Closing here means back from the check-code page does not return to this spinner.
        finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        mLoading.clearAnimation();
        super.onDestroy();
    }
}

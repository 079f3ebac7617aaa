/*
 * Final binding page: it starts the spinner, hands the "data" extra to the presenter built with
 * the "mac" extra, and waits for one of two view callbacks. Both callbacks show a toast and close
 * the page. However the page closes, onDestroy clears the animation and asks the presenter to end
 * the binding.
 */
package com.galdarix.uhome.uplus.upsecurity.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.common.base.BaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upsecurity.R;
import com.galdarix.uhome.uplus.upsecurity.contract.DeviceConnectingContract;
import com.galdarix.uhome.uplus.upsecurity.presenter.DeviceConnectingPresenter;

/**
 * Binding step after the check code passed (NBLockSendIdentifyActivity opens it with the lock's
 * "mac" and the lock's "data"): the presenter relays the lock's frames to the server until the
 * server binds the lock; either outcome is shown as a toast and closes the page.
 */
public class DeviceConnectingActivity extends BaseActivity<DeviceConnectingPresenter>
        implements DeviceConnectingContract.DeviceConnectingView {

    private ImageView mLoading;

    @Override
    protected DeviceConnectingPresenter loadPresenter() {
        // Runs when the base class builds the presenter, so the "mac" extra must already be on the
        // intent that started this page.
        return new DeviceConnectingPresenter(getIntent().getStringExtra("mac"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_connecting;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.title_device_connecting));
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
        // The "data" extra is read only here and is passed unchanged to the presenter.
        mPresenter.sendLockRequest(getIntent().getStringExtra("data"));
    }

    @Override
    protected void viewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // The back icon and the system back key both go to the exit dialog instead of closing
            // the page at once.
            showExitBlockDialog();
        }
    }

    @Override
    public void onBackPressed() {
        showExitBlockDialog();
    }

    @Override
    public void configNetWorkFail() {
        new MToast(this, R.string.device_bind_fail);
        finishActivity(this);
    }

    @Override
    public void showBindSuccessView(String deviceId) {
        new MToast(this, R.string.device_bind_success);
        finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        mLoading.clearAnimation();
        // Runs on every exit, including after success or failure, so the presenter is told to end
        // the binding each time the page goes away.
        mPresenter.exitBind();
        super.onDestroy();
    }
}

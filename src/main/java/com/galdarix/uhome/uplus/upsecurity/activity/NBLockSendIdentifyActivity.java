/*
 * Screen that displays a lock identification code, passed in by the launching intent, and waits
 * while its presenter sends the identification. The presenter reports back through the view
 * callbacks. Failure or timeout shows a toast and closes the screen, and each countdown tick
 * updates the timer label. A pass opens DeviceConnectingActivity with the MAC and the returned
 * command id, then closes this screen. Both the on-screen back button and the system back key open
 * the exit dialog instead of leaving directly.
 */
package com.galdarix.uhome.uplus.upsecurity.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.common.base.BaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upsecurity.R;
import com.galdarix.uhome.uplus.upsecurity.contract.NBLockSendIdentifyContract;
import com.galdarix.uhome.uplus.upsecurity.presenter.NBLockSendIdentifyPresenter;

public class NBLockSendIdentifyActivity extends BaseActivity<NBLockSendIdentifyPresenter> implements NBLockSendIdentifyContract.NBLockSendIdentifyView {

    private TextView mNBLockIdentify;
    private TextView mNBLockTimer;
    private ImageView mLoading;
    /**
     * Read from the "mac" extra and forwarded unchanged to the connecting screen when the check
     * passes.
     */
    private String mDeviceMac;
    /**
     * Read from the "code" extra; it is only displayed.
     */
    private String mCheckCode;

    @Override
    protected NBLockSendIdentifyPresenter loadPresenter() {
        return new NBLockSendIdentifyPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nb_lock_send_identify;
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.title_send_identify));
        mNBLockIdentify = findViewById(R.id.tv_nb_lock_identify);
        mNBLockTimer = findViewById(R.id.tv_nb_lock_timer);
        mLoading = findViewById(R.id.loading);

        mDeviceMac = getIntent().getStringExtra("mac");
        mCheckCode = getIntent().getStringExtra("code");

        // A code of "1234" shows as "1234#". A missing extra shows as "null#", since string
        // concatenation turns null into "null".
        mNBLockIdentify.setText(mCheckCode + "#");

        startAnimation();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void doBussiness() {
        // Results come back asynchronously through onTimerChange and the onCheckCode callbacks
        // below.
        mPresenter.startSendIdentify();
    }

    @Override
    protected void viewClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){
            showExitBlockDialog();
        }
    }

    @Override
    public void onCheckCodeFail() {
        // The toast and finish are posted to the UI thread, so they are safe whichever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MToast(NBLockSendIdentifyActivity.this, R.string.nb_lock_identify_error);
                finishActivity(NBLockSendIdentifyActivity.this);
            }
        });

    }

    @Override
    public void onCheckCodeTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MToast(NBLockSendIdentifyActivity.this, R.string.nb_lock_identify_time_out);
                finishActivity(NBLockSendIdentifyActivity.this);
            }
        });

    }

    @Override
    public void onCheckCodePass(String mCmdId) {
        // The command id from the pass callback travels under the "data" key, next to the original
        // MAC.
        Intent mIntent = new Intent(this, DeviceConnectingActivity.class);
        mIntent.putExtra("mac", mDeviceMac);
        mIntent.putExtra("data", mCmdId);
        startActivity(mIntent);

        finishActivity(this);

    }

    @Override
    public void onTimerChange(long timer) {
        // A value of 30 is shown as "30s".
        mNBLockTimer.setText(timer + "s");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The spinner is stopped while paused and started again in onResume.
        mLoading.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation cleared in onPause is restarted here.
        startAnimation();
    }

    @Override
    public void onBackPressed() {
        showExitBlockDialog();
    }

    /**
     * Loads the device_ble_connecting animation and replaces its interpolator with a linear one,
     * so it advances at a constant rate.
     */
    private void startAnimation() {
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.device_ble_connecting);
        LinearInterpolator mInterpolator = new LinearInterpolator();
        mAnimation.setInterpolator(mInterpolator);
        mLoading.startAnimation(mAnimation);
    }

}

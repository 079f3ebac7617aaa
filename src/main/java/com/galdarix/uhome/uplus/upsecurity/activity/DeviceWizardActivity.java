/*
 * Guide page with no logic of its own: its "next" button opens the lock list and closes the guide,
 * and the back icon only closes it.
 */
package com.galdarix.uhome.uplus.upsecurity.activity;

import android.view.View;

import com.galdarix.uhome.uplus.common.base.BaseActivity;
import com.galdarix.uhome.uplus.upsecurity.R;
import com.galdarix.uhome.uplus.upsecurity.presenter.DeviceWizardPresenter;

/**
 * The lock binding's guide: what to do on the lock first; "next" goes to the list of locks nearby.
 */
public class DeviceWizardActivity extends BaseActivity<DeviceWizardPresenter> {

    @Override
    protected DeviceWizardPresenter loadPresenter() {
        return new DeviceWizardPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_wizard;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.nb_lock_name));
    }

    @Override
    protected void initListener() {
        // Registers this activity as the button's listener, so the tap arrives in viewClick.
        findViewById(R.id.btn_device_wizard_next).setOnClickListener(this);
    }

    @Override
    protected void doBussiness() {

    }

    @Override
    protected void viewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishActivity(this);
        } else if (id == R.id.btn_device_wizard_next) {
            startActivity(DoorLockActivity.class);
            // The guide closes after starting the list, so going back from the list does not
            // return here.
            finishActivity(this);
        }
    }
}

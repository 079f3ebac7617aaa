/*
 * Runs a minimal list card for a drying rack. It inflates the card layout, and on create looks up
 * the height and two option controls and registers the controller as their click listener. Since
 * onClick is empty, those taps currently do nothing, and a VM change only toggles the network hint
 * from the MAC.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.DryPullyVM;

public class DryPullyController extends DeviceListBaseController {

    private DryPullyVM mDryPullyVM;

    private ImageView mBtnRay;
    private ImageView mBtnWarm;
    private ImageView mHeightAdd;
    private ImageView mHeightLess;

    private View mLayoutRay;
    private View mLayoutWarm;

    public DryPullyController(Activity activity, UpLegacyDevice device) {
        super(activity, new DryPullyVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_aircondition, null);
        mDryPullyVM = (DryPullyVM) getDeviceVM();
    }

    /**
     * Runs from onCreate after super.onCreate, so the root view inflated in the constructor is
     * already available.
     */
    private void initViews() {
        mHeightAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mHeightLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mBtnRay = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnWarm = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mLayoutRay = mRootView.findViewById(R.id.layout_mode);
        mLayoutWarm = mRootView.findViewById(R.id.layout_speed);
        mHeightAdd.setOnClickListener(this);
        mHeightLess.setOnClickListener(this);
        mLayoutRay.setOnClickListener(this);
        mLayoutWarm.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        // Does not call super.onVMChanged, so nothing but the network hint is repainted; the hint
        // shows when the MAC is null or empty.
        mTvNetwork.setVisibility(TextUtils.isEmpty(mDryPullyVM.getMac()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {

    }
}

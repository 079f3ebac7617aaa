/*
 * Binds a range hood card in the all-devices list to a RangeHoodVM. onCreate looks up the views
 * through initViews. Each onVMChanged call then sets which of the speed, delay and light sections
 * show, their enabled states, and their icons, backgrounds and text colours. A popup grid lists
 * getSpeedList() entries and applies a pick through changeSpeedStatus, while the light, delay and
 * power buttons toggle their state in the view model directly. onDestroy closes the popup if it is
 * still showing.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

public class RangeHoodLC extends DeviceListBaseController {

    /**
     * Cast once in the constructor; the cast holds because the constructor always passes a
     * RangeHoodVM to the base class.
     */
    private RangeHoodVM mRangeHoodVM;

    private ImageView mBtnSpeed;
    private ImageView mBtnLight;
    private ImageView mBtnDelay;
    private TextView mTvSpeedName;
    private TextView mTvLightName;
    private TextView mTvDelayName;
    private LinearLayout llFuncMain;
    private LinearLayout llControlOnly;
    private LinearLayout llControlBtn;


    private ItemPopupWindow mSpeedPanel;
    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindowAdapter mSpeedAdapter;

    /**
     * Section containers that isShowOrHide shows or removes as a whole.
     */
    private View mLayoutSpeed;
    private View mLayoutDelay;
    private View mLayoutLight;


    public RangeHoodLC(Activity activity, DeviceInfo device) {
        super(activity, new RangeHoodVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_rangehood, null);
        mRangeHoodVM = (RangeHoodVM) getDeviceVM();
    }

    /**
     * Looks up all views and wires their listeners; it runs from onCreate and must come before
     * onVMChanged or onClick, which use these fields.
     */
    private void initViews() {
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mBtnLight = (ImageView) mRootView.findViewById(R.id.iv_light);
        mBtnDelay = (ImageView) mRootView.findViewById(R.id.iv_delay);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mTvLightName = (TextView) mRootView.findViewById(R.id.tv_light_name);
        mTvDelayName = (TextView) mRootView.findViewById(R.id.tv_delay_name);

        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
        mLayoutLight = mRootView.findViewById(R.id.layout_light);
        mLayoutDelay = mRootView.findViewById(R.id.layout_delay);
        // The speed grid sits in the popup's content view, so it is looked up there rather than in
        // mRootView.
        mSpeedPanel = new ItemPopupWindow(activity, 3);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the speed list; a null entry sends nothing and leaves the popup
                // open.
                ItemButtonBean bean = mRangeHoodVM.getSpeedList().get(position);
                if (bean != null) {
                    mRangeHoodVM.changeSpeedStatus(bean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        llFuncMain = (LinearLayout) mRootView.findViewById(R.id.layout_control_func);
        llControlOnly = (LinearLayout) mRootView.findViewById(R.id.layout_control_root);
        llControlBtn = (LinearLayout) mRootView.findViewById(R.id.layout_control);

        llControlBtn.setOnClickListener(this);

        mBtnSpeed.setOnClickListener(this);
        mBtnLight.setOnClickListener(this);
        mBtnDelay.setOnClickListener(this);
    }

    /**
     * Shows each section only when its view model flag is set; when none of the three is shown,
     * the function row gives way to the control-only layout.
     */
    private void isShowOrHide() {

        if (mRangeHoodVM.isShowSpeed()) {
            mLayoutSpeed.setVisibility(View.VISIBLE);
        } else {
            mLayoutSpeed.setVisibility(View.GONE);
        }

        if (mRangeHoodVM.isShowDelay()) {
            mLayoutDelay.setVisibility(View.VISIBLE);
        } else {
            mLayoutDelay.setVisibility(View.GONE);
        }

        if (mRangeHoodVM.isShowLight()) {
            mLayoutLight.setVisibility(View.VISIBLE);
        } else {
            mLayoutLight.setVisibility(View.GONE);
        }

        // Resets to the function row first, so a later call with any section enabled brings it
        // back.
        llControlOnly.setVisibility(View.GONE);
        llFuncMain.setVisibility(View.VISIBLE);
        if (!mRangeHoodVM.isShowLight() && !mRangeHoodVM.isShowDelay() && !mRangeHoodVM.isShowSpeed()) {
            llFuncMain.setVisibility(View.GONE);
            llControlOnly.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.iv_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mLayoutSpeed, 0);
            }
        } else if (id == R.id.iv_light) {
            mRangeHoodVM.changeLightStatus();
        } else if (id == R.id.iv_delay) {
            mRangeHoodVM.changeDelayStatus();
        } else if (id == R.id.iv_power) {
            mRangeHoodVM.changePowerStatus();
        } else if(v.getId() == R.id.layout_control) {
            startDetailActivity();
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        isShowOrHide();

        mBtnPower.setEnabled(mRangeHoodVM.getPower().isEnable);
        mBtnSpeed.setEnabled(mRangeHoodVM.getSpeedVM().isEnable);
        mBtnLight.setEnabled(mRangeHoodVM.getLightVM().isEnable);
        mBtnDelay.setEnabled(mRangeHoodVM.getDelayVM().isEnable);

        mIvDeviceIcon.setImageResource(mRangeHoodVM.getDeviceIcon());
        mViewWifi.setImageResource(mRangeHoodVM.getDeviceStatusIcon());
        mBtnSpeed.setImageResource(mRangeHoodVM.getSpeedVM().icon);
        mBtnSpeed.setBackgroundResource(mRangeHoodVM.getSpeedVM().background);
        mTvSpeedName.setText(mRangeHoodVM.getSpeedVM().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getSpeedVM().textColor));
        mBtnLight.setBackgroundResource(mRangeHoodVM.getLightVM().background);
        mTvLightName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getLightVM().textColor));

        mBtnDelay.setBackgroundResource(mRangeHoodVM.getDelayVM().background);
        mTvDelayName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getDelayVM().textColor));
        mBtnPower.setImageResource(mRangeHoodVM.getPower().icon);
        // The adapter is created from getSpeedList() on the first refresh and is only told to
        // redraw afterwards.
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mRangeHoodVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (mSpeedPanel != null && mSpeedPanel.isShowing()) {
            mSpeedPanel.dismiss();
        }
    }
}
